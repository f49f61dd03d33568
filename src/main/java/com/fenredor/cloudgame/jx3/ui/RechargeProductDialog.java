/*
 * Shows a centered recharge dialog that callers switch between a details state, a payment-choice
 * state and an order-result state by calling setters after show. setRechargeDetails and
 * setOrderDetails fill their text fields, turn the left button into an OK button that closes the
 * dialog, and hide the right button. setLeftOnclick, setRightOnclick and showPaymentChoice then
 * turn it into a payment choice. The setters write to views bound in onCreate without null checks,
 * and whichever call touches the left button last decides its label and handler.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class RechargeProductDialog extends Dialog {
    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private TextView rechargeUserText;
    private TextView rechargeTypeText;
    private TextView rechargePriceText;
    private Button leftButton;
    private Button rightButton;
    private ImageButton closeButton;
    private LinearLayout orderNumberLayout;
    private TextView orderNumberText;
    private LinearLayout typeLayout;
    private TextView orderTypeText;
    private TextView resultText;
    private LinearLayout descLayout;
    private TextView descText;

    public RechargeProductDialog(Context context, boolean cancelable, boolean caneceledOnTouch, int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.recharge_product_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
    }

    /**
     * Must run after show, since the views are null until onCreate. A null or empty desc hides the
     * description row; otherwise desc is rendered as HTML. Because this replaces the left label
     * and listener, setLeftOnclick has to come afterwards to get a payment button.
     */
    public void setRechargeDetails(String user, String type, String price, String desc) {
        rechargeUserText.setText(user);
        rechargeTypeText.setText(type);
        rechargePriceText.setText(price);
        if (desc != null && desc.length() > 0) {
            descLayout.setVisibility(View.VISIBLE);
            if (desc != null && desc.length() > 0) {
                descText.setText(Html.fromHtml(desc));
            } else {
                descLayout.setVisibility(View.GONE);
            }
        } else {
            descLayout.setVisibility(View.GONE);
        }
        leftButton.setText("确定");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouch);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //初始化界面参数
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.dip2px(context, 500);
        params.height = Utils.dip2px(context, 300);
        window.setAttributes(params);

        rechargeUserText = contentView.findViewById(R.id.tv_recharge_user);
        rechargeTypeText = contentView.findViewById(R.id.tv_recharge_type);
        rechargePriceText = contentView.findViewById(R.id.tv_recharge_price);
        orderNumberText = contentView.findViewById(R.id.tv_order_number);
        orderTypeText = contentView.findViewById(R.id.tv_order_type);
        resultText = contentView.findViewById(R.id.tv_result);
        descText = contentView.findViewById(R.id.tv_recharge_desc);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        orderNumberLayout = contentView.findViewById(R.id.order_number_layout);
        typeLayout = contentView.findViewById(R.id.type_layout);
        descLayout = contentView.findViewById(R.id.desc_layout);
        // The close button dismisses the dialog in every state, independent of the left and right
        // buttons.
        closeButton = contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the label with a payment name as well as the listener, so a later call to
     * setRechargeDetails or setOrderDetails turns it back into the OK button.
     */
    public void setLeftOnclick(View.OnClickListener listener) {
        leftButton.setText("支付宝支付");
        leftButton.setOnClickListener(listener);
    }

    /**
     * Only sets the listener; if setRechargeDetails or setOrderDetails ran last, the button stays
     * hidden until showPaymentChoice makes it visible.
     */
    public void setRightOnclick(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * Shows the order number and type rows and the result line; like setRechargeDetails, it leaves
     * a single OK button that closes the dialog.
     */
    public void setOrderDetails(String orderNum, String orderType, String result){
        orderNumberLayout.setVisibility(View.VISIBLE);
        orderNumberText.setText(orderNum);
        typeLayout.setVisibility(View.VISIBLE);
        orderTypeText.setText(orderType);
        resultText.setText(result);
        leftButton.setText("确定");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rightButton.setVisibility(View.GONE);
    }
    /**
     * INVISIBLE rather than GONE keeps the space of the two order rows, so the layout does not
     * shift. The prompt asks the user to check the details and pick a payment method.
     */
    public void showPaymentChoice(){
        orderNumberLayout.setVisibility(View.INVISIBLE);
        typeLayout.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        resultText.setText("确认无误后，请选择支付方式");
    }

}

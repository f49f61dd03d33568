/*
 * Shows a centred confirmation box with a message and two buttons whose click handlers the caller
 * supplies. The constructor inflates the layout and looks up the text and both buttons right away,
 * so setTextAndListeners works before or after show(). onCreate runs on the first show() and
 * attaches the view, applies the two cancel flags kept from the constructor, sizes the window and
 * labels the buttons.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class CommonConfirmDialog extends Dialog {
    private View mView;
    private Context mContext;
    private TextView centerText;
    private Button leftButton,rightButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    /**
     * Both flags are only stored here and are applied in onCreate, so they take effect when the
     * dialog is first shown.
     */
    public CommonConfirmDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.common_dialog_layout, null);
        centerText = (TextView) mView.findViewById(R.id.tv_center_text);
        leftButton = mView.findViewById(R.id.btn_left);
        rightButton = mView.findViewById(R.id.btn_right);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * @param text 提示内容
     * @param leftListener 确认
     * @param rightListener 取消
     */
    public void setTextAndListeners(String text,View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Neither listener closes the dialog on its own, so a caller that wants the box to close
        // after a tap must call dismiss() inside its listener.
        centerText.setText(text);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The size is fixed: 400 and 240 are passed through Utils.dip2px with this dialog's
        // context, then written back to the window attributes.
        layoutParams.width = Utils.dip2px(mContext, 400);
        layoutParams.height = Utils.dip2px(mContext, 240);
        window.setAttributes(layoutParams);

        // These labels are set in onCreate and replace any text the layout gives the buttons, so
        // left is always confirm and right is always cancel.
        leftButton.setText("确定");
        rightButton.setText("取消");
    }
}

/*
 * Shows a centred logout confirmation with a message and two buttons, where the caller supplies
 * the left button's action and the right button always closes the dialog. All views are looked up
 * in onCreate, not in the constructor, so the order of calls matters: show() must run first, and
 * setTextAndLeftListener may only be called after that. The constructor only inflates the layout
 * and stores the cancel flags.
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

public class LogoutConfirmDialog extends Dialog {


    private View mView;
    private Context mContext;
    private TextView centerText;
    private Button leftButton,rightButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public LogoutConfirmDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // This layout is shared with LogoutPromptDialog, and both classes look up the same button
        // ids.
        mView = inflater.inflate(R.layout.confirm_logout_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * @param text 提示内容
     * @param leftListener 左边按钮点击事件
     */
    public void setTextAndLeftListener(String text,View.OnClickListener leftListener) {
        // centerText and leftButton are still null until onCreate has run, so this must be called
        // after show().
        centerText.setText(text);
        leftButton.setOnClickListener(leftListener);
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
        // The window is sized to 400 by 240 through Utils.dip2px.
        layoutParams.width = Utils.dip2px(mContext, 400);
        layoutParams.height = Utils.dip2px(mContext, 240);
        window.setAttributes(layoutParams);

        // The views are found only after setContentView, so before the first show() every view
        // field stays null.
        leftButton = mView.findViewById(R.id.btn_op_left);
        rightButton = mView.findViewById(R.id.btn_op_right);
        centerText = mView.findViewById(R.id.tv_center_text);

        // The right button always dismisses the dialog; only the left button's action comes from
        // the caller.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

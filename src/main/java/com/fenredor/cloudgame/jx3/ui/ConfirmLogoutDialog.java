/*
 * Shows a two-button confirm window in which the right button only dismisses.
 * setMessageAndLeftClick turns it into a single-button notice: it hides the right button, sets the
 * text and wires the left action. Views are bound in onCreate, which runs on the first show().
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

public class ConfirmLogoutDialog extends Dialog {

    private Context context;
    private View contentView;

    private Button leftButton;
    private Button rightButton;
    private TextView messageText;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;


    public ConfirmLogoutDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.confirm_logout_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * The three views are assigned only in onCreate and nothing here checks them for null. Call
     * this after show(), or it throws NullPointerException. GONE also removes the right button's
     * space from the layout.
     */
    public void setMessageAndLeftClick(String message, View.OnClickListener leftListener) {
        rightButton.setVisibility(View.GONE);
        messageText.setText(message);
        leftButton.setOnClickListener(leftListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.dip2px(context, 400);
        layoutParams.height = Utils.dip2px(context, 240);
        window.setAttributes(layoutParams);
        leftButton = contentView.findViewById(R.id.btn_op_left);
        rightButton = contentView.findViewById(R.id.btn_op_right);
        messageText = contentView.findViewById(R.id.tv_center_text);
        // This close action is wired once, independently of setMessageAndLeftClick.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

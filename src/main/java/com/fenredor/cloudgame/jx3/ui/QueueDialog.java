/*
 * Shows a centered queue-status dialog whose text, buttons and tips line are driven by setter
 * calls from the caller. Views are bound in onCreate and each setter checks them for null, so a
 * call made before the first show changes no view. A BACK key press broadcasts a
 * show_confirm_dialog intent, and the change-op button hands control to the hosting ActivityHome.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.ActivityHome;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class QueueDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView centerText;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private Button leftButton;
    private Button rightButton;
    private Button changeOpButton;
    private TextView tipsText;

    public QueueDialog(Context context, boolean cancelable, boolean caneceledOnTouch) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.show_queue_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
    }

    /**
     * Makes the right button visible and gives it a label and handler; each call replaces the
     * previous listener.
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
        }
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

        centerText = contentView.findViewById(R.id.tv_center);
        tipsText = contentView.findViewById(R.id.tv_tips);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        changeOpButton = contentView.findViewById(R.id.btn_change_op);
        // context must be an ActivityHome, or this cast throws ClassCastException on tap.
        changeOpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the home screen opens its network-line panel.
                dismiss();
                ((ActivityHome) context).showChangeOpLayout();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The broadcast is sent from the application context and carries no extras. The key still
        // reaches super, so whether BACK also cancels the dialog depends on the cancelable flag
        // given to the constructor.
        if (keyCode == KeyEvent.KEYCODE_BACK)   //按下的如果是BACK
        {
            Intent confirm = new Intent("show_confirm_dialog");
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().sendBroadcast(confirm);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * text must not be null, since startsWith is called on it even when centerText is not yet
     * bound. A text beginning with 您正 reveals the change-op button, and other texts leave its
     * visibility alone, so it stays shown until setCenterTextOnly hides it.
     */
    public void setCenterText(String text) {
        if (centerText != null) {
            centerText.setText(text);
        }
        if (text.startsWith("您正")) {
            if (changeOpButton != null) {
                changeOpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reveals only the left button and the tips line; the right button is shown only through
     * setRightButton.
     */
    public void showButtons() {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (tipsText != null) {
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
            leftButton.setOnClickListener(listener);
        }
    }

    /**
     * Besides replacing the text, hides the tips line and the change-op button but leaves the left
     * and right buttons as they are.
     */
    public void setCenterTextOnly(String text) {
        if (centerText != null) {
            centerText.setText(text);
        }
        if (tipsText != null) {
            tipsText.setVisibility(View.GONE);
        }
        if (changeOpButton != null) {
            changeOpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showButtons by hiding the left button and the tips line, not the right button.
     */
    public void hideButtons() {
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
        if (tipsText != null) {
            tipsText.setVisibility(View.GONE);
        }
    }
}

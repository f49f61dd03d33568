/*
 * Shows a centered tips window whose only configurable part is a left button. The constructor
 * inflates the layout and stores the cancel flags. onCreate applies the flags and binds the views,
 * so setLeftButton works only after the first show().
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

public class CommonTipsDialog extends Dialog {

    private Context context;
    private View contentView;

    private TextView messageText;
    private Button leftButton;

    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public CommonTipsDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.game_common_tips_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Sets the label, makes the button visible and attaches the listener in one call. Before
     * onCreate, leftButton is null and the call does nothing.
     */
    public void setLeftButton(String buttonText, View.OnClickListener clickListener) {
        if (leftButton != null) {
            leftButton.setText(buttonText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(clickListener);
        }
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
        // The window is 580 by 350 through Utils.dip2px, larger than the 400 by 240 used by
        // CommonDialog2 and ConfirmLogoutDialog.
        layoutParams.width = Utils.dip2px(context, 580);
        layoutParams.height = Utils.dip2px(context, 350);
        window.setAttributes(layoutParams);
        messageText = contentView.findViewById(R.id.tv_center_text);
        leftButton = contentView.findViewById(R.id.btn_left);
    }
}

/*
 * Shows a fixed-size, centred two-button prompt for real-name identity verification; the show
 * methods swap its text and button actions. showMode1 asks the user to verify, and its cancel
 * button switches the same dialog to showMode2. showMode2's exit button stops MyService, sets
 * GlobalCache.mUserExit and ends the process. In both modes the verification button runs the
 * caller's listener. showMessage turns the dialog into a one-button notice that only dismisses.
 * The view fields are assigned in onCreate, which runs on the first show(), so the mode methods
 * must be called after show().
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class RealNameAuthDialog extends Dialog {
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Context context;

    private TextView messageText;
    private Button leftButton, rightButton;

    public RealNameAuthDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        // The layout is inflated once here and reused; each mode only rewrites its text, labels
        // and listeners.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // Fixed 400 by 240 dp, converted to pixels for this device by Utils.dip2px.
        p.width = Utils.dip2px(context, 400);  // 宽度
        p.height = Utils.dip2px(context, 240);  // 高度
        window.setAttributes(p);

        messageText = contentView.findViewById(R.id.tv_center_text);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);


    }


    public void showMode1(final View.OnClickListener onClickListener) {
        messageText.setText("根据相关国家法律法规政策，需对用户进行实名信息认证，通过后提供云游戏服务。");
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText("取消");
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Declining does not close the dialog; it switches to the exit warning and passes
                // on the same listener, so verification remains possible.
                showMode2(onClickListener);

            }
        });
        leftButton.setText("实名信息认证");
        leftButton.setOnClickListener(onClickListener);
    }

    public void showMode2(final View.OnClickListener onClickListener) {
        messageText.setText("温馨提示：如不完成相关实名认证，无法使用云游戏服务。");
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定退出");
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Stops the service and sets the exit flag before System.exit, which ends the
                // process so nothing after it runs.
                context.stopService(new Intent(context, MyService.class));
                GlobalCache.mUserExit = true;//退出
                dismiss();
                System.exit(0);
            }
        });
        leftButton.setText("实名信息认证");
        leftButton.setOnClickListener(onClickListener);
    }

    public void showMessage(String text) {
        messageText.setText(text);
        // Only the right button remains, and its earlier listener is replaced so that it now just
        // closes the dialog.
        leftButton.setVisibility(View.GONE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }

}

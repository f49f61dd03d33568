/*
 * Shows a centered, wrap-content dialog with a frame animation and an optional line of text.
 * onCreate takes the AnimationDrawable from the image view's background. show starts it and
 * dismiss stops it, so it runs only while the dialog is visible. show also hides the text, so
 * callers must set text after show.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3Nostalgic.R;

public class LoadingDialog extends Dialog {
    private View contentView;
    private ImageView animationView;
    private TextView centerText;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private AnimationDrawable animation;

    public LoadingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        LayoutInflater mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(R.layout.test_speed_dialog_view, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Does nothing before onCreate has bound centerText. The text is set even when hidden, so a
     * later reveal needs another call.
     */
    public void setCenterText(boolean show, String text) {
        if (centerText != null) {
            if (show) {
                centerText.setVisibility(View.VISIBLE);
            } else {
                centerText.setVisibility(View.GONE);
            }
            centerText.setText(text);
        }
    }

    @Override
    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        animationView = (ImageView) contentView.findViewById(R.id.iv_anim);
        // The cast requires the layout to give iv_anim an AnimationDrawable background. Otherwise
        // onCreate throws.
        animation = (AnimationDrawable) animationView.getBackground();
        centerText = (TextView) contentView.findViewById(R.id.tv_center);
    }

    @Override
    public void show() {
        super.show();
        // On the first show, onCreate has just run inside super.show, so centerText is bound by
        // now and the reset takes effect.
        setCenterText(false, "");
        if (animation != null) {
            animation.start();
        }
    }
}

/*
 * Shows a centered, fixed-size dialog built from an inflated layout and lets the caller attach a
 * click handler to its right button. The layout is inflated in the constructor, but the button is
 * looked up only in onCreate, which Dialog runs on the first show, so setContent must be called
 * after show.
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

public class PermissionDescDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView centerText;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private Button rightButton;

    /**
     * The two flags are only stored here and applied in onCreate; the layout is inflated without a
     * parent so that setContentView can install it later.
     */
    public PermissionDescDialog(Context context, boolean cancelable, boolean caneceledOnTouch){
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.permission_des_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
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
        params.width = Utils.dip2px(context, 440);
        params.height = Utils.dip2px(context, 340);
        window.setAttributes(params);

        centerText = contentView.findViewById(R.id.tv_center_text);
        rightButton = contentView.findViewById(R.id.btn_right);

    }




    /**
     * rightButton is null until onCreate has run, so calling this before show throws a
     * NullPointerException.
     */
    public void setContent(View.OnClickListener rightlistener){
        rightButton.setOnClickListener(rightlistener);
    }
}

/*
 * Shows a caller-supplied view in a dialog with the MyDialog style, centred at a fixed 500 by 300
 * dp size. The constructor only stores its arguments, and onCreate applies them when the dialog is
 * first created.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ContentDialog extends Dialog {
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Context context;
    /**
     * The view is passed in rather than inflated here, so the caller builds it and must not attach
     * it to another parent before the dialog is shown.
     */
    public ContentDialog(Context context, View contentView, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.contentView = contentView;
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
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both sizes are in dp and go through Utils.dip2px. The new values take effect only once
        // the changed attributes are written back with setAttributes.
        layoutParams.width = Utils.dip2px(context, 500);
        layoutParams.height = Utils.dip2px(context, 300);
        window.setAttributes(layoutParams);
    }
}

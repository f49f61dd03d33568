/*
 * Shows a centered notice dialog whose single button closes it; the caller fills the body with
 * setNoticeText, which renders its argument as HTML. The text view is bound in onCreate, so
 * setNoticeText must follow show or it throws a NullPointerException.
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
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ServerNoticeDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView centerText;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private Button confirmButton;

    public ServerNoticeDialog(Context context, boolean cancelable, boolean caneceledOnTouch) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.server_notice_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
    }

    /**
     * Html.fromHtml turns markup in the notice, such as <br> or <b>, into line breaks and styling
     * instead of showing the tags.
     */
    public void setNoticeText(String text) {
        centerText.setText(Html.fromHtml(text));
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
        params.width = Utils.dip2px(context, 400);
        params.height = Utils.dip2px(context, 240);
        window.setAttributes(params);

        centerText = contentView.findViewById(R.id.tv_center_text);
        // The button with id btn_left is the only one wired here; it serves as the confirm button
        // and just dismisses the dialog.
        confirmButton = contentView.findViewById(R.id.btn_left);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

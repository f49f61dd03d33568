/*
 * Shows a centred notice with a heading, a message and a close button. The constructor inflates
 * the layout and finds both text views, so setTexts can be called before show(). onCreate runs on
 * the first show() and attaches the view, applies the cancel flags, sizes the window and wires the
 * close button to dismiss().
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class CommonNoticeDialog extends Dialog {
    private View mView;
    private Context mContext;
    private TextView centerText;
    private TextView topText;
    private ImageButton closeBtn;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;


    /**
     * The cancel flags are kept here and only applied in onCreate.
     */
    public CommonNoticeDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.common_notice_dialog_layout, null);
        centerText = mView.findViewById(R.id.tv_center_text);
        topText = mView.findViewById(R.id.tv_top);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * @param top_text 顶部文字内容
     * @param text 提示内容
     */
    public void setTexts(String top_text,String text) {
        // Both views are looked up in the constructor, so this is safe to call before the dialog
        // is shown, and a later call simply replaces both texts.
        topText.setText(top_text);
        centerText.setText(text);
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
        // The window is sized to 400 by 240 passed through Utils.dip2px and then centred.
        layoutParams.width = Utils.dip2px(mContext, 400);
        layoutParams.height = Utils.dip2px(mContext, 240);
        window.setAttributes(layoutParams);

        // The close button is looked up only here, so it is wired once, when the dialog is first
        // shown, and tapping it always dismisses the dialog.
        closeBtn = mView.findViewById(R.id.btn_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * Shows a larger centred tips box with three lines of text, top, centre and bottom, and a close
 * button. The constructor only inflates the layout and stores the cancel flags. onCreate runs on
 * the first show() and finds every view, then sizes the window and wires the close button to
 * dismiss(), so setTexts has to be called after show().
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

public class TipsVersionDialog extends Dialog {
    private View mView;
    private Context mContext;
    private TextView topText, centerText, bottomText;
    private ImageButton closeBtn;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public TipsVersionDialog(Context context,boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // None of the text views exist as fields yet; they are found in onCreate.
        mView = inflater.inflate(R.layout.tips_version_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * @param top_content 顶部内容
     * @param text 提示内容
     * @param bottom_content 底部内容
     */
    public void setTexts(String top_content,String text,String bottom_content) {
        // All three text views are assigned in onCreate, so calling this before the first show()
        // finds them still null.
        topText.setText(top_content);
        centerText.setText(text);
        bottomText.setText(bottom_content);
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
        // This box is wider and taller than the other dialogs here: 500 by 350 are passed through
        // Utils.dip2px.
        layoutParams.width = Utils.dip2px(mContext, 500);
        layoutParams.height = Utils.dip2px(mContext, 350);
        window.setAttributes(layoutParams);

        topText = mView.findViewById(R.id.tv_top_text);
        centerText = mView.findViewById(R.id.tv_center_text);
        bottomText = mView.findViewById(R.id.tv_bottom_text);
        closeBtn = mView.findViewById(R.id.btn_tips_close);
        // The close button is the only built-in way out; whether a back press or an outside tap
        // also closes the box depends on the constructor flags.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

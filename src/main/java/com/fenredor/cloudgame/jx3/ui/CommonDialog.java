/*
 * Shows a centered, fixed 400 by 240 dp message dialog with a single button that closes it. The
 * layout is inflated in the constructor, but its views are bound only in onCreate, which runs on
 * the first show. For that reason showMessage shows the dialog before it sets the text.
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

public class CommonDialog extends Dialog {

    private Context context;
    private View contentView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    public CommonDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.common_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * show comes first so that onCreate has assigned messageView. Calling it again on an open
     * dialog only replaces the text.
     */
    public void showMessage(String message) {
        show();
        messageView.setText(message);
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
        params.width = Utils.dip2px(context, 400);
        params.height = Utils.dip2px(context, 240);
        window.setAttributes(params);

        messageView = (TextView) contentView.findViewById(R.id.tv_center_text);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);
        // The left button is hidden so only the confirm button remains. The confirm button only
        // dismisses, and callers get no callback from it.
        leftButton.setVisibility(View.GONE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

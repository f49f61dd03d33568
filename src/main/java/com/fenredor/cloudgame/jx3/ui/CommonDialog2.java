/*
 * Shows a fixed, centered prompt with a set title, a set message, a left button labelled for
 * entering the game, and a right button that only dismisses. The constructor inflates the layout.
 * onCreate looks up the views and sets their texts, and the platform runs it on the first show().
 * Callers attach the left action through setLeftClick after that.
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

public class CommonDialog2 extends Dialog {

    private Context context;
    private View contentView;

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private TextView centerText;
    private TextView topText;
    private Button leftButton;
    private Button rightButton;


    /**
     * The cancel flags are only stored here. They are applied in onCreate, together with the
     * content view.
     */
    public CommonDialog2(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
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
        // The window is sized 400 by 240 through Utils.dip2px. These values are written into the
        // window's attributes after the MyDialog style has been applied.
        layoutParams.width = Utils.dip2px(context, 400);
        layoutParams.height = Utils.dip2px(context, 240);
        window.setAttributes(layoutParams);

        centerText = contentView.findViewById(R.id.tv_center_text);
        topText = contentView.findViewById(R.id.tv_top_text);
        topText.setText("剑网3缘起云端");
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);

        centerText.setText("您的排队已错过，请重新进入");
        leftButton.setText("进入游戏");
        rightButton.setText("取消");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * This has an effect only once onCreate has bound leftButton. Called earlier, the listener is
     * dropped without error, so call it after show().
     */
    public void setLeftClick(View.OnClickListener clickListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
        }
    }
}

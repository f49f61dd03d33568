/*
 * Shows a centered choice dialog with two radio options and two buttons; neither button passes the
 * choice back to the caller. Pressing the left button with the explore option checked only shows a
 * toast saying the feature is not yet open. Every button path closes the dialog through the
 * overridden dismiss, which puts the selection back on the enjoy option so the next show starts
 * from it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class PicChooseDialog extends Dialog {
    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private Button leftButton;
    private Button rightButton;
    private RadioGroup radioGroup;
    private RadioButton exploreRadio;
    private RadioButton enjoyRadio;

    /**
     * The flags are stored and applied in onCreate, and the inflated view is installed there.
     */
    public PicChooseDialog(Context context, boolean cancelable, boolean caneceledOnTouch) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pic_choose_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
    }

    @Override
    public void dismiss() {
        // radioGroup is bound only in onCreate, so a dismiss before the first show skips the reset
        // instead of throwing.
        if (radioGroup != null) {
            radioGroup.check(R.id.ck_enjoy);
        }
        super.dismiss();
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

        leftButton = contentView.findViewById(R.id.btn_op_left);
        rightButton = contentView.findViewById(R.id.btn_op_right);
        radioGroup = contentView.findViewById(R.id.pic_radio_group);
        exploreRadio = contentView.findViewById(R.id.ck_explore);
        enjoyRadio = contentView.findViewById(R.id.ck_enjoy);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Only the explore option adds the toast; with enjoy checked, the left button acts like
        // the right one and just closes the dialog.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.ck_explore) {
                    Toast.makeText(context, "该功能暂未开放", Toast.LENGTH_LONG).show();

                }
                dismiss();
            }
        });
    }
}

/*
 * onCreate seeds the radio group from GlobalCache.operations. The left button copies the checked
 * radio back into it and stores a confirm flag in the default shared preferences. Every dismissal
 * re-checks the radio that matches the stored value, so a choice not confirmed with the left
 * button does not survive closing. The discard button, cancel() and the back key all end in
 * dismiss() and undo it.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

/**
 * Picks one of three operators, stored in GlobalCache.operations as 7 (ck_tel), 8 (ck_mobile) or
 * 9 (ck_unit). Any other value is shown as ck_tel. The selection is committed only by the left
 * button.
 */
public class OperatorsDialog extends Dialog {

    private Context context;
    private View contentView;

    private Button leftButton;
    private Button rightButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private RadioButton telRadio;
    private RadioButton unitRadio;
    private RadioButton mobileRadio;
    private RadioGroup radioGroup;


    public OperatorsDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.operators_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * This runs on every close path, including cancel(), so the radios show the committed value on
     * the next show(). The radios are bound in onCreate, so this relies on the dialog having been
     * shown at least once.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        switch (GlobalCache.operations) {
            case 7:
                telRadio.setChecked(true);
                break;
            case 8:
                mobileRadio.setChecked(true);
                break;
            case 9:
                unitRadio.setChecked(true);
                break;
            default:
                telRadio.setChecked(true);
                break;
        }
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
        layoutParams.width = Utils.dip2px(context, 400);
        layoutParams.height = Utils.dip2px(context, 240);
        window.setAttributes(layoutParams);
        leftButton = contentView.findViewById(R.id.btn_op_left);
        rightButton = contentView.findViewById(R.id.btn_op_right);
        telRadio = contentView.findViewById(R.id.ck_tel);
        mobileRadio = contentView.findViewById(R.id.ck_mobile);
        unitRadio = contentView.findViewById(R.id.ck_unit);
        radioGroup = contentView.findViewById(R.id.op_radio_group);

        // Seeds the selection when the window is first created. Later shows reuse these views,
        // which dismiss() keeps in sync.
        switch (GlobalCache.operations) {
            case 7:
                radioGroup.check(R.id.ck_tel);
                break;
            case 8:
                radioGroup.check(R.id.ck_mobile);
                break;
            case 9:
                radioGroup.check(R.id.ck_unit);
                break;
            default:
                radioGroup.check(R.id.ck_tel);
                break;
        }

        // The discard button re-checks the stored operator and then dismisses. dismiss() performs
        // the same reset again, so the result does not depend on this copy.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (GlobalCache.operations) {
                    case 7:
                        telRadio.setChecked(true);
                        break;
                    case 8:
                        mobileRadio.setChecked(true);
                        break;
                    case 9:
                        unitRadio.setChecked(true);
                        break;
                    default:
                        telRadio.setChecked(true);
                        break;
                }
                dismiss();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are independent checks rather than else-if. The group allows only one
                // checked radio, so at most one assignment runs, and with none checked
                // GlobalCache.operations keeps its old value.
                if (telRadio.isChecked()) {
                    GlobalCache.operations = 7;
                }
                if (mobileRadio.isChecked()) {
                    GlobalCache.operations = 8;
                }
                if (unitRadio.isChecked()) {
                    GlobalCache.operations = 9;
                }
                // Only a true flag is stored under click_operations_key. The chosen number itself
                // stays in GlobalCache and is not written to preferences here, and apply() saves
                // asynchronously.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("click_operations_key", true)
                        .apply();
                dismiss();
            }
        });
    }
}

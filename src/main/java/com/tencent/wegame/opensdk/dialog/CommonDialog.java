/*
 * A dialog with no title whose layout is chosen by resource id before it is first shown.
 */
package com.tencent.wegame.opensdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog without the system title bar that shows the layout given through setLayoutResID.
 */
public class CommonDialog extends Dialog {

    private int mLayoutResID;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView or the platform throws, which
        // is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0, the field's default, leaves the dialog empty; because onCreate runs
        // once, setLayoutResID has to be called before the dialog is first shown.
        if (mLayoutResID != 0) {
            setContentView(mLayoutResID);
        }
    }

    public void setLayoutResID(int resID) {
        mLayoutResID = resID;
    }

    /**
     * The interface handed to button listeners.
     */
    public DialogInterface getDialog() {
        return this;
    }
}

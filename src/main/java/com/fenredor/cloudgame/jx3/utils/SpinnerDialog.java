/*
 * Wraps a ProgressDialog in spinner style. displayDialog builds the dialog, shows it at once and
 * returns the wrapper; the caller keeps the wrapper to close the dialog later through dismiss.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * A spinner with a title and a message while a page loads. With finish set, cancelling it closes
 * the activity.
 */
public class SpinnerDialog {
    private final ProgressDialog progress;

    private SpinnerDialog(final Activity activity, String title, String message, final boolean finish) {
        progress = new ProgressDialog(activity);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can cancel with the back key. The cancel listener below then decides whether
        // the activity closes as well.
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * dismiss only closes the dialog. Only a cancel by the user can finish the activity, and only
     * when finish was true.
     */
    public static SpinnerDialog displayDialog(Activity activity, String title, String message, boolean finish) {
        SpinnerDialog spinner = new SpinnerDialog(activity, title, message, finish);
        spinner.progress.show();
        return spinner;
    }

    public void dismiss() {
        progress.dismiss();
    }
}

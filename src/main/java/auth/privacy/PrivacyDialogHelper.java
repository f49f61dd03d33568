/*
 * Shows privacy notices one at a time as modal dialogs on an activity and reports each answer
 * through ConfirmCallback. show saves the callback and a weak activity reference, then calls
 * showFrom with index 0. Accepting reports true and ends the chain. Refusing reports false and
 * opens the next notice if one remains. Each step rechecks the activity, so an activity that is
 * gone or finishing stops the chain without a callback.
 */
package auth.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tencent.wegame.opensdk.auth.R;
import com.tencent.wegame.opensdk.dialog.CommonAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrivacyDialogHelper {

    /**
     * Weak, so a dialog chain that is still open does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Read when a button is clicked, so a second show call also redirects the clicks of dialogs
     * already on screen.
     */
    private ConfirmCallback listener;

    public interface ConfirmCallback {
        void onConfirm(boolean isConfirm);
    }

    private void showFrom(final List<PrivacyItem> privacyItems, final int idx) {
        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (isActivityUnusable(activity)) {
            return;
        }

        // An index past the end stops quietly; for example, idx 2 on a two-item list shows
        // nothing.
        if (privacyItems == null || privacyItems.size() <= idx) {
            return;
        }

        final PrivacyItem item = privacyItems.get(idx);

        Dialog dialog = CommonAlertDialogBuilder.with(activity)
                                                .title(item.title)
                                                .message(item.message)
                                                .positive(item.acceptText, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        // Accepting ends the chain, so later notices are not
                                                        // shown.
                                                        if (listener != null) {
                                                            listener.onConfirm(true);
                                                        }
                                                    }
                                                })
                                                .negative(item.refuseText, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        if (listener != null) {
                                                            listener.onConfirm(false);
                                                        }

                                                        // With three notices, refusing notice 0 opens notice
                                                        // 1, and refusing notice 2 ends the chain.
                                                        int nextIdx = idx + 1;
                                                        if (nextIdx < privacyItems.size()) {
                                                            showFrom(privacyItems, nextIdx);
                                                        }
                                                    }
                                                })
                                                .create();

        // Back presses and outside taps cannot close the dialog, so it can only be left through
        // one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView messageText = dialog.findViewById(R.id.message_text);
        // Clickable spans in the message respond to taps only when LinkMovementMethod is set on
        // the view.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean isActivityUnusable(Activity activity) {
        // A collected, destroyed or finishing activity cannot host a new dialog.
        return null == activity || activity.isDestroyed() || activity.isFinishing() || activity.getBaseContext() == null;
    }

    public void show(Activity activity, List<PrivacyItem> privacyItems, ConfirmCallback confirmCallback) {
        this.listener = confirmCallback;

        // With no notices there is nothing to refuse, so acceptance is reported at once.
        if (privacyItems == null || privacyItems.isEmpty()) {
            confirmCallback.onConfirm(true);
            return;
        }

        this.activityRef = new WeakReference<>(activity);

        showFrom(privacyItems, 0);
    }
}

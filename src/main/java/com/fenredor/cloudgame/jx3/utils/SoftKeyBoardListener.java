/*
 * Watches every global layout of the activity's decor view and compares the height of the window's
 * visible frame with the last height it recorded. A drop of more than KEYBOARD_MIN_HEIGHT pixels
 * is reported as the keyboard showing, and a rise of that size as it hiding, each with the change
 * in pixels. Smaller changes are ignored.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the height of the activity's visible area.
 */
public class SoftKeyBoardListener {
    /**
     * Height changes of this many pixels or fewer produce no callback and leave the recorded
     * height as it was.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * The height at the last callback. It is 0 until the first layout, and that first layout only
     * records a height.
     */
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // Example: the first layout records 1920. The keyboard opens and leaves 1100, and
                // 1920 - 1100 = 820 > 200, so keyBoardShow(820) is called and 1100 becomes the new
                // base. Closing the keyboard then gives keyBoardHide(820).
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > KEYBOARD_MIN_HEIGHT) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    /**
     * The instance lives on only through the layout listener it registers. Nothing here removes
     * that listener, so each call adds another one to the same view tree.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }
}

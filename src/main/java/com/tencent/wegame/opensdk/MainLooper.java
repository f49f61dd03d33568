/*
 * A lazily created Handler bound to the main looper and shared through getInstance. runOnUiThread
 * uses it to move work onto the main thread.
 */
package com.tencent.wegame.opensdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's one handler on the main thread: protocol callbacks, login observers and the refresh
 * and check timers run through it.
 */
public class MainLooper extends Handler {
    private static MainLooper sInstance;

    private MainLooper() {
        // Binding to the main looper explicitly lets the handler post to the main thread even when
        // it is first created on a background thread.
        super(Looper.getMainLooper());
    }

    public static synchronized MainLooper getInstance() {
        if (sInstance == null) {
            sInstance = new MainLooper();
        }
        return sInstance;
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers keeps the call synchronous on the main thread, so it runs before the
        // caller continues instead of after queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getInstance().post(runnable);
        }
    }
}

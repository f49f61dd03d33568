package com.fenredor.cloudgame.jx3.logging;

import android.util.Log;

/** The app's log, under one tag. */
public class AppLog {
    private static final String TAG = "jx3";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}

/*
 * Settings are process-wide statics; initWithNativeHandle only logs them, and only if enableDebug
 * ran first.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crasheye crash-reporting SDK, which no registry serves: it keeps the settings
 * the app makes and reports nothing.
 */
public final class Crasheye {
    private static final String TAG = "Crasheye";
    private static boolean debug = false;
    private static int logging = 0;
    private static String url = null;
    private static String appVersion = null;

    private Crasheye() {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void setLogging(int lines) {
        logging = lines;
    }

    public static void setURL(String reportUrl) {
        url = reportUrl;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initWithNativeHandle(Context context, String key) {
        if (debug) {
            Log.d(TAG, "init " + key + " version " + appVersion + " url " + url + " logging " + logging);
        }
    }
}

/*
 * Uses its own preference file, "sp_utils", so these values never mix with the default preferences
 * PrefConfig reads.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the login screen keeps apart from the settings, such as the history of the
 * addresses typed into the direct-connect panel.
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_utils";

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString right after it already returns
        // the new value from memory.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

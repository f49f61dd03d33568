/*
 * Static helpers that read and write single string or boolean values in a named, app-private
 * SharedPreferences file. Every method first rejects a null context or an empty file name or key:
 * reads then return null or false, and writes do nothing.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtil {

    public static final String FILE_WHALE_SDK = "whalesdk";

    public static final String KEY_APP_UUID = "app_uuid";

    private PreferenceUtil() {

    }

    public static String get(Context context, String preference, String key) {
        if (context == null
            || TextUtils.isEmpty(preference)
            || TextUtils.isEmpty(key)) {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, null);
        return value;
    }

    public static void write(Context context, String preference, String key, String value) {
        if (context == null
            || TextUtils.isEmpty(preference)
            || TextUtils.isEmpty(key)) {
            return;
        }

        // A null value is stored as the empty string, so a later get for this key returns ""
        // rather than null.
        if (value == null) {
            value = "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate get already sees the new value.
        editor.apply();
    }

    public static boolean get(Context context, String preference, String key, boolean defValue) {
        if (context == null
            || TextUtils.isEmpty(preference)
            || TextUtils.isEmpty(key)) {
            // Returns false on invalid arguments, not defValue; for example, with defValue true
            // and an empty key the caller still gets false.
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        boolean value = sharedPreferences.getBoolean(key, defValue);
        return value;
    }

    public static void write(Context context, String preference, String key, boolean value) {
        if (context == null
            || TextUtils.isEmpty(preference)
            || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}

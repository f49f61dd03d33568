/*
 * Stores the build fingerprint once and keeps returning that stored value afterwards. Call init at
 * start-up before getInstance, so that the key stays the same even if the system is later updated.
 */
package com.fenredor.cloudgame.jx3.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * The device description saved on the first start. The decoder lookup keys what it learns about
 * the device's codecs with it.
 */
public class DeviceInfoPrefs {
    private static final String DEVICE_KEY = "device_info_key";

    public String deviceKey;

    public static void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Writing only when the key is absent keeps the first fingerprint; a later system update
        // that changes Build.FINGERPRINT does not change the stored key.
        if (!prefs.contains(DEVICE_KEY)) {
            prefs.edit().putString(DEVICE_KEY, Build.FINGERPRINT).apply();
        }
    }

    public static DeviceInfoPrefs getInstance(Context context) {
        DeviceInfoPrefs info = new DeviceInfoPrefs();
        // Falls back to the current fingerprint when init has never run, so deviceKey is never
        // null.
        info.deviceKey = PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_KEY, Build.FINGERPRINT);
        return info;
    }
}

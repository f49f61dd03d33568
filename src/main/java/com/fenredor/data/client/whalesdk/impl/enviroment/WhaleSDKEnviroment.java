/*
 * Caches the device id in a static field that init sets. getAndroidId returns null until init has
 * run, and each later init reads the id again through DeviceIdUtil.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.utils.DeviceIdUtil;

/**
 * The device the SDK runs on, read once at init.
 */
public class WhaleSDKEnviroment {
    private static String androidId = null;

    /**
     * The id comes from DeviceIdUtil: its saved copy, else the Android id, else a new UUID.
     */
    public static void init(Context context) {
        androidId = DeviceIdUtil.getInstance().getDeviceId(context, null);
    }

    public static String getAndroidId() {
        return androidId;
    }
}

/*
 * Holds the application context that init captures, and forwards the current-activity question to
 * WGASdkPlatform.
 */
package com.tencent.wegame.opensdk.nativelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;

/**
 * The QQ and WeChat login's view of the host app: the application it was started with, and the
 * activity in front, which WGASdkPlatform tracks.
 */
public class NativePlatform {
    private static Context sApplicationContext;

    public static void init(Application application) {
        // Keeping the application context, not an activity, holds no screen alive. init must run
        // first, because getApplicationContext returns null until then.
        sApplicationContext = application.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Activity getCurActivity() {
        return WGASdkPlatform.getCurActivity();
    }
}

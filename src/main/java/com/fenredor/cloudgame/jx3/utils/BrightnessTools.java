/*
 * getScreenBrightness reads the system value and setBrightness applies a value to one window, both
 * on the 0 to 255 scale. stopAutoBrightness changes the system-wide mode.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness for the float popup's slider (0 to 255).
 */
public class BrightnessTools {

    /** The system brightness, or the middle of the range when the setting can't be read. */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
    }

    /** Sets this window's brightness; the rest of the system keeps its own. */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1: 255 gives 1.0 and 128 about 0.5.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Turns the system's automatic brightness off; needs the write-settings permission. */
    public static void stopAutoBrightness(Activity activity) {
        // Without the permission the platform throws a SecurityException and the mode stays
        // unchanged.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
}

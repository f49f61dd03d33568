/*
 * Both methods act only on the activity they are given: setLocale rewrites its resources'
 * configuration in place, and notifyNewRootView sets immersive flags on its decor view. Neither
 * result is stored, so call them again for each new activity or root view.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import java.util.Locale;

/**
 * Settings every screen's root view gets: the device's language at the app's own text size, and
 * the full screen without system bars.
 */
public class UiHelper {

    public static void setLocale(Activity activity) {
        // Copies the current configuration, so only the locale and the font scale change and
        // everything else stays as it was.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        // A scale of 1.0 ignores the user's system font-size setting, so text and layouts keep the
        // sizes they were designed for.
        config.fontScale = 1.0f;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static void notifyNewRootView(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT
        // flags lay content out under the space the bars would take.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

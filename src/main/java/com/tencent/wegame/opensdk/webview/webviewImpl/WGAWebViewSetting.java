/*
 * Static helpers that copy colours, tints and text from a WGAWebViewConfig onto the web view, its
 * title bar and its tool bar, plus one that turns on the web settings. Each config-driven helper
 * first checks for a null config and treats Color.TRANSPARENT as unset. A value therefore takes
 * effect only when the config gives a colour other than 0 or a non-null title.
 */
package com.tencent.wegame.opensdk.webview.webviewImpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.opensdk.webview.WGAWebViewConfig;

/**
 * Applies a WGAWebViewConfig to the web view's parts. A null config, or a colour left at
 * Color.TRANSPARENT, keeps what the layout gives.
 */
public class WGAWebViewSetting {

    private static boolean isSet(int color) {
        // Color.TRANSPARENT is the int 0, so this is a nonzero test; a colour with zero alpha but
        // other channels set, such as 0x00FF0000, still counts as set.
        return color != Color.TRANSPARENT;
    }

    public static void setWebViewBg(WebView webView, WGAWebViewConfig config) {
        if (config != null && isSet(config.getWebViewBGColor())) {
            webView.setBackgroundColor(config.getWebViewBGColor());
        }
    }

    public static void setTitleBarBg(RelativeLayout titleBar, WGAWebViewConfig config) {
        if (config != null && isSet(config.getWebViewTitleBarBGColor())) {
            titleBar.setBackgroundColor(config.getWebViewTitleBarBGColor());
        }
    }

    public static void setToolBarBg(LinearLayout toolBar, WGAWebViewConfig config) {
        if (config != null && isSet(config.getWebViewToolBarBGColor())) {
            toolBar.setBackgroundColor(config.getWebViewToolBarBGColor());
        }
    }

    /**
     * Shows the drawable as it is.
     */
    public static void setToolBarDrawable(Activity activity, Button button, int drawableRes) {
        // Loads the drawable through the activity's theme, with no config involved, so it is
        // always applied.
        button.setBackground(activity.getResources().getDrawable(drawableRes, activity.getTheme()));
    }

    /**
     * Shows the drawable in the tool bar's tint colour.
     */
    public static void setToolBarTint(Activity activity, Button button, WGAWebViewConfig config, int drawableRes) {
        if (config != null) {
            tint(activity, button, config.getWebViewToolBarTintColor(), drawableRes);
        }
    }

    /**
     * Shows the drawable in the title bar's tint colour.
     */
    public static void setTitleBarTint(Activity activity, Button button, WGAWebViewConfig config, int drawableRes) {
        if (config != null) {
            tint(activity, button, config.getWebViewTitleBarTintColor(), drawableRes);
        }
    }

    private static void tint(Activity activity, Button button, int color, int drawableRes) {
        // An unset tint leaves the button's current background untouched rather than falling back
        // to the untinted drawable.
        if (isSet(color)) {
            // mutate gives this drawable its own state, so tinting it does not recolour other
            // views that loaded the same resource.
            Drawable drawable = activity.getResources().getDrawable(drawableRes, activity.getTheme()).mutate();
            drawable.setTint(color);
            button.setBackground(drawable);
        }
    }

    public static void setToolBarExitTitle(Button exitButton, WGAWebViewConfig config) {
        // A null title keeps the layout's text, while an empty string does clear it.
        if (config != null && config.getWebViewToolBarExitTitle() != null) {
            exitButton.setText(config.getWebViewToolBarExitTitle());
        }
    }

    public static void setTitleBarTitleTint(TextView title, WGAWebViewConfig config) {
        // The title text shares the title bar's tint colour with the title bar's buttons.
        if (config != null && isSet(config.getWebViewTitleBarTintColor())) {
            title.setTextColor(config.getWebViewTitleBarTintColor());
        }
    }

    /**
     * Pages run their scripts and keep their DOM storage, laid out at the device's width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebViewSettings(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both switched on for every page this view loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide view port honours the page's viewport meta tag, and overview mode zooms out so
        // that the page's whole width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}

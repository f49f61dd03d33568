/*
 * Holds the optional colours and exit-button label for the web page and its share popup. It is
 * built with build() and filled in through chained setters, each of which returns the same
 * instance. Every colour defaults to Color.TRANSPARENT, and the share popup reads that value as
 * "not set": it only restyles itself when shareViewColor differs from it.
 */
package com.tencent.wegame.opensdk.webview;

import android.graphics.Color;

/**
 * WebView界面UI配置类
 */
public class WGAWebViewConfig {

    /**
     * All colour fields are packed ARGB ints, as used by android.graphics.Color.
     */
    private int webViewBGColor = Color.TRANSPARENT;
    private int webViewTitleBarBGColor = Color.TRANSPARENT;
    private int webViewTitleBarTintColor = Color.TRANSPARENT;
    private int webViewToolBarBGColor = Color.TRANSPARENT;
    private int webViewToolBarTintColor = Color.TRANSPARENT;
    /**
     * A null exit title means no custom label was given.
     */
    private String webViewToolBarExitTitle = null;
    /**
     * Colour for the share popup's background. Its text and cancel-button colours are derived from
     * it.
     */
    private int shareViewColor = Color.TRANSPARENT;

    /**
     * Static factory so that calls can be chained, for example
     * build().setShareViewColor(c).setWebViewToolBarExitTitle(t).
     */
    public static WGAWebViewConfig build() {
        return new WGAWebViewConfig();
    }

    public int getShareViewColor() {
        return shareViewColor;
    }

    public int getWebViewBGColor() {
        return webViewBGColor;
    }

    public int getWebViewTitleBarBGColor() {
        return webViewTitleBarBGColor;
    }

    public int getWebViewTitleBarTintColor() {
        return webViewTitleBarTintColor;
    }

    public int getWebViewToolBarBGColor() {
        return webViewToolBarBGColor;
    }

    public String getWebViewToolBarExitTitle() {
        return webViewToolBarExitTitle;
    }

    public int getWebViewToolBarTintColor() {
        return webViewToolBarTintColor;
    }

    /**
     * Setting Color.TRANSPARENT here has the same effect as not setting it at all, because the
     * popup skips restyling for that value.
     */
    public WGAWebViewConfig setShareViewColor(int shareViewColor) {
        this.shareViewColor = shareViewColor;
        return this;
    }

    public WGAWebViewConfig setWebViewBGColor(int webViewBGColor) {
        this.webViewBGColor = webViewBGColor;
        return this;
    }

    public WGAWebViewConfig setWebViewTitleBarBGColor(int webViewTitleBarBGColor) {
        this.webViewTitleBarBGColor = webViewTitleBarBGColor;
        return this;
    }

    public WGAWebViewConfig setWebViewTitleBarTintColor(int webViewTitleBarTintColor) {
        this.webViewTitleBarTintColor = webViewTitleBarTintColor;
        return this;
    }

    public WGAWebViewConfig setWebViewToolBarBGColor(int webViewToolBarBGColor) {
        this.webViewToolBarBGColor = webViewToolBarBGColor;
        return this;
    }

    public WGAWebViewConfig setWebViewToolBarExitTitle(String webViewToolBarExitTitle) {
        this.webViewToolBarExitTitle = webViewToolBarExitTitle;
        return this;
    }

    public WGAWebViewConfig setWebViewToolBarTintColor(int webViewToolBarTintColor) {
        this.webViewToolBarTintColor = webViewToolBarTintColor;
        return this;
    }

}

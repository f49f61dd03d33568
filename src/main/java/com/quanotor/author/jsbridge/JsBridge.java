/*
 * Exposes close and sendPayResult to page script in a WebView. Each call becomes a task run on the
 * UI thread that forwards to the hosting BrowserActivity.
 */
package com.quanotor.author.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.Serializable;

public class JsBridge implements Serializable {
    private static final long serialVersionUID = 1L;
    private WebView mWebView = null;
    Activity mActivity = null;

    public JsBridge(WebView web) {
        mWebView = web;
        // The WebView's context is cast to Activity, and the tasks later cast it to
        // BrowserActivity.
        mActivity = (Activity) mWebView.getContext();

    }

    @JavascriptInterface
    public void close(final String params) {
        mActivity.runOnUiThread(new JsCloseTask(this, params));
    }

    @JavascriptInterface
    public void sendPayResult(final String status, final String code, final String msg) {
        mActivity.runOnUiThread(new JsPayResultTask(this, status, code, msg));
    }
}

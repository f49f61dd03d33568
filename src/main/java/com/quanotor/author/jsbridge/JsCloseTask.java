/*
 * Runs on the UI thread and passes the script's close parameter to closeBrowser on the bridge's
 * BrowserActivity.
 */
package com.quanotor.author.jsbridge;

import com.quanotor.author.browser.BrowserActivity;

class JsCloseTask implements Runnable {
    final JsBridge bridge;
    final String data;

    JsCloseTask(JsBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public void run() {
        ((BrowserActivity) bridge.mActivity).closeBrowser(data);
    }
}

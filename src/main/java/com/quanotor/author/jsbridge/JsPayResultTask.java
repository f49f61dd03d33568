/*
 * Runs on the UI thread and delivers the status, code and message from script to onPayResult on
 * the bridge's activity, which must be a BrowserActivity.
 */
package com.quanotor.author.jsbridge;

import com.quanotor.author.browser.BrowserActivity;

class JsPayResultTask implements Runnable {
    final JsBridge bridge;
    final String status, code, msg;

    JsPayResultTask(JsBridge bridge, String status, String code, String msg) {
        this.bridge = bridge;
        this.status = status;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        ((BrowserActivity) bridge.mActivity).onPayResult(status, code,
                msg);
    }
}

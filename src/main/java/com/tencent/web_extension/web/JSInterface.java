/*
 * Exposes four methods to page JavaScript and forwards them to an IBridge. WebView runs these
 * calls on a background thread, so invoke, invokeHandler and publishHandler post their work to the
 * main thread through mHandler and return at once; invoke and invokeHandler forward identically.
 * syncinvoke instead calls the bridge directly on that calling thread and hands its string back to
 * the page.
 */
package com.tencent.web_extension.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.web_extension.interfaces.IBridge;
import com.tencent.wegame.opensdk.Log;

public class JSInterface {
    private static final String TAG = "JSInterface" ;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IBridge mBridgeHandler;

    public JSInterface(IBridge bridge) {
        mBridgeHandler = bridge;
    }

    @JavascriptInterface
    public void invoke(final String name, final String data, final String callbackId) {
        Log.d(TAG, String.format("invoke is called! event=%s, params=%s, callbackId=%s", name, data, callbackId));
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if(mBridgeHandler != null) {
                    mBridgeHandler.invoke(name, data, callbackId);
                }
            }
        });
    }

    @JavascriptInterface
    public void invokeHandler(final String name, final String data, final String callbackIdStr) {
        Log.d(TAG, String.format("invokeHandler is called! event=%s, params=%s, callbackId=%s", name, data, callbackIdStr));
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if(mBridgeHandler != null) {
                    mBridgeHandler.invoke(name, data, callbackIdStr);
                }
            }
        });
    }

    @JavascriptInterface
    public void publishHandler(final String name, final String data, final String webviewIdsStr) {
        Log.d(TAG, String.format("publishHandler is called! event=%s, params=%s, viewIds=%s", name, data, webviewIdsStr));
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if(mBridgeHandler != null) {
                    mBridgeHandler.publish(name, data, webviewIdsStr);
                }
            }
        });
    }

    @JavascriptInterface
    public String syncinvoke(String name, String data) {
        Log.d(TAG, String.format("syncinvoke is called! event=%s, params=%s", name, data ));
        if(mBridgeHandler == null) {
            return "{}";
        }
        return mBridgeHandler.syncInvoke(name, data);
    }
}

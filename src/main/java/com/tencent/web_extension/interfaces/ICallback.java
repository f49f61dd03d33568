/*
 * Per-call result channel for handlers: cancel, fail or success finishes a call, subscribeHandler
 * sends an event payload, and startActivityForResult launches an activity.
 */
package com.tencent.web_extension.interfaces;

import android.content.Intent;

import org.json.JSONObject;

public interface ICallback {
    void onCancel();
    void onFail();
    void onSuccess(JSONObject json);

    void startActivityForResult(Intent intent, int requestCode) ;

    /***
     * 将eventName,errMsg组装到json中并回调给Bridge
     */
    void subscribeHandler(JSONObject json, String errMsg);
}

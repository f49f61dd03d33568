/*
 * Receives bridge events: synchronous calls returning text, page events, subscribe notifications
 * for one id or several, and service readiness.
 */
package com.tencent.web_extension.interfaces;

public interface OnEventListener {

    String syncInvoke(String type, String content);

    boolean onPageEvent(String type, String content);

    void notifyServiceSubscribeHandler(String type, String content, int callbackId) ;

    void notifyPageSubscribeHandler(String type, String content, int[] ids);

    void onServiceReady();
}

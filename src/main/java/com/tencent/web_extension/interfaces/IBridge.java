/*
 * Entry points between the page and the native side: invoke and publish carry a callback id,
 * syncInvoke returns its answer directly, and callback delivers a response to an id.
 */
package com.tencent.web_extension.interfaces;

/**
 * The page side of the JS bridge: calls from the page, and replies back to it.
 */
public interface IBridge {
    void callback(String callbackId, String resp);

    String syncInvoke(String event, String params);

    void invoke(String event, String param, String callbackId);

    void publish(String event, String param, String callbackId);
}

/*
 * Contract for an HTTP client: post sends a string map with no callback, while each get reports a
 * response string or an integer error code to its listener.
 */
package com.obdetix.sdk.api.http;

import java.util.HashMap;

public interface Http {

    void post(String path,
              HashMap<String, String> map);

    void get(String url, RequestListener requestListener);
    void get(String url, WxQrRequestListener requestListener);

    interface RequestListener {
        void onSuccess(String response);

        void onFailure(int error);
    }

    interface WxQrRequestListener {
        void onSuccess(String response);

        void onFailure(int error);
    }
}

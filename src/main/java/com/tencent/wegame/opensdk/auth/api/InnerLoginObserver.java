/*
 * Receives login results together with pay information as JSON, and also plain base return codes.
 */
package com.tencent.wegame.opensdk.auth.api;

import org.json.JSONObject;

/**
 * inner login observer
 */

public interface InnerLoginObserver {

    void onLoginRetNotify(WGASdkLoginRet loginRet, JSONObject jsPayInfo);

    void onBaseRetNotify(WGASdkRet baseRet);
}

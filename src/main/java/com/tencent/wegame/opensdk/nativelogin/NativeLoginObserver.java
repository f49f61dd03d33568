/*
 * Callback contract: one method gets a full login result with a JSON object, the other only a base
 * result.
 */
package com.tencent.wegame.opensdk.nativelogin;

import org.json.JSONObject;

public interface NativeLoginObserver {
    public void onLoginRetNotify(NativeLoginRet loginRet, JSONObject jsonObject);

    public void onBaseRetNotify(NativeLoginBaseRet baseRet);
}

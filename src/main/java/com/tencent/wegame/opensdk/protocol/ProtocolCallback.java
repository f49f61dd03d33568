/*
 * Receives the outcome of a protocol request, either as a parsed JSON response or as an error code
 * with a message.
 */
package com.tencent.wegame.opensdk.protocol;

import org.json.JSONObject;

public interface ProtocolCallback {
    /**
     * @param jsonObject json响应数据
     */
    void onSuccess(JSONObject jsonObject);

    /**
     * @param error_code 错误码
     * @param error_msg  错误描述
     */
    void onFail(int error_code, String error_msg);
}

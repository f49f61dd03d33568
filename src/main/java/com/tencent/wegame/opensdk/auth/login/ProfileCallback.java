/*
 * Handles the profile reply in the auto-login chain. It fails unless the reply carries a non-empty
 * rail_id. It then requests the registration channel and passes itself and the profile to a
 * RegChannelCallback, which finishes the shared login object. Failures go straight to the wrapped
 * callback, with a message naming the profile endpoint.
 */
package com.tencent.wegame.opensdk.auth.login;

import android.text.TextUtils;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;

import org.json.JSONObject;

final class ProfileCallback implements ProtocolCallback {
  final ProtocolCallback callback;
  final String accessToken;

  /**
   * Result object shared across the chain; RegChannelCallback later writes profile_result and
   * channel_result into it.
   */
  final JSONObject loginObject;

  ProfileCallback(ProtocolCallback inner, String accessToken, JSONObject loginObject) {
    this.callback = inner;
    this.accessToken = accessToken;
    this.loginObject = loginObject;
  }

  @Override
  public void onFail(int errCode, String errMsg) {
    Log.d(WeGameLoginManager.tag, "ProfileProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
    callback.onFail(errCode, "get_profile接口访问失败：" + errMsg);
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    Log.d(WeGameLoginManager.tag, "ProfileProtocol onSuccess");
    if (jsonObject == null) {
      callback.onFail(-1, "get_profile接口数据异常");
      return;
    }
    final JSONObject profileObject = jsonObject;
    // A missing or empty rail_id counts as failure even when the reply has no error fields; when
    // error or error_description is present, both values are appended to the message, separated by
    // a space.
    if (TextUtils.isEmpty(jsonObject.optString("rail_id"))) {
      if (jsonObject.has("error") ||
          jsonObject.has("error_description")) {
        callback.onFail(-1, "get_profile接口数据异常：" +
            jsonObject.optString("error") + " " +
            jsonObject.optString("error_description"));
      } else {
        callback.onFail(-1, "get_profile接口数据异常");
      }
      return;
    }
    Util.getRegChannelJson(accessToken, jsonObject.optString("rail_id"),
        new RegChannelCallback(ProfileCallback.this, profileObject));
  }
}

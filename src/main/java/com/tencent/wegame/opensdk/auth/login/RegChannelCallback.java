/*
 * Ends the auto-login chain by storing the profile under profile_result in the ProfileCallback's
 * login object and passing that object to the wrapped callback's onSuccess. The channel lookup
 * failing never fails the login: onFail still reports success, just without channel_result. On
 * success, the value from Util.getRegChannelRet is stored as channel_result first.
 */
package com.tencent.wegame.opensdk.auth.login;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RegChannelCallback implements ProtocolCallback {
  final ProfileCallback profileCallback;
  final JSONObject profileObject;

  RegChannelCallback(ProfileCallback inner, JSONObject profileObject) {
    this.profileCallback = inner;
    this.profileObject = profileObject;
  }

  @Override
  public void onFail(int i, String s) {
    Log.i(WeGameLoginManager.tag, "getRegChannelJson onFail " + i + " " + s);
    try {
      profileCallback.loginObject.put("profile_result", profileObject);
    } catch (JSONException e) {
      // 本地异常，不处理
      e.printStackTrace();
    }
    profileCallback.callback.onSuccess(profileCallback.loginObject);
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    Log.i(WeGameLoginManager.tag, "getRegChannelJson onSuccess " + jsonObject);
    String regChannelJson = Util.getRegChannelRet(jsonObject);
    try {
      // Each put has its own try block, so a JSONException on channel_result does not stop
      // profile_result from being written.
      profileCallback.loginObject.put("channel_result", regChannelJson);
    } catch (JSONException e) {
      // 本地异常，不处理
      e.printStackTrace();
    }
    try {
      profileCallback.loginObject.put("profile_result", profileObject);
    } catch (JSONException e) {
      // 本地异常，不处理
      e.printStackTrace();
    }
    profileCallback.callback.onSuccess(profileCallback.loginObject);
  }
}

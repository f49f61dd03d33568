/*
 * Holds two static login-screen flags, both false by default. setConfig fills them from a JSON
 * config string or, when that string is empty, from the system config saved in SdkPreference.
 */
package com.obdetix.sdk.config;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginConfig {

  private static boolean isHideQuickLogin = false;
  private static boolean isHideTopRightCloseBtn = false;


  public static boolean isHideQuickLogin() {
    return isHideQuickLogin;
  }

  public static boolean isHideTopRightCloseBtn() {
    return isHideTopRightCloseBtn;
  }

  public static void setConfig(Context context, String config) throws JSONException {
    // Returns unchanged when both sources are null or empty. Keys absent from the JSON leave their
    // flag as it was, and a value that is not a boolean throws JSONException.
    if (StringUtil.isNullOrEmpty(config) && StringUtil.isNullOrEmpty(SdkPreference.getSystemConfig(context))) {
      return;
    }
    JSONObject json = StringUtil.isNullOrEmpty(config) ? new JSONObject(SdkPreference.getSystemConfig(context)) : new JSONObject(config);
    if (json.has("isHideTopRightCloseBtn")) {
      //隐藏登录界面顶部的关闭按钮
      setIsHideTopRightCloseBtn(json.getBoolean("isHideTopRightCloseBtn"));
    }
    if (json.has("isHideQuickLogin")) {
      setIsHideQuickLogin(json.getBoolean("isHideQuickLogin"));
    }
  }

  public static void setIsHideQuickLogin(boolean isHideQuickLogin) {
    QuickLoginConfig.isHideQuickLogin = isHideQuickLogin;
  }

  public static void setIsHideTopRightCloseBtn(boolean isHideTopRightCloseBtn) {
    QuickLoginConfig.isHideTopRightCloseBtn = isHideTopRightCloseBtn;
  }

}

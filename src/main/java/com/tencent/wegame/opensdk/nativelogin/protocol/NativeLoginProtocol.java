/*
 * Native-game flavour of the union_login POST: LoginProtocol.getPostBody writes appid and app_key
 * into a fresh object, then calls setRequestJson here to add login_type and the third-party and
 * login-state fields before BaseProtocol sends it.
 */
package com.tencent.wegame.opensdk.nativelogin.protocol;

import com.tencent.wegame.opensdk.protocol.LoginProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoginProtocol extends LoginProtocol {

    private int third_type;
    private int login_state_type;
    private String login_state_openid;
    private String login_state_token;

    public NativeLoginProtocol(String appID, String appKey, int third_type, int login_state_type, String login_state_openid, String login_state_token) {
        super(appID, appKey);
        this.third_type = third_type;
        this.login_state_type = login_state_type;
        this.login_state_openid = login_state_openid;
        this.login_state_token = login_state_token;
    }

    @Override
    public void setRequestJson(JSONObject jo) {
        // A JSONException is printed and swallowed, so the body still goes out with only the keys
        // added before the failure.
        try {
            jo.put("login_type", "" + Type.Native.getTypeName());
            jo.put("third_type", third_type);
            jo.put("login_state_type", login_state_type);
            jo.put("login_state_openid", "" + login_state_openid);
            jo.put("login_state_token", "" + login_state_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

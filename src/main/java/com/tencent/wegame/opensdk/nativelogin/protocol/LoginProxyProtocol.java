/*
 * Describes the POST to the login_proxy endpoint: the constructor stores app credentials, a
 * third-party type and login-state values, getPostBody turns them into JSON, and getURL joins the
 * current domain with the path. BaseProtocol performs the send and adds common_parameters to this
 * body before writing it.
 */
package com.tencent.wegame.opensdk.nativelogin.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProxyProtocol extends BaseProtocol {

    private String appid = "";
    private String app_key = "";
    private int third_type;
    private int login_state_type;
    private String login_state_openid = "";
    private String login_state_token = "";

    public LoginProxyProtocol(String appid, String app_key, int third_type, int login_state_type, String login_state_openid, String login_state_token) {
        this.appid = appid;
        this.app_key = app_key;
        this.third_type = third_type;
        this.login_state_type = login_state_type;
        this.login_state_openid = login_state_openid;
        this.login_state_token = login_state_token;
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jo = new JSONObject();
        // Strings are concatenated onto "" so a null field is sent as the text "null" instead of
        // JSONObject.put dropping the key; the two ints go in as numbers.
        jo.put("appid", "" + appid);
        jo.put("app_key", "" + app_key);
        jo.put("third_type", third_type);
        jo.put("login_state_type", login_state_type);
        jo.put("login_state_openid", "" + login_state_openid);
        jo.put("login_state_token", "" + login_state_token);
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        return new URL(DomainUtil.getDomain() + "/web/oauth2.0/login_proxy");
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}

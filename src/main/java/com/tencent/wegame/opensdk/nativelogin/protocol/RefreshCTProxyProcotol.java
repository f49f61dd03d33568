/*
 * Builds the same four-key body as RefreshATProxyProcotol but posts it to the refresh_ct_proxy
 * path; BaseProtocol handles the connection and adds common_parameters to the body.
 */
package com.tencent.wegame.opensdk.nativelogin.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshCTProxyProcotol extends BaseProtocol {

    private String appid = "";
    private String app_key = "";
    private String openid = "";
    private String ct = "";

    public RefreshCTProxyProcotol(String appid, String app_key, String openid, String ct) {
        this.appid = appid;
        this.app_key = app_key;
        this.openid = openid;
        this.ct = ct;
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jo = new JSONObject();
        // Concatenating onto "" turns a null argument into the text "null", so the server always
        // receives all four keys as strings.
        jo.put("appid", "" + appid);
        jo.put("app_key", "" + app_key);
        jo.put("openid", "" + openid);
        jo.put("ct", "" + ct);
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        return new URL(DomainUtil.getDomain() + "/web/oauth2.0/refresh_ct_proxy");
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}

/*
 * GET request for the get_wx_info endpoint, keyed by the stored access token; the empty body
 * object is never sent, because BaseProtocol writes a body only for POST.
 */
package com.tencent.wegame.opensdk.nativelogin.protocol;

import android.net.Uri;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXProfileProtocol extends BaseProtocol {
    private String access_token = "";

    public WXProfileProtocol(String access_id, String app_key, String access_token) {
        this.access_token = access_token;
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jo = new JSONObject();
        // 这里不需要填appid和app_key
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        // The URL is rebuilt from the current domain on each getURL call, and Uri.Builder encodes
        // both query values; BaseProtocol later appends plat and its own sdkversion as well.
        Uri.Builder builder = Uri.parse(DomainUtil.getDomain() + "/web/oauth2.0/get_wx_info").buildUpon();
        builder.appendQueryParameter("access_token", access_token);
        builder.appendQueryParameter("sdkversion", "3.0.0");
        return new URL(builder.build().toString());
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

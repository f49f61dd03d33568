/*
 * GET request to get_channel_info carrying an access token and a channel name as query parameters;
 * BaseProtocol writes a body only for POST, so getPostBody is not consulted.
 */
package com.tencent.wegame.opensdk.protocol;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelInfoProtocol extends BaseProtocol {
    private String access_token = "";
    private String channel = "";

    public GetChannelInfoProtocol(String access_token, String channel) {
        this.access_token = access_token;
        this.channel = channel;
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jo = new JSONObject();
        // 这里不需要填appid和app_key
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        // The URL is rebuilt on each call from the current domain, with both values encoded by
        // Uri.Builder; BaseProtocol adds plat and sdkversion afterwards.
        Uri.Builder builder = Uri.parse(DomainUtil.getDomain() + "/web/oauth2.0/get_channel_info").buildUpon();
        builder.appendQueryParameter("access_token", access_token);
        builder.appendQueryParameter("channel", channel);
        return new URL(builder.build().toString());
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

/*
 * GET request for the user profile; unlike the other GET requests here, its URL is built once in
 * the constructor, so the domain and token are fixed when the object is created rather than when
 * it is sent.
 */
package com.tencent.wegame.opensdk.protocol;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProtocol extends BaseProtocol {

    private Uri mUri = null;

    public ProfileProtocol(String accessToken) {
        // Uri.Builder encodes the three parameters; BaseProtocol appends plat and sdkversion on
        // top when sending.
        mUri = Uri.parse(DomainUtil.getDomain() + "/web/oauth2.0/user/get_profile" + "?")
                .buildUpon()
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("suppress_response_codes", "true")
                .appendQueryParameter("sdkversion", "3.0.0")
                .build();
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jo = new JSONObject();
        // 这里不需要填appid和app_key
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        return new URL(mUri.toString());
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

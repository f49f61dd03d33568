/*
 * Describes the refresh-token grant as a POST. The app id, key and refresh token go in the JSON
 * body, and grant_type appears both in the body and as a query parameter on the URL.
 */
package auth.protocol;

import android.net.Uri;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenProtocol extends BaseProtocol {

    private String appId;
    private String appKey;
    private String refreshToken;

    public RefreshTokenProtocol(String appId, String appKey, String refreshToken) {
        Log.d("RefreshTokenProtocol", "appid = "+ appId);
        this.appId = appId;
        this.appKey = appKey;
        this.refreshToken = refreshToken;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Appending "" sends null ids or tokens as the text "null".
        jsonObject.put("appid", appId + "");
        jsonObject.put("app_key", appKey + "");
        jsonObject.put("grant_type", "refresh_token");
        jsonObject.put("refresh_token", refreshToken + "");
        Log.d("RefreshTokenProtocol", "RefreshTokenProtocol getPostBody");
        return jsonObject;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        String urlString = DomainUtil.getDomain() + "/web/oauth2.0/refresh_token_proxy";
        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        // Uri.Builder encodes and appends the parameter, giving the endpoint path followed by
        // ?grant_type=refresh_token.
        builder.appendQueryParameter("grant_type", "refresh_token");

        URL url = new URL(builder.build().toString());
        return url;
    }

}

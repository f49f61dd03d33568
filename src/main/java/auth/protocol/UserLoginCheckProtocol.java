/*
 * Describes a POST to the check_user_login endpoint. It sends the app id and key, read from the
 * application context when the body is built, with the open id and token given to the constructor.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginCheckProtocol extends BaseProtocol {
	private String openId;
	private String token;

	public UserLoginCheckProtocol(String openId, String token) {
		this.openId = openId;
		this.token = token;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public JSONObject getPostBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// None of these values is appended to "", so any null is left out of the body rather than
		// sent as "null".
		jsonObject.put("appid", Util.getAppId(WGASdkPlatform.getApplicationContext()));
		jsonObject.put("app_key", Util.getAppKey(WGASdkPlatform.getApplicationContext()));
		jsonObject.put("openid", openId);
		jsonObject.put("token", token);
		return jsonObject;
	}

	@Override
	public URL getURL() throws MalformedURLException {
		String urlString = DomainUtil.getDomain() + "/web/oauth2.0/check_user_login";
		URL url = new URL(urlString);

		return url;
	}
}

/*
 * Describes a POST to the game-privilege endpoint through the three BaseProtocol overrides. The
 * body carries the launch source, channel, platform, and app id and key, all read from the
 * application context when the body is built, plus the caller's access token.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePrivilegeProtocol extends BaseProtocol {
	private String accessToken;
	public GamePrivilegeProtocol(final String accessToken){
		this.accessToken = accessToken;
	}


	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public JSONObject getPostBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Appending "" turns each value into a string, and a null value becomes "null".
		jsonObject.put("launch", WGASdkPlatform.getLaunchFrom()+"");
		jsonObject.put("channel", Util.getChannelId(WGASdkPlatform.getApplicationContext()) + "");
		jsonObject.put("platform", "android");
		jsonObject.put("appid", Util.getAppId(WGASdkPlatform.getApplicationContext()) + "");
		jsonObject.put("app_key", Util.getAppKey(WGASdkPlatform.getApplicationContext()) + "");
		// The token is put unconverted, and org.json removes a key whose value is null, so a null
		// token leaves access_token out.
		jsonObject.put("access_token", accessToken);
		Log.d("GamePrivilegeProtocol", "jsonObject built");

 		return jsonObject;
	}

	@Override
	public URL getURL() throws MalformedURLException {
		String urlString = DomainUtil.getDomain() + "/web/oauth2.0/get_game_privilege";
		URL url = new URL(urlString);

		return url;
	}
}

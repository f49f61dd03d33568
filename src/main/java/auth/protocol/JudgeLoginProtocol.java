/*
 * Describes a POST to the judgeLogin endpoint. It carries the app id and key, the platform, the
 * access token and the game id, all taken from the constructor.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeLoginProtocol extends BaseProtocol {
	private String appId;
	private String appKey;
	private String accessToken;
	private String railGameId;

	public JudgeLoginProtocol(String appId, String appKey, String accessToken,String railGameId){
		this.appId = appId;
		this.appKey = appKey;
		this.accessToken = accessToken;
		this.railGameId = railGameId;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public JSONObject getPostBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appid", appId + "");
		jsonObject.put("app_key", appKey + "");
		jsonObject.put("client_platform", "android");
		jsonObject.put("access_token", accessToken + "");
		// Unlike the other fields, this one is not forced to a string, so a null railGameId leaves
		// the key out instead of sending "null".
		jsonObject.put("rail_game_id", railGameId);
  		return jsonObject;
	}

	@Override
	public URL getURL() throws MalformedURLException {
		String urlString = DomainUtil.getDomain() + "/web/oauth2.0/judgeLogin";
		URL url = new URL(urlString);

		return url;
	}
}

/*
 * Describes a POST to the judgeTiming endpoint. It reports a fact type and a duration for a user
 * and game, together with the access token.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeTimingProtocol extends BaseProtocol {
	private String railId;
	private int factType;
	private int duration;
	private String accessToken;
	private String railGameId;

 	public JudgeTimingProtocol(String railId, int factType, int duration, String accessToken,String railGameId){
		this.railId= railId;
		this.factType = factType;
		this.duration = duration;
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
		jsonObject.put("rail_id", railId + "");
		// fact_type and duration are sent as JSON numbers. The ids and the token are sent as
		// strings, with nulls as "null".
		jsonObject.put("fact_type", factType);
		jsonObject.put("duration", duration);
		jsonObject.put("access_token", accessToken + "");
		jsonObject.put("rail_game_id", railGameId + "");
 		return jsonObject;
	}

	@Override
	public URL getURL() throws MalformedURLException {
		String urlString = DomainUtil.getDomain() + "/web/oauth2.0/judgeTiming";
		URL url = new URL(urlString);

		return url;
	}
}

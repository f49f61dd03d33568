/*
 * Login request for the OAuth authorization-code grant with PKCE. It adds the code and its
 * verifier to the JSON body that LoginProtocol builds.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.LoginProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeLoginProtocol extends LoginProtocol {

	private String codeVerifier;
	private String code;

	public AuthCodeLoginProtocol(String appId, String appKey, String codeVerifier, String code) {
		super(appId, appKey);
		this.codeVerifier = codeVerifier;
		this.code = code;
	}

	@Override
	public void setRequestJson(JSONObject requestJson) {
		try {
			requestJson.put("login_type", Type.WeGame.getTypeName() + "");
			requestJson.put("grant_type", "authorization_code");
			// Appending "" sends a null code or verifier as the text "null".
			requestJson.put("code", code + "");
			requestJson.put("code_verifier", codeVerifier + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

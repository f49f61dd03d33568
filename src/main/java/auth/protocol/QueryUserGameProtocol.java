/*
 * Describes a POST to the QueryUserGame endpoint for a given access token and game id. It is sent
 * with a fixed Android platform tag and terminal type 0.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserGameProtocol extends BaseProtocol {

    private String accessToken;

    private String gameId;

    public QueryUserGameProtocol(String accessToken, String gameId) {
        this.accessToken = accessToken;
        this.gameId = gameId;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("client_platform", "android");
        // The token and game id are put unconverted, so null values leave their keys out of the
        // body.
        jsonObject.put("access_token", accessToken);
        jsonObject.put("terminal_type", 0);
        jsonObject.put("game_id", gameId);

        return jsonObject;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        String urlString = DomainUtil.getDomain() + "/web/oauth2.0/QueryUserGame";
        URL url = new URL(urlString);

        return url;
    }
}

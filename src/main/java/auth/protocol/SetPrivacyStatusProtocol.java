/*
 * Describes a POST to the set_privacy_status endpoint that carries only the game id and user id
 * given to the constructor.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPrivacyStatusProtocol extends BaseProtocol {
    private String gameId;
    private String railId;

    public SetPrivacyStatusProtocol(String gameId,String railId){
        this.gameId = gameId;
        this.railId = railId;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both values are put unconverted, so a null id is left out of the body rather than sent
        // as text.
        jsonObject.put("game_id", gameId);
        jsonObject.put("rail_id", railId);
        return jsonObject;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        String urlString = DomainUtil.getDomain() + "/web/oauth2.0/set_privacy_status";
        URL url = new URL(urlString);

        return url;
    }
}

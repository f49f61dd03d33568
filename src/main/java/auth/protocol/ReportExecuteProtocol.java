/*
 * Describes a POST to the reportExecute endpoint. It records which rule ran, with its trace id,
 * for a user, game and access token.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportExecuteProtocol extends BaseProtocol {
    private String railId;
    private String ruleName;
    private String traceId;
    private String accessToken;
    private String railGameId;

    public ReportExecuteProtocol(String railId,String ruleName,String traceId,String accessToken,String railGameId){
        this.railId = railId;
        this.ruleName = ruleName;
        this.traceId = traceId;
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
        // rule_name and trace_id are put unconverted, so a null one is dropped. The other three
        // fields are forced to strings, with nulls sent as "null".
        jsonObject.put("rule_name", ruleName);
        jsonObject.put("trace_id", traceId);
        jsonObject.put("access_token", accessToken + "");
        jsonObject.put("rail_game_id", railGameId + "");
        return jsonObject;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        String urlString = DomainUtil.getDomain() + "/web/oauth2.0/reportExecute";
        URL url = new URL(urlString);

        return url;
    }
}

/*
 * Decrypts the role from userInfo with a key hashed from appId, records the role, and offers that
 * role the questionnaire named after its game and server, encrypted back the same way. Roles are
 * told apart by game, channel, server and role id. Once a request carries finishedQnId equal to
 * that name, the role gets an empty body. start registers the route only once but clears roles and
 * answers on every call. A method other than POST, a missing appId or a cryptType other than 1
 * gets a 400.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.MD5Util;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

/**
 * Stand-in for the questionnaire host (POST https://survey.example/questionnaireservice/fresh2.do,
 * gzip JSON {"userInfo", "appId", "cryptType":"1"}; userInfo is the role, encrypted with the
 * client's EncryptUtil under md5(appId + secret) and Base64'd URL-safe). Each role (game, channel,
 * server, role id) is offered the questionnaire of its game and server, built from the role and sent
 * in the same encoding, until a request of that role names it as finishedQnId; that records its
 * answer, and from then on the role is offered nothing (an empty answer).
 */
public final class QuestionnaireServer {
    public static final String FRESH_URL = "https://survey.example/questionnaireservice/fresh2.do";
    /** The page a questionnaire's page goes to once answered; the client closes itself there. */
    public static final String AUTO_CLOSE_URL = "https://survey.example/questionnaireservice/autoclose.html";
    /** The secret that the client's key is made with. */
    private static final String SECRET = "YOUR_SECRET_KEY";

    private static final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> finished = new ConcurrentHashMap<>();
    private static boolean started = false;

    private QuestionnaireServer() {
    }

    /** Registers the route and forgets every role and answer. */
    public static synchronized void start() {
        if (!started) {
            StandInServer.get().route(FRESH_URL, QuestionnaireServer::fresh);
            started = true;
        }
        roles.clear();
        finished.clear();
    }

    /** The roles sent so far, decoded, oldest first. */
    public static List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /** The questionnaires answered so far, by any role. */
    public static List<String> finished() {
        List<String> all = new ArrayList<>();
        for (Set<String> qnIds : finished.values()) {
            all.addAll(qnIds);
        }
        return all;
    }

    private static MockResponse fresh(StandInServer.Call call) throws Exception {
        JSONObject request = new JSONObject(call.body);
        String appId = request.optString("appId");
        if (!call.method.equals("POST") || appId.isEmpty() || !"1".equals(request.optString("cryptType"))) {
            return new MockResponse().setResponseCode(400).setBody("bad request");
        }
        String key = MD5Util.md5(appId + SECRET).toLowerCase();
        byte[] userInfo = EncryptUtil.decrypt(Base64.getUrlDecoder().decode(request.getString("userInfo")), key);
        JSONObject role = new JSONObject(new String(userInfo, StandardCharsets.UTF_8));
        roles.add(role);

        String server = role.optString("serverId");
        String roleKey = role.optString("gameId") + "/" + role.optString("channel") + "/" + server
                + "/" + role.optString("roleId");
        Set<String> answered = finished.computeIfAbsent(roleKey, k -> ConcurrentHashMap.newKeySet());
        if (role.has("finishedQnId")) {
            answered.add(role.getString("finishedQnId"));
        }
        String qnId = "qn-" + role.optString("gameId") + (server.isEmpty() ? "" : "-" + server);
        if (answered.contains(qnId)) {
            return new MockResponse().setBody("");
        }
        JSONObject questionnaire = new JSONObject()
                .put("qnId", qnId)
                .put("name", server.isEmpty() ? "玩家问卷" : server + "服玩家问卷")
                .put("url", "https://survey.example/questionnaireservice/page/" + qnId + ".html")
                .put("callbackUrl", AUTO_CLOSE_URL)
                .put("giftInfo", "答完问卷，下次登录领取礼包");
        byte[] reply = EncryptUtil.encrypt(questionnaire.toString().getBytes(StandardCharsets.UTF_8), key);
        return new MockResponse().setBody(Base64.getUrlEncoder().encodeToString(reply));
    }
}

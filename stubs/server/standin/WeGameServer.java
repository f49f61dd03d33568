package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

/**
 * Stand-in for the WeGame sign-in SDK's servers: the SDK's config files on config.example and its
 * report endpoint on m.portal.example. It keeps the config files it serves and each game's report
 * interval; every answer is computed from the request.
 */
public final class WeGameServer {

    /** Seconds between the SDK's heartbeat reports for a game that has no interval of its own. */
    public static final int DEFAULT_REPORT_SPAN = 30;

    private static final String CONFIG = "/sdk/config/";
    private static final String REPORT = "/api/mobile/lua/proxy/index/mwg_report_svr/sdk_report";

    /** Config files by their path under /sdk/config/. */
    private static final Map<String, JSONObject> CONFIG_FILES = new ConcurrentHashMap<>();
    /** Heartbeat interval in seconds by game (the report's rail_gameid). */
    private static final Map<String, Integer> REPORT_SPANS = new ConcurrentHashMap<>();
    private static boolean started;

    private WeGameServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        CONFIG_FILES.put("v1.0.0/launchfrom.json", launchSources());
        StandInServer.get()
                .route("https://config.example" + CONFIG + "*", WeGameServer::config)
                .route("https://m.portal.example" + REPORT, WeGameServer::report);
    }

    /** Sets the heartbeat interval the report endpoint answers for a game. */
    public static void setReportSpan(String railGameId, int seconds) {
        REPORT_SPANS.put(railGameId, seconds);
    }

    /**
     * The launch sources: each names the intent extra and value by which an app launched from it is
     * known. The SDK holds the first three built in; the config adds launches from WeGame's web pages.
     */
    private static JSONObject launchSources() {
        try {
            return new JSONObject()
                    .put("QQ", new JSONObject().put("launchfrom", "sq_gamecenter"))
                    .put("WeChat", new JSONObject().put("wxobjectmessage_ext", "WX_GameCenter"))
                    .put("WeGame", new JSONObject().put("launchfrom", "wegame_app_gamecenter"))
                    .put("WeGameWeb", new JSONObject().put("launchfrom", "wegame_web"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse config(StandInServer.Call call) {
        JSONObject file = CONFIG_FILES.get(call.path.substring(CONFIG.length()));
        if (!"GET".equals(call.method) || file == null) {
            return new MockResponse().setResponseCode(404).setBody("no such config");
        }
        return StandInServer.json(file);
    }

    /** Any report is taken; the answer carries the reporting game's heartbeat interval. */
    private static MockResponse report(StandInServer.Call call) throws Exception {
        if (!"POST".equals(call.method)) {
            return new MockResponse().setResponseCode(405).setBody("reports are posted");
        }
        JSONObject report = new JSONObject(call.body);
        Integer span = REPORT_SPANS.get(report.optString("rail_gameid"));
        return StandInServer.json(new JSONObject().put("report_span", span != null ? span : DEFAULT_REPORT_SPAN));
    }
}

package standin;

import com.fenredor.cloudgame.jx3.utils.AESUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game backend's login-side API, on the hosts the app names in its default
 * environment: the session check after a passport login (verifySession, its "data" AES-encrypted
 * with the app's own AESUtil), the event collector (data/collect), the agreements and their md5s
 * (app/gameInfo/getInfo, getInfoMd5), the version check (app/version/update, latest) with the
 * release files, and the game server list. It keeps its own sessions, agreements, releases and
 * servers; every answer is computed from the request.
 */
public final class GameApiServer {

    public static final String API = "https://api-dev.example:8051/";
    public static final String SESSION_API = "https://api-dev.cloudgame.example:8051/";
    public static final String COLLECT = "https://collect-dev.example:8051/data/collect";
    public static final String INFO_MD5 = "https://dev.host.example:8051/app/gameInfo/getInfoMd5";

    /** The games this backend serves. */
    private static final String GAME_ID = "10113";

    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> AGREEMENTS = new ConcurrentHashMap<>();
    /** Each game's stream servers: ip to server type. */
    private static final Map<String, Map<String, String>> GAME_SERVERS = new ConcurrentHashMap<>();
    private static final List<Release> RELEASES = new CopyOnWriteArrayList<>();
    private static boolean started;

    private static final class Release {
        final String version;
        final String updateType;
        final boolean force;
        final String note;
        final byte[] file;
        final String date = java.time.LocalDate.now().toString();

        Release(String version, String updateType, boolean force, String note, byte[] file) {
            this.version = version;
            this.updateType = updateType;
            this.force = force;
            this.note = note;
            this.file = file;
        }

        String fileName() {
            return "jx3-" + version + (updateType.equals("update") ? ".patch" : ".apk");
        }
    }

    private GameApiServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        resetAgreements();
        StandInServer.get()
                .route(SESSION_API + "verifySession", GameApiServer::verifySession)
                .route(COLLECT, GameApiServer::collect)
                .route(INFO_MD5, call -> StandInServer.json(new JSONObject().put("code", 0).put("data", new JSONArray()
                        .put(new JSONObject().put("protocolMd5", md5(AGREEMENTS.get("protocol"))))
                        .put(new JSONObject().put("netServiceMd5", md5(AGREEMENTS.get("netService"))))
                        .put(new JSONObject().put("privacyMd5", md5(AGREEMENTS.get("privacy")))))))
                .route(API + "app/gameInfo/getInfo", GameApiServer::agreement)
                .route(API + "app/version/*", GameApiServer::version)
                .route(API + "download/*", GameApiServer::download)
                .route(API + "game/gameServerList", GameApiServer::gameServerList);
    }

    /** Gives a game a stream server of a type. */
    public static void addServer(String gameId, String ip, String serverType) {
        GAME_SERVERS.computeIfAbsent(gameId, k -> new TreeMap<>()).put(ip, serverType);
    }

    /** GET game/gameServerList?appId=&gameId=: {code, message, data: {"<server ip>": "<server type>"}}. */
    private static MockResponse gameServerList(StandInServer.Call call) throws Exception {
        String gameId = call.param("gameId");
        if (!call.method.equals("GET") || gameId == null || gameId.isEmpty() || !gameId.equals(call.param("appId"))) {
            return StandInServer.json(new JSONObject().put("code", 1).put("message", "参数错误"));
        }
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> server : GAME_SERVERS.getOrDefault(gameId, new TreeMap<>()).entrySet()) {
            data.put(server.getKey(), server.getValue());
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", data));
    }

    /** The passport whose session the token is, or null. */
    public static String passportOf(String sessionToken) {
        return sessionToken == null ? null : SESSIONS.get(sessionToken);
    }

    /** Changes an agreement's text (type "protocol", "netService", "privacy" or "sdk"), and so its md5. */
    public static void setAgreement(String type, String html) {
        AGREEMENTS.put(type, html);
    }

    public static void resetAgreements() {
        AGREEMENTS.put("netService", "<h3>网络服务使用协议</h3><p>使用云游戏服务前，请遵守本协议的各项约定。</p>");
        AGREEMENTS.put("protocol", "<h3>用户许可协议</h3><p>本软件仅供个人娱乐使用，不得用于商业用途。</p>");
        AGREEMENTS.put("privacy", "<h3>隐私政策</h3><p>我们只收集提供服务所必需的设备与账号信息。</p>");
        AGREEMENTS.put("sdk", "<h3>第三方SDK列表</h3><p>通行证、数据统计与语音SDK。</p>");
    }

    /** Publishes a release: a patch ("update") or a full package ("install"). */
    public static void publishRelease(String version, String updateType, boolean force, String note, byte[] file) {
        RELEASES.add(new Release(version, updateType, force, note, file));
    }

    public static void withdrawReleases() {
        RELEASES.clear();
    }

    private static MockResponse verifySession(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passportId = form.get("passportId");
        if (passportId == null || passportId.isEmpty() || form.get("token") == null || form.get("token").isEmpty()) {
            return failure(1001, "登录信息无效，请重新登录");
        }
        if (!GAME_ID.equals(form.get("gameId")) || !GAME_ID.equals(form.get("appId"))) {
            return failure(1002, "游戏不存在");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, passportId);
        JSONObject data = new JSONObject().put("token", session).put("realIp", "127.0.0.1")
                .put("region", "200;华东").put("operator", "7");
        return StandInServer.json(new JSONObject().put("code", 0).put("data", AESUtil.aesEncrypt(data.toString())));
    }

    private static MockResponse collect(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (form.get("user") == null || !form.get("user").equals(SESSIONS.get(form.get("token")))) {
            return failure(1003, "会话无效");
        }
        return StandInServer.json(new JSONObject().put("code", 0));
    }

    private static MockResponse agreement(StandInServer.Call call) throws Exception {
        String html = AGREEMENTS.get(String.valueOf(call.form().get("type")));
        if (!GAME_ID.equals(call.form().get("gameId")) || html == null) {
            return StandInServer.json(new JSONObject().put("code", 1).put("data", ""));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("data", new JSONArray().put(new JSONObject().put("data", html))));
    }

    /** update: the newest release of the asked type newer than the app; latest: the newest full package. */
    private static MockResponse version(StandInServer.Call call) throws Exception {
        JSONObject asked = new JSONObject(call.body);
        boolean latest = call.path.endsWith("/latest");
        Release found = null;
        for (Release release : RELEASES) {
            boolean wanted = latest ? release.updateType.equals("install")
                    : release.updateType.equals(asked.getString("updateType")) && newer(release.version, asked.getString("version"));
            if (wanted && (found == null || newer(release.version, found.version))) {
                found = release;
            }
        }
        if (found == null) {
            return StandInServer.json(new JSONObject().put("code", 0).put("data", ""));
        }
        JSONObject data = new JSONObject().put("url", API + "download/" + found.fileName()).put("md5", md5(found.file))
                .put("forceUpdate", found.force ? 1 : 0).put("updateType", found.updateType)
                .put("releaseDate", found.date).put("releaseNote", found.note)
                .put("size", String.valueOf(found.file.length / 1024));
        return StandInServer.json(new JSONObject().put("code", 0).put("data", data.toString()));
    }

    private static MockResponse download(StandInServer.Call call) {
        for (Release release : RELEASES) {
            if (call.path.endsWith("/" + release.fileName())) {
                return new MockResponse().setBody(new Buffer().write(release.file));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static MockResponse failure(int code, String message) throws Exception {
        return StandInServer.json(new JSONObject().put("code", code).put("data", AESUtil.aesEncrypt(message)));
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

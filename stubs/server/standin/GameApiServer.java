package standin;

import com.fenredor.cloudgame.jx3.utils.AESUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * release files, and the game server list; and the home screen's API: its game servers
 * (user/gameServerList), network lines (user/regionInfo), balance (user/queryCoin), activation
 * codes (user/codeActivate), the speed test (user/testSpeed, user/endTestSpeed, with a TCP peer
 * that the native getBandWidth reads from at the stand-in's line rate), the texts of
 * app/gameInfo/getInfo and the AI assistant (app/ai/load, app/ai/close). It keeps its own
 * sessions, accounts, codes, servers, lines, agreements and releases; every answer is computed
 * from the request.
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
        startHome();
        StandInServer.get().route(ACTIVATE_API + "login", GameApiServer::hostLogin);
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
        AGREEMENTS.put("policy", "<h3>资费说明</h3><p>云游戏按在线时长扣除云点，每分钟1云点。</p>");
        AGREEMENTS.put("qa", "<h3>常见问题</h3><p>画面卡顿时，可在设置中降低分辨率或帧率。</p>");
        AGREEMENTS.put("log", "<h3>更新日志</h3><p>0.0.678：新增区服选择与网络线路切换。</p>");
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

    // ---- the home screen's API ----

    public static final String ACTIVATE_API = "https://api-cloudgame-dev.example:8051/";
    public static final String AI_API = "https://dev-server.example:8051/";

    /** A player's cloud account: activated or not, and its cloud points. */
    private static final class Account {
        boolean activated;
        int coin;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Activation codes not yet used, with the cloud points each gives; used ones are kept apart. */
    private static final Map<String, Integer> CODES = new ConcurrentHashMap<>();
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();
    private static final List<String[]> HOME_SERVERS = new CopyOnWriteArrayList<>();
    private static final List<String[]> LINES = new CopyOnWriteArrayList<>();
    /** Speed tests begun (test id to passport) and their results. */
    private static final Map<String, String> SPEED_TESTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SPEED_RESULTS = new ConcurrentHashMap<>();
    private static final Set<String> AI_OPEN = ConcurrentHashMap.newKeySet();
    private static volatile int lineRateKbps = 4096;
    private static ServerSocket speedPeer;

    private static void startHome() {
        resetHome();
        StandInServer.get()
                .route(API + "user/gameServerList", GameApiServer::homeServerList)
                .route(API + "user/queryCoin", GameApiServer::queryCoin)
                .route(API + "user/regionInfo", GameApiServer::regionInfo)
                .route(API + "user/testSpeed", GameApiServer::testSpeed)
                .route(API + "user/endTestSpeed", GameApiServer::endTestSpeed)
                .route(API + "app/ai/close", call -> ai(call, false))
                .route(AI_API + "app/ai/load", call -> ai(call, true))
                .route(ACTIVATE_API + "user/codeActivate", GameApiServer::codeActivate);
        try {
            speedPeer = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread peer = new Thread(GameApiServer::servePeer, "stand-in speed peer");
        peer.setDaemon(true);
        peer.start();
    }

    /** The home servers and lines back to the stand-in's own list, the line at its usual rate. */
    public static void resetHome() {
        HOME_SERVERS.clear();
        // regionGroup, displayRegionGroup, regionName, serverName, displayServerName, serverCode, status
        HOME_SERVERS.add(new String[]{"1", "电信区", "电信一区", "梦江南", "梦江南", "s1001", "5"});
        HOME_SERVERS.add(new String[]{"1", "电信区", "电信一区", "唯我独尊", "唯我独尊", "s1002", "6"});
        HOME_SERVERS.add(new String[]{"2", "双线区", "", "测试服", "测试服", "s9001", "5"});
        HOME_SERVERS.add(new String[]{"2", "双线区", "双线一区", "乾坤一掷", "乾坤一掷", "s2001", "7"});
        LINES.clear();
        // operator, region, status (3: closed)
        LINES.add(new String[]{"7", "200", "0"});
        LINES.add(new String[]{"7", "100", "1"});
        LINES.add(new String[]{"8", "200", "0"});
        LINES.add(new String[]{"9", "300", "3"});
        lineRateKbps = 4096;
    }

    /** Puts a home server (by its code) in a status: 4 is under maintenance. */
    public static void setServerStatus(String serverCode, int status) {
        for (String[] server : HOME_SERVERS) {
            if (server[5].equals(serverCode)) {
                server[6] = String.valueOf(status);
            }
        }
    }

    /** What the speed peer sends, in KB a second. */
    public static void setLineRate(int kbps) {
        lineRateKbps = kbps;
    }

    /** A new activation code worth that many cloud points. */
    public static String issueActivationCode(int coins) {
        String code = "JX3" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        CODES.put(code, coins);
        return code;
    }

    /** Activates a passport's cloud account with that many cloud points. */
    public static void activate(String passport, int coins) {
        Account account = account(passport);
        account.activated = true;
        account.coin += coins;
    }

    public static boolean isActivated(String passport) {
        return account(passport).activated;
    }

    /** The result the app reported for its last speed test, "<KB/s>,<delay ms>", or null. */
    public static String speedResultOf(String passport) {
        return SPEED_RESULTS.get(passport);
    }

    public static boolean aiOpenFor(String passport) {
        return AI_OPEN.contains(passport);
    }

    private static Account account(String passport) {
        return ACCOUNTS.computeIfAbsent(passport.toLowerCase(), k -> new Account());
    }

    /** The passport of the request's session (token and user must agree), or null. */
    private static String sessionUser(String token, String user) {
        String passport = passportOf(token);
        return passport != null && passport.equalsIgnoreCase(user) ? passport : null;
    }

    private static MockResponse noSession() throws Exception {
        return StandInServer.json(new JSONObject().put("code", -1).put("message", "登录已失效"));
    }

    private static MockResponse homeServerList(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (sessionUser(form.get("token"), form.get("user")) == null) {
            return noSession();
        }
        JSONArray servers = new JSONArray();
        for (String[] server : HOME_SERVERS) {
            servers.put(new JSONObject().put("regionGroup", server[0]).put("displayRegionGroup", server[1])
                    .put("regionName", server[2]).put("serverName", server[3]).put("displayServerName", server[4])
                    .put("serverCode", server[5]).put("status", Integer.parseInt(server[6])));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("data", new JSONObject().put("serverListInfos", servers)));
    }

    private static MockResponse queryCoin(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passport = sessionUser(form.get("token"), form.get("user"));
        if (passport == null) {
            return noSession();
        }
        Account account = account(passport);
        if (!account.activated) {
            return StandInServer.json(new JSONObject().put("code", 22005).put("message", "用户未激活"));
        }
        return StandInServer.json(new JSONObject().put("code", 0)
                .put("data", AESUtil.aesEncrypt(new JSONObject().put("coin", account.coin).toString())));
    }

    private static MockResponse regionInfo(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (sessionUser(form.get("token"), form.get("user")) == null) {
            return noSession();
        }
        JSONArray lines = new JSONArray();
        for (String[] line : LINES) {
            lines.put(new JSONObject().put("operator", line[0]).put("region", line[1]).put("serverType", line[0])
                    .put("status", Integer.parseInt(line[2])).put("pingServer", "ping_127.0.0.1_" + line[1]));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("data", AESUtil.aesEncrypt(lines.toString())));
    }

    /** Opens a test on the asked line: 22005 not activated, 22008 no cloud points, 22012 line closed. */
    private static MockResponse testSpeed(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passport = sessionUser(form.get("token"), form.get("user"));
        if (passport == null) {
            return noSession();
        }
        Account account = account(passport);
        if (!account.activated) {
            return StandInServer.json(new JSONObject().put("code", 22005));
        }
        if (account.coin <= 0) {
            return StandInServer.json(new JSONObject().put("code", 22008));
        }
        boolean open = false;
        for (String[] line : LINES) {
            open |= line[0].equals(form.get("serverType")) && line[1].equals(form.get("region")) && !line[2].equals("3");
        }
        if (!open) {
            return StandInServer.json(new JSONObject().put("code", 22012));
        }
        String testId = UUID.randomUUID().toString();
        SPEED_TESTS.put(testId, passport);
        JSONObject extend = new JSONObject().put("sharpening", 1).put("keepAlive", 30).put("progressTime", 20);
        JSONObject data = new JSONObject().put("ip", "127.0.0.1").put("port", speedPeer.getLocalPort())
                .put("testId", testId).put("bitrateConfig", "5,1000|20,2000").put("maxDelay", "100")
                .put("maxNetSpeed", "10").put("enableStartRate", "1").put("extend", extend.toString())
                .put("packetRetransmission", "1").put("imageQuality", 2);
        return StandInServer.json(new JSONObject().put("code", 0).put("data", data));
    }

    private static MockResponse endTestSpeed(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passport = sessionUser(form.get("token"), form.get("user"));
        if (passport == null || !passport.equals(SPEED_TESTS.remove(String.valueOf(form.get("testId"))))) {
            return StandInServer.json(new JSONObject().put("code", 1).put("message", "测速不存在"));
        }
        SPEED_RESULTS.put(passport, form.get("testResult"));
        return StandInServer.json(new JSONObject().put("code", 0));
    }

    /** Sends each connection the line's rate for a second, in tenths. */
    private static void servePeer() {
        while (true) {
            try (Socket socket = speedPeer.accept(); OutputStream out = socket.getOutputStream()) {
                byte[] tenth = new byte[lineRateKbps * 1024 / 10];
                for (int i = 0; i < 10; i++) {
                    out.write(tenth);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (IOException e) {
                if (speedPeer.isClosed()) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static MockResponse ai(StandInServer.Call call, boolean open) throws Exception {
        Map<String, String> form = call.form();
        JSONObject param = new JSONObject(AESUtil.aesDecrypt(form.get("param")));
        String passport = sessionUser(form.get("token"), param.optString("user"));
        if (passport == null || !GAME_ID.equals(param.optString("gameId"))) {
            return noSession();
        }
        if (!open) {
            return StandInServer.json(new JSONObject().put("code", AI_OPEN.remove(passport) ? 0 : 1));
        }
        AI_OPEN.add(passport);
        return StandInServer.json(new JSONObject().put("code", 0)
                .put("data", AESUtil.aesEncrypt(new JSONObject().put("url", AI_API + "ai/").toString())));
    }

    /** The body is the AES of {user, gameId, source, activateCode, timestamp}; the token is in the query. */
    private static MockResponse codeActivate(StandInServer.Call call) throws Exception {
        JSONObject asked;
        try {
            asked = new JSONObject(AESUtil.aesDecrypt(call.body));
        } catch (Exception e) {
            return StandInServer.json(new JSONObject().put("code", 25001));
        }
        String passport = sessionUser(call.query.get("token"), asked.optString("user"));
        if (passport == null) {
            return noSession();
        }
        String code = asked.optString("activateCode");
        Account account = account(passport);
        int answer;
        if (USED_CODES.contains(code)) {
            answer = 24010;
        } else if (!CODES.containsKey(code)) {
            answer = 24009;
        } else if (account.activated) {
            answer = 24011;
        } else {
            USED_CODES.add(code);
            account.activated = true;
            account.coin += CODES.remove(code);
            answer = 0;
        }
        return StandInServer.json(new JSONObject().put("code", answer));
    }

    // ---- a host app's start by account and password (sdk.FenredorCloudGameManage) ----

    /** The passwords of the accounts a host app may start the game with, by passport. */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    public static void setPassword(String passport, String password) {
        PASSWORDS.put(passport.toLowerCase(), password);
    }

    /** POST login {appId, deviceId, version, passportId, password: AES}: a new session, {code, data: AES({token})}. */
    private static MockResponse hostLogin(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passport = String.valueOf(form.get("passportId"));
        if (!GAME_ID.equals(form.get("appId"))) {
            return failure(1002, "游戏不存在");
        }
        String password = PASSWORDS.get(passport);
        if (password == null || form.get("password") == null || !password.equals(AESUtil.aesDecrypt(form.get("password")))) {
            return failure(1004, "账号或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, passport);
        return StandInServer.json(new JSONObject().put("code", 0)
                .put("data", AESUtil.aesEncrypt(new JSONObject().put("token", session).toString())));
    }
}

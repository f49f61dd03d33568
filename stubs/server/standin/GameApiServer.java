/*
 * start registers every route once on the shared StandInServer, guarded by started, and opens a
 * loopback speed peer on a daemon thread. All state lives in static collections for the life of
 * the process, so tests seed it and read it back through the public static methods between
 * requests. Sessions from verifySession or hostLogin are keyed by token. Most user-side routes
 * accept a request only when its token maps to the passport it names, compared without case.
 */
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
 * app/gameInfo/getInfo and the AI assistant (app/ai/load, app/ai/close); recharge and pay: the
 * cloud-point and month-card products and their orders (order/listProduct, newCreateOrder,
 * queryOrder, listRecVouchers, and Alipay's notice of a payment), the game-currency gateways,
 * products and orders (charge/loadJx3GatewayInfo, listProduct, createOrder, queryOrder) with
 * their pay page, the older product and order API of the pay-game-time screen, the real-name auth
 * page (loginXoyoAuth), feedback (data/feedback) with its log uploads (user/uploadLog) and the
 * KS3 upload signature (ks3/requestStsToken). It keeps its own sessions, accounts, codes, servers,
 * lines, agreements, releases, products, vouchers, orders and feedback; every answer is computed
 * from the request, and an order is paid only by a test's own payOrder or Alipay's notice.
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
        AGREEMENTS.put("monthCard", "<p>月卡自购买起30天内有效，每日登录领取云点。</p>");
        AGREEMENTS.put("popup", "今晚22:00至24:00停服维护，届时无法进入游戏。");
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
        String certification = PassportServer.certificationOf(passportId, form.get("token"));
        if (certification == null) {
            return failure(1001, "登录信息无效，请重新登录");
        }
        if (!GAME_ID.equals(form.get("gameId")) || !GAME_ID.equals(form.get("appId"))) {
            return failure(1002, "游戏不存在");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, passportId);
        JSONObject data = new JSONObject().put("token", session).put("certification", certification).put("realIp", call.peer)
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
    /** What the speed peer sends, in KB a second. */
    private static final int LINE_RATE_KBPS = 4096;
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
        startRecharge();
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
                byte[] tenth = new byte[LINE_RATE_KBPS * 1024 / 10];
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

    // ---- recharge and pay ----

    /** Hosts of the home screen's orders, of the in-game recharge and of the pay-game-time screen. */
    public static final String ORDER_API = "https://dev-server.example:8051/";
    public static final String GAME_RECHARGE_API = "https://gamma.example:8051/";
    public static final String PAY_TIME_API = "https://sandbox.service.example:8051/";
    public static final String FEEDBACK_API = "https://service-four.example:8051/";
    public static final String PAY_PAGE = "https://pay.example/h5pay";
    public static final String AUTH_PAGE = "https://account.example/xoyo/auth";
    /** The app's WeChat id and the STS token it asks upload signatures with (its configured values). */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String STS_TOKEN = "YOUR_STS_TOKEN";
    private static final String WX_KEY = "standin-wechat-merchant-key";

    /** A product: cloud points (type 2) and month cards (8) by order/*, 月卡 (1), 点卡 (2), 通宝 (6) by charge/*. */
    private static final class Product {
        final String productId;
        final String name;
        final int type;
        final int price;
        final int points;
        final int present;
        final String desc;

        Product(String productId, String name, int type, int price, int points, int present, String desc) {
            this.productId = productId;
            this.name = name;
            this.type = type;
            this.price = price;
            this.points = points;
            this.present = present;
            this.desc = desc;
        }

        JSONObject toJson(int id, int payNum) throws Exception {
            return new JSONObject().put("deleteFlag", 0).put("discount", 1.0).put("gameId", GAME_ID).put("id", id)
                    .put("payNum", payNum).put("present", present).put("presentCount", present).put("price", price)
                    .put("productDesc", desc).put("productId", productId).put("productName", name)
                    .put("productType", type).put("quantity", 1).put("totalNum", points).put("canbuy", 1);
        }
    }

    /** An order: by order/* (amount in fen) or a game-currency order by charge/* (amount in yuan). */
    private static final class Order {
        final String id;
        final String passport;
        final Product product;
        final int amount;
        final String account;
        volatile boolean paid;
        volatile int queries;

        Order(String id, String passport, Product product, int amount, String account) {
            this.id = id;
            this.passport = passport;
            this.product = product;
            this.amount = amount;
            this.account = account;
        }
    }

    /** A voucher given to a player: money off the products it names, in fen. */
    private static final class Voucher {
        final int userVoucherId;
        final String productIds;
        final int price;
        volatile boolean used;

        Voucher(int userVoucherId, String productIds, int price) {
            this.userVoucherId = userVoucherId;
            this.productIds = productIds;
            this.price = price;
        }
    }

    private static final List<Product> CLOUD_PRODUCTS = new CopyOnWriteArrayList<>();
    private static final List<Product> CHARGE_PRODUCTS = new CopyOnWriteArrayList<>();
    /** Game-currency gateways: name to the product types ("1,2,6") sold there. */
    private static final Map<String, String> GATEWAYS = new ConcurrentHashMap<>();
    private static volatile boolean gatewaysClosed;
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, List<Voucher>> VOUCHERS = new ConcurrentHashMap<>();
    /** The vouchers on offer (products, fen off), each player may claim them once; and who has. */
    private static final Map<String, Integer> OFFERED_VOUCHERS = new ConcurrentHashMap<>();
    private static final java.util.Set<String> CLAIMED_VOUCHERS = ConcurrentHashMap.newKeySet();
    /** Feedback by its fId: the player, what was sent, and the object keys of the logs uploaded for it. */
    private static final Map<String, JSONObject> FEEDBACK = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger(1000);

    private static void startRecharge() {
        resetRecharge();
        for (String host : new String[]{API, GAME_RECHARGE_API}) {
            StandInServer.get()
                    .route(host + "order/listProduct", GameApiServer::listProduct)
                    .route(host + "charge/loadJx3GatewayInfo", GameApiServer::gateways)
                    .route(host + "charge/listProduct", GameApiServer::chargeProducts)
                    .route(host + "charge/queryOrder", GameApiServer::queryChargeOrder);
        }
        for (String host : new String[]{ORDER_API, GAME_RECHARGE_API}) {
            StandInServer.get()
                    .route(host + "order/newCreateOrder", GameApiServer::newCreateOrder)
                    .route(host + "charge/createOrder", GameApiServer::createChargeOrder);
        }
        StandInServer.get()
                .route(GAME_RECHARGE_API + "order/queryOrder", GameApiServer::queryOrder)
                .route(GAME_RECHARGE_API + "order/listRecVouchers", GameApiServer::vouchers)
                .route(API + "order/listRecVouchers", GameApiServer::vouchers)
                .route(API + "order/receiveVouchers", GameApiServer::receiveVouchers)
                .route(GAME_RECHARGE_API + "app/gameInfo/getInfo", GameApiServer::agreement)
                .route(API + "order/alipayNotify", GameApiServer::alipayNotify)
                .route(PAY_PAGE, GameApiServer::payPage)
                .route(PAY_TIME_API + "order/listProduct", GameApiServer::payTimeProducts)
                .route(PAY_TIME_API + "order/newCreateOrder", GameApiServer::payTimeOrder)
                .route(API + "loginXoyoAuth", GameApiServer::loginXoyoAuth)
                .route(FEEDBACK_API + "data/feedback", GameApiServer::feedback)
                .route(FEEDBACK_API + "user/uploadLog", GameApiServer::uploadLog)
                .route(FEEDBACK_API + "ks3/requestStsToken", GameApiServer::ks3Signature);
    }

    /** The products and gateways back to the stand-in's own; vouchers and orders stay with their players. */
    public static void resetRecharge() {
        OFFERED_VOUCHERS.clear();
        CLOUD_PRODUCTS.clear();
        CLOUD_PRODUCTS.add(new Product("yd600", "600云点", 2, 600, 600, 0, "600云点;;;首充加赠"));
        CLOUD_PRODUCTS.add(new Product("yd3000", "3000云点", 2, 3000, 3000, 300, "3000云点;;;赠<b>300</b>点"));
        CLOUD_PRODUCTS.add(new Product("mc30", "云端月卡", 8, 3000, 1500, 0, "云端月卡;;;30元;;;30天;;;;;;每日领取50云点"));
        CHARGE_PRODUCTS.clear();
        CHARGE_PRODUCTS.add(new Product("yk1", "月卡", 1, 15, 0, 0, "30天"));
        CHARGE_PRODUCTS.add(new Product("dk1", "点卡", 2, 50, 0, 300, "3000分钟"));
        CHARGE_PRODUCTS.add(new Product("tb50", "通宝", 6, 50, 500, 0, "500通宝"));
        CHARGE_PRODUCTS.add(new Product("tb100", "通宝", 6, 100, 1000, 0, "1000通宝"));
        // the free amount: ordered in units of 10 yuan
        CHARGE_PRODUCTS.add(new Product("tb10", "通宝", 6, 10, 100, 0, "自定义金额"));
        gatewaysClosed = false;
        GATEWAYS.clear();
        GATEWAYS.put("电信一区", "6,1,2");
        GATEWAYS.put("双线一区", "6");
    }

    /** Closes the game-currency gateways for maintenance: their list is refused until the next reset. */
    public static void closeGateways() {
        gatewaysClosed = true;
    }

    /** Gives a player a voucher of that many fen off the products named ("a|b"). */
    public static void giveVoucher(String passport, String productIds, int fen) {
        VOUCHERS.computeIfAbsent(passport.toLowerCase(), k -> new CopyOnWriteArrayList<>())
                .add(new Voucher(NEXT_ID.incrementAndGet(), productIds, fen));
    }

    /** Puts a voucher of that many fen off the products named ("a|b") on offer to every player. */
    public static void offerVoucher(String productIds, int fen) {
        OFFERED_VOUCHERS.put(productIds, fen);
    }

    /** order/receiveVouchers: the player claims the vouchers on offer, once. */
    private static MockResponse receiveVouchers(StandInServer.Call call) throws Exception {
        String passport = sessionUser(call.form().get("token"), aesParam(call).optString("user"));
        if (passport == null) {
            return noSession();
        }
        if (OFFERED_VOUCHERS.isEmpty() || !CLAIMED_VOUCHERS.add(passport.toLowerCase())) {
            return answer(1, "没有可领取的优惠券");
        }
        for (Map.Entry<String, Integer> offer : OFFERED_VOUCHERS.entrySet()) {
            giveVoucher(passport, offer.getKey(), offer.getValue());
        }
        return answer(0, "");
    }

    /** The player pays the order (on WeChat or on the pay page); its cloud points go to the account. */
    public static void payOrder(String orderId) {
        Order order = ORDERS.get(orderId);
        if (order != null && !order.paid) {
            order.paid = true;
            if (CLOUD_PRODUCTS.contains(order.product) && order.passport != null) {
                account(order.passport).coin += order.product.points + order.product.present;
            }
        }
    }

    /** How often the app asked after a game-currency order. */
    public static int queriesOf(String orderId) {
        Order order = ORDERS.get(orderId);
        return order == null ? 0 : order.queries;
    }

    public static boolean isPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        return order != null && order.paid;
    }

    /** A player's orders, newest last: "id product amount account". */
    public static List<String> ordersOf(String passportOrAccount) {
        List<Order> found = new java.util.ArrayList<>();
        for (Order order : ORDERS.values()) {
            if (passportOrAccount.equalsIgnoreCase(order.passport) || passportOrAccount.equals(order.account)) {
                found.add(order);
            }
        }
        found.sort(java.util.Comparator.comparing(order -> Integer.parseInt(order.id.substring(2))));
        List<String> lines = new java.util.ArrayList<>();
        for (Order order : found) {
            lines.add(order.id + " " + order.product.productId + " " + order.amount + " " + order.account);
        }
        return lines;
    }

    /** The feedback a player sent, each {types, detail, contact, logs: [object keys]}. */
    public static List<JSONObject> feedbackOf(String passport) {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject feedback : FEEDBACK.values()) {
            if (passport.equalsIgnoreCase(feedback.optString("user"))) {
                found.add(feedback);
            }
        }
        return found;
    }

    private static JSONObject aesParam(StandInServer.Call call) {
        try {
            return new JSONObject(AESUtil.aesDecrypt(call.form().get("param")));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static MockResponse answer(int code, String message) throws Exception {
        return StandInServer.json(new JSONObject().put("code", code).put("message", message));
    }

    private static Product product(List<Product> products, String productId) {
        for (Product product : products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** order/listProduct: the cloud-point and month-card products, payNum how often the player paid for each. */
    private static MockResponse listProduct(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        String passport = sessionUser(call.form().get("token"), asked.optString("user"));
        if (passport == null) {
            return noSession();
        }
        JSONArray products = new JSONArray();
        for (Product product : CLOUD_PRODUCTS) {
            int paid = 0;
            for (Order order : ORDERS.values()) {
                paid += order.paid && order.product == product && passport.equals(order.passport) ? 1 : 0;
            }
            products.put(product.toJson(products.length() + 1, paid));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", AESUtil.aesEncrypt(products.toString())));
    }

    /**
     * order/newCreateOrder: an order for a product at its price, less the player's voucher, paid by
     * Alipay's app (alisdk: its order string), WeChat's app (wxsdk: the fields of its pay request)
     * or WeChat's QR code (wxapi: the code's link).
     */
    private static MockResponse newCreateOrder(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        String passport = sessionUser(call.form().get("token"), asked.optString("user"));
        if (passport == null) {
            return noSession();
        }
        Product product = product(CLOUD_PRODUCTS, asked.optString("productId"));
        if (product == null || product.price != asked.optInt("price")) {
            return answer(25011, "该商品已下架");
        }
        int amount = product.price;
        if (asked.has("voucherUserId")) {
            Voucher voucher = null;
            for (Voucher mine : VOUCHERS.getOrDefault(passport.toLowerCase(), new CopyOnWriteArrayList<>())) {
                voucher = mine.userVoucherId == asked.getInt("voucherUserId") && !mine.used
                        && java.util.Arrays.asList(mine.productIds.split("\\|")).contains(product.productId) ? mine : voucher;
            }
            if (voucher == null) {
                return answer(25012, "优惠券不可用");
            }
            voucher.used = true;
            amount -= voucher.price;
        }
        Order order = new Order("SO" + NEXT_ID.incrementAndGet(), passport, product, amount, null);
        String attach;
        switch (asked.optString("payType")) {
            case "alisdk":
                attach = alipayOrder(order.id, amount / 100.0, product.name);
                break;
            case "wxsdk":
                attach = weChatPayRequest(order.id).toString();
                break;
            case "wxapi":
                attach = "weixin://wxpay/bizpayurl?pr=" + order.id;
                break;
            default:
                return answer(1, "不支持的支付方式");
        }
        ORDERS.put(order.id, order);
        JSONObject data = new JSONObject().put("attach", attach).put("subOrderId", order.id).put("externalOrderId", order.id);
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", AESUtil.aesEncrypt(data.toString())));
    }

    /** Alipay's order string for the app's pay call: its content and where Alipay tells of the payment. */
    private static String alipayOrder(String orderId, double yuan, String subject) throws Exception {
        JSONObject content = new JSONObject().put("out_trade_no", orderId).put("subject", subject)
                .put("total_amount", String.format(java.util.Locale.ROOT, "%.2f", yuan)).put("product_code", "QUICK_MSECURITY_PAY");
        // The order string carries no sign, while a real Alipay app-pay order string must carry
        // the merchant's sign and sign_type.
        return "app_id=standin-alipay&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + encode(content.toString())
                + "&notify_url=" + encode(API + "order/alipayNotify");
    }

    /** The fields of WeChat's pay request for an order, signed with the merchant's key. */
    private static JSONObject weChatPayRequest(String orderId) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("partnerid", "standin-merchant");
        // The prepayid is derived from the order id rather than issued by WeChat's unified-order
        // API, which lets orderOfPrepayId map it back.
        fields.put("prepayid", "wx" + orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        fields.put("sign", md5(signed.append("key=").append(WX_KEY).toString()).toUpperCase());
        return new JSONObject(fields);
    }

    /** The order a WeChat pay request (its prepayId) was made for. */
    public static String orderOfPrepayId(String prepayId) {
        return prepayId.startsWith("wx") ? prepayId.substring(2) : null;
    }

    private static String encode(String text) throws Exception {
        return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    /** Alipay's notice of a payment of a cloud-point order: the order is paid when its amount (yuan) is the order's. */
    private static MockResponse alipayNotify(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        Order order = ORDERS.get(String.valueOf(form.get("out_trade_no")));
        // Real Alipay notices must be verified by their signature; this one is accepted on trade
        // status, an SO order and the amount alone, with yuan rounded to fen: for example,
        // total_amount 6.00 gives 600, which matches yd600's amount when no voucher was used.
        if (order == null || !"TRADE_SUCCESS".equals(form.get("trade_status"))
                || !order.id.startsWith("SO") || Math.round(Double.parseDouble(form.get("total_amount")) * 100) != order.amount) {
            return new MockResponse().setResponseCode(400).setBody("failure");
        }
        payOrder(order.id);
        return new MockResponse().setBody("success");
    }

    /** order/queryOrder: payStatus "1" once the player's order is paid. */
    private static MockResponse queryOrder(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        String passport = sessionUser(call.form().get("token"), asked.optString("user"));
        Order order = ORDERS.get(asked.optString("orderId"));
        if (passport == null || order == null || !passport.equals(order.passport)) {
            return answer(1, "订单不存在");
        }
        JSONObject data = new JSONObject().put("orderId", order.id).put("payStatus", order.paid ? "1" : "0");
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", AESUtil.aesEncrypt(data.toString())));
    }

    /** order/listRecVouchers: the player's vouchers not used yet ("" when none). */
    private static MockResponse vouchers(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        String passport = sessionUser(call.form().get("token"), asked.optString("user"));
        if (passport == null) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (Voucher voucher : VOUCHERS.getOrDefault(passport.toLowerCase(), new CopyOnWriteArrayList<>())) {
            if (!voucher.used) {
                list.put(new JSONObject().put("activityId", 1).put("description", "指定商品立减").put("endEffectTime", System.currentTimeMillis() + 86_400_000L * 30)
                        .put("id", voucher.userVoucherId).put("name", "立减券").put("num", 1).put("price", voucher.price)
                        .put("productId", voucher.productIds).put("startEffectTime", System.currentTimeMillis()).put("upPrice", 0)
                        .put("user", passport).put("userVoucherId", voucher.userVoucherId).put("voucherId", voucher.userVoucherId));
            }
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", list.length() == 0 ? "" : AESUtil.aesEncrypt(list.toString())));
    }

    /** charge/loadJx3GatewayInfo: the game's open gateways and the product types each sells. */
    private static MockResponse gateways(StandInServer.Call call) throws Exception {
        if (passportOf(call.form().get("token")) == null || !GAME_ID.equals(aesParam(call).optString("gameId"))) {
            return noSession();
        }
        if (gatewaysClosed) {
            return answer(1, "充值系统维护中");
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> gateway : new TreeMap<>(GATEWAYS).entrySet()) {
            list.put(new JSONObject().put("gatewayDesc", gateway.getKey()).put("gameType", gateway.getValue()).put("newZone", "0")
                    .put("gtype", "1").put("orderid", "1").put("paysys_flag", "1").put("gateway", gateway.getKey()));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", list.toString()));
    }

    /** charge/listProduct: the game-currency products, prices in yuan. */
    private static MockResponse chargeProducts(StandInServer.Call call) throws Exception {
        if (passportOf(call.form().get("token")) == null || !GAME_ID.equals(aesParam(call).optString("gameId"))) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (Product product : CHARGE_PRODUCTS) {
            list.put(product.toJson(list.length() + 1, 0));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", list.toString()));
    }

    /**
     * charge/createOrder: an order of game currency for a game account at a gateway that sells the
     * product, at its price, or for the free amount (the 10-yuan product) in units of 10 up to
     * 30000; paid on the pay page (skip_url) by Alipay (alih5) or WeChat (wxh5).
     */
    private static MockResponse createChargeOrder(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        String passport = passportOf(call.form().get("token"));
        if (passport == null) {
            return noSession();
        }
        Product product = product(CHARGE_PRODUCTS, asked.optString("productId"));
        String types = GATEWAYS.get(asked.optString("gateway"));
        int qty = asked.optInt("productQty");
        int price = asked.optInt("price");
        if (asked.optString("user").isEmpty() || types == null || product == null
                || !java.util.Arrays.asList(types.split(",")).contains(String.valueOf(product.type))) {
            return answer(4001, "充值信息有误");
        }
        boolean free = product.price == 10;
        if (free ? qty < 1 || price != qty * 10 || price > 30000 : price != product.price || qty != 1) {
            return answer(4002, "充值金额有误");
        }
        if (!asked.optString("payType").equals("alih5") && !asked.optString("payType").equals("wxh5")) {
            return answer(1, "不支持的支付方式");
        }
        Order order = new Order("VC" + NEXT_ID.incrementAndGet(), passport, product, price, asked.optString("user"));
        ORDERS.put(order.id, order);
        JSONObject data = new JSONObject().put("skip_url", PAY_PAGE + "?vouchCode=" + order.id + "&payType=" + asked.optString("payType"))
                .put("vouchCode", order.id).put("total", String.valueOf(price));
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", data));
    }

    /** charge/queryOrder: status "2" once the order is paid, "1" while it waits. */
    private static MockResponse queryChargeOrder(StandInServer.Call call) throws Exception {
        Order order = ORDERS.get(aesParam(call).optString("vouchCode"));
        if (passportOf(call.form().get("token")) == null || order == null) {
            return answer(1, "订单不存在");
        }
        order.queries++;
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "")
                .put("data", new JSONObject().put("vouchCode", order.id).put("status", order.paid ? "2" : "1")));
    }

    /** The pay page of a game-currency order. */
    private static MockResponse payPage(StandInServer.Call call) {
        Order order = ORDERS.get(String.valueOf(call.query.get("vouchCode")));
        String text = order == null ? "订单不存在" : "订单" + order.id + "：" + order.account + " 充值" + order.amount + "元，"
                + (order.paid ? "已支付" : "待支付");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><p>" + text + "</p></body></html>");
    }

    /** The pay-game-time screen's products (plain form gameId; data a plain array). */
    private static MockResponse payTimeProducts(StandInServer.Call call) throws Exception {
        if (!GAME_ID.equals(call.form().get("gameId"))) {
            return answer(1, "游戏不存在");
        }
        JSONArray list = new JSONArray();
        for (Product product : CLOUD_PRODUCTS) {
            list.put(product.toJson(list.length() + 1, 0));
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("data", list));
    }

    /** The pay-game-time screen's order: {messageCode: {code}, data: AES of Alipay's order string}. */
    private static MockResponse payTimeOrder(StandInServer.Call call) throws Exception {
        JSONObject asked = aesParam(call);
        Product product = product(CLOUD_PRODUCTS, asked.optString("productId"));
        if (product == null || product.price != asked.optLong("price") || !"alipaySdk".equals(asked.optString("payType"))) {
            return StandInServer.json(new JSONObject().put("messageCode", new JSONObject().put("code", 1).put("message", "下单失败")));
        }
        Order order = new Order("SO" + NEXT_ID.incrementAndGet(), null, product, product.price, asked.optString("user"));
        ORDERS.put(order.id, order);
        return StandInServer.json(new JSONObject().put("messageCode", new JSONObject().put("code", 0))
                .put("data", AESUtil.aesEncrypt(alipayOrder(order.id, product.price / 100.0, product.name))));
    }

    /** loginXoyoAuth: the account page (activation or real-name auth) for the session's player, back to redirect_uri. */
    private static MockResponse loginXoyoAuth(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String passport = passportOf(form.get("token"));
        if (passport == null || !GAME_ID.equals(form.get("gameId")) || form.get("redirect_uri") == null) {
            return answer(-1, "登录已失效");
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("data", AUTH_PAGE + "?passportId=" + encode(passport)
                + "&redirect_uri=" + encode(form.get("redirect_uri"))));
    }

    /** data/feedback: the player's feedback, kept under its fId. */
    private static MockResponse feedback(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (sessionUser(form.get("token"), form.get("user")) == null || form.get("fId") == null) {
            return noSession();
        }
        JSONObject sent = new JSONObject(form.get("data")).put("user", form.get("user")).put("logs", new JSONArray());
        FEEDBACK.put(form.get("fId"), sent);
        return answer(0, "");
    }

    /** user/uploadLog: a log the player put in the bucket, added to the feedback it goes with. */
    private static MockResponse uploadLog(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        JSONObject feedback = FEEDBACK.get(String.valueOf(form.get("fId")));
        boolean stored = false;
        for (String object : com.ksyun.ks3.services.Ks3Client.OBJECTS.keySet()) {
            stored |= object.endsWith("/" + form.get("bucket") + "/" + form.get("objectKey"));
        }
        if (sessionUser(form.get("token"), form.get("userName")) == null || feedback == null || !stored) {
            return answer(1, "日志不存在");
        }
        feedback.getJSONArray("logs").put(form.get("objectKey"));
        return answer(0, "");
    }

    /** ks3/requestStsToken: the bucket owner's signature of an upload to a log bucket, for the app's STS token. */
    private static MockResponse ks3Signature(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String bucket = String.valueOf(form.get("bucketName"));
        if (!STS_TOKEN.equals(call.query.get("token")) || !bucket.startsWith("cg-userlog-")) {
            return answer(1, "无权上传");
        }
        // the resource comes as the object's key, or as the whole "/bucket/key"
        String resource = String.valueOf(form.get("resource"));
        String stringToSign = form.get("httpMethod") + "\n" + form.get("contentMD5") + "\n" + form.get("contentType") + "\n"
                + form.get("date") + "\n" + form.get("headers") + (resource.startsWith("/" + bucket + "/") ? resource : "/" + bucket + "/" + resource);
        return StandInServer.json(new JSONObject().put("code", 0).put("data", com.ksyun.ks3.services.Ks3Client.signature(stringToSign)));
    }
}

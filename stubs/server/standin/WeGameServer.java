package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the WeGame sign-in SDK's servers (and, for its sign-in, the QQ and WeChat servers
 * behind them): the SDK's config files on config.example, and on m.portal.example its report
 * endpoint and the oauth2.0 paths for sign-in, token refresh, channel info, profiles, the judge
 * (anti-addiction) rules, privacy consent, privileges and purchases. It keeps the game the app is
 * registered as, the accounts, the codes and tokens it issued with their expiry, and purchases;
 * every answer is computed from the request. A purchase exists only when a test's own call grants
 * it.
 */
public final class WeGameServer {

    /** Seconds between the SDK's heartbeat reports for a game that has no interval of its own. */
    private static final int DEFAULT_REPORT_SPAN = 30;
    /** The game the app's manifest names (placeholders, see README). */
    private static final String GAME_APPID = "wga_appid_placeholder";
    private static final String GAME_APP_KEY = "wga_app_key_placeholder";
    public static final String GAME_ID = "2000001";
    /** Lifetimes in seconds: access tokens; refresh tokens and cts (the long sign-in tickets). */
    private static final int ACCESS_TOKEN_SECONDS = 7200;
    private static final int TICKET_SECONDS = 30 * 24 * 3600;
    private static final int REFRESH_AT_SPAN = 1800;
    private static final int REFRESH_CT_SPAN = 7200;
    private static final int CHECK_SPAN = 30;
    private static final int REPORT_TICK = 300;

    private static final String CONFIG = "/sdk/config/";
    private static final String REPORT = "/api/mobile/lua/proxy/index/mwg_report_svr/sdk_report";
    private static final String OAUTH = "https://m.portal.example/web/oauth2.0/";

    /** Config files by their path under /sdk/config/. */
    private static final Map<String, JSONObject> CONFIG_FILES = new ConcurrentHashMap<>();
    /** Heartbeat interval in seconds by game (the report's rail_gameid). */
    private static final Map<String, Integer> REPORT_SPANS = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** WeGame authorization codes, WeChat codes and QQ access tokens, each to what it grants. */
    private static final Map<String, AuthCode> WEGAME_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Account> WECHAT_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Account> QQ_TOKENS = new ConcurrentHashMap<>();
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean started;

    private WeGameServer() {
    }

    /** A WeGame user and what the servers hold about them for the game. */
    public static final class Account {
        public final String railId = String.valueOf(100000 + COUNTER.incrementAndGet());
        public final String qqOpenId = "QQ" + token().substring(0, 16).toUpperCase();
        public final String nickName;
        /** The channel the user came from last month (get_channel_info). */
        public String regChannel = "10000";
        public final List<String> privileges = new CopyOnWriteArrayList<>();
        /** Judge instructions answered at sign-in; modal 1 ones hold until the user is certified. */
        public final List<JSONObject> instructions = new CopyOnWriteArrayList<>();
        /** Rules the SDK reported as carried out (reportExecute), as "rule_name/trace_id". */
        public final List<String> executed = new CopyOnWriteArrayList<>();
        /** The user has not yet agreed to the game's privacy policy. */
        public volatile boolean privacyPending;
        /** The user has passed the real-name check that modal instructions ask for. */
        public volatile boolean certified;
        /** Purchases (game id to expiry in epoch seconds, -1: never); only a test's own call adds one. */
        public final Map<String, Long> purchases = new ConcurrentHashMap<>();
        boolean signedInBefore;

        Account(String nickName) {
            this.nickName = nickName;
        }

        /** Adds a judge instruction (type 1 tip, 2 tip and sign out, 3 web page). */
        public Account judge(int type, String msg, String url, int modal) {
            try {
                instructions.add(new JSONObject().put("type", type).put("title", "提示").put("msg", msg)
                        .put("url", url).put("modal", modal).put("ruleName", "rule" + COUNTER.incrementAndGet()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }

    private static final class AuthCode {
        final Account account;
        final String appid;
        final String challenge;
        final long expiry = System.currentTimeMillis() + 600_000;

        AuthCode(Account account, String appid, String challenge) {
            this.account = account;
            this.appid = appid;
            this.challenge = challenge;
        }
    }

    /** One sign-in: its access token and its long ticket (WeGame refresh token or ct). */
    private static final class Session {
        final Account account;
        final String channel;
        volatile String accessToken = token();
        volatile long accessExpiry = System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L;
        volatile String ticket = token();
        volatile long ticketExpiry = System.currentTimeMillis() + TICKET_SECONDS * 1000L;

        Session(Account account, String channel) {
            this.account = account;
            this.channel = channel;
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        CONFIG_FILES.put("v1.0.0/launchfrom.json", launchSources());
        StandInServer.get()
                .route("https://config.example" + CONFIG + "*", WeGameServer::config)
                .route("https://m.portal.example" + REPORT, WeGameServer::report)
                .route(OAUTH + "*", WeGameServer::oauth);
    }

    /** Sets the heartbeat interval the report endpoint answers for a game. */
    public static void setReportSpan(String railGameId, int seconds) {
        REPORT_SPANS.put(railGameId, seconds);
    }

    public static Account newAccount(String nickName) {
        Account account = new Account(nickName);
        ACCOUNTS.put(account.railId, account);
        return account;
    }

    /** The WeGame app's sign-in for a user: a code that union_login takes once with its verifier. */
    public static String issueWeGameCode(Account account, String appid, String codeChallenge) {
        String code = token();
        WEGAME_CODES.put(code, new AuthCode(account, appid, codeChallenge));
        return code;
    }

    /** WeChat's sign-in for a user: a code that union_login takes once. */
    public static String issueWeChatCode(Account account) {
        String code = token();
        WECHAT_CODES.put(code, account);
        return code;
    }

    /** QQ's sign-in for a user: an access token for the user's QQ openid. */
    public static String issueQQToken(Account account) {
        String token = token();
        QQ_TOKENS.put(token, account);
        return token;
    }

    /** Lets every token and ticket of a user run out, as time would. */
    public static void expire(Account account) {
        for (Session session : SESSIONS) {
            if (session.account == account) {
                session.accessExpiry = System.currentTimeMillis() - 1;
                session.ticketExpiry = System.currentTimeMillis() - 1;
            }
        }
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

    private static synchronized MockResponse oauth(StandInServer.Call call) throws Exception {
        String name = call.path.substring("/web/oauth2.0/".length());
        boolean get = "GET".equals(call.method);
        if (get != (name.equals("get_channel_info") || name.equals("user/get_profile") || name.equals("get_wx_info"))) {
            return new MockResponse().setResponseCode(405).setBody("wrong method");
        }
        JSONObject in = get ? new JSONObject(call.query) : new JSONObject(call.body);
        JSONObject answer;
        switch (name) {
            case "union_login":
                answer = unionLogin(in);
                break;
            case "refresh_token_proxy":
                answer = refreshToken(in);
                break;
            case "refresh_ct_proxy":
            case "refresh_at_proxy":
                answer = refreshCt(in, name.equals("refresh_ct_proxy"));
                break;
            case "get_channel_info":
            case "user/get_profile":
            case "get_wx_info":
                answer = profile(in, name);
                break;
            case "check_user_login":
                answer = checkLogin(in);
                break;
            case "judgeTiming":
            case "judgeLogin":
                answer = judge(in, name.equals("judgeLogin"));
                break;
            case "reportExecute":
                answer = reportExecute(in);
                break;
            case "set_privacy_status":
                answer = setPrivacy(in);
                break;
            case "get_game_privilege":
                answer = privileges(in);
                break;
            case "QueryUserGame":
                answer = queryUserGame(in);
                break;
            case "login_button_config":
                answer = new JSONObject().put("show", GAME_APPID.equals(in.optString("app_id")) ? 1 : 0);
                break;
            default:
                return new MockResponse().setResponseCode(404).setBody("no such path");
        }
        return StandInServer.json(answer);
    }

    /** Exchanges a WeGame code (with its PKCE verifier), a QQ token or a WeChat code for a session. */
    private static JSONObject unionLogin(JSONObject in) throws Exception {
        if (!GAME_APPID.equals(in.optString("appid")) || !GAME_APP_KEY.equals(in.optString("app_key"))) {
            return failure(10001, "appid或app_key无效");
        }
        Account account;
        String channel;
        if ("wegame_login".equals(in.optString("login_type"))) {
            AuthCode code = WEGAME_CODES.remove(in.optString("code"));
            if (code == null || code.expiry < System.currentTimeMillis() || !GAME_APPID.equals(code.appid)) {
                return failure(10002, "授权码无效");
            }
            if (!code.challenge.equals(s256(in.optString("code_verifier")))) {
                return failure(10003, "code_verifier不匹配");
            }
            account = code.account;
            channel = "WeGame";
        } else if (in.optInt("third_type") == 0) {
            account = QQ_TOKENS.get(in.optString("login_state_token"));
            if (account == null || !account.qqOpenId.equals(in.optString("login_state_openid"))) {
                return failure(10004, "QQ登录态无效");
            }
            channel = "QQ";
        } else {
            account = WECHAT_CODES.remove(in.optString("login_state_token"));
            if (account == null) {
                return failure(10005, "微信授权码无效");
            }
            channel = "WeChat";
        }
        Session session = new Session(account, channel);
        SESSIONS.add(session);
        JSONObject answer = profileOf(account).put("code", 0).put("openid", account.railId)
                .put("access_token", session.accessToken).put("expires_in", ACCESS_TOKEN_SECONDS)
                .put("at_expires", ACCESS_TOKEN_SECONDS).put("refresh_at_span", REFRESH_AT_SPAN)
                .put("refresh_ct_span", REFRESH_CT_SPAN).put("is_new_user", account.signedInBefore ? 0 : 1)
                .put("gender", 1).put(channel.equals("WeGame") ? "refresh_token" : "ct", session.ticket);
        account.signedInBefore = true;
        if (account.privacyPending) {
            answer.put("privacy_policy", new JSONObject().put("privacy_policy_title", "隐私政策更新")
                    .put("privacy_descriptions", "请阅读并同意《隐私政策》后继续游戏")
                    .put("privacy_policy_list", new JSONArray().put(new JSONObject()
                            .put("privacy_policy_name", "《隐私政策》")
                            .put("privacy_policy_url", "https://m.portal.example/app/privacy.html"))));
        }
        JSONArray instructions = instructionsFor(account, false);
        if (instructions.length() > 0) {
            answer.put("judge_login_info", new JSONObject().put("instructions", instructions)
                    .put("trace_id", "trace" + COUNTER.incrementAndGet()));
        }
        return answer;
    }

    private static JSONObject refreshToken(JSONObject in) throws Exception {
        Session session = byTicket(in.optString("refresh_token"));
        if (session == null || !session.channel.equals("WeGame") || session.ticketExpiry < System.currentTimeMillis()) {
            return new JSONObject().put("error", "invalid_grant").put("error_description", "refresh_token已失效");
        }
        renewAccessToken(session);
        return new JSONObject().put("access_token", session.accessToken).put("expires_in", ACCESS_TOKEN_SECONDS)
                .put("refresh_token", session.ticket);
    }

    /** refresh_ct_proxy renews the ct and the access token, refresh_at_proxy the access token. */
    private static JSONObject refreshCt(JSONObject in, boolean renewCt) throws Exception {
        Session session = byTicket(in.optString("ct"));
        if (session == null || session.channel.equals("WeGame") || !GAME_APPID.equals(in.optString("appid"))
                || !session.account.railId.equals(in.optString("openid"))) {
            return new JSONObject().put("error", "error").put("error_description", "ct无效");
        }
        if (session.ticketExpiry < System.currentTimeMillis()) {
            return new JSONObject().put("is_timeout", 1);
        }
        renewAccessToken(session);
        JSONObject answer = new JSONObject().put("is_timeout", 0).put("access_token", session.accessToken);
        if (!renewCt) {
            return answer.put("expires", ACCESS_TOKEN_SECONDS);
        }
        session.ticket = token();
        session.ticketExpiry = System.currentTimeMillis() + TICKET_SECONDS * 1000L;
        return answer.put("ct", session.ticket).put("refresh_ct_span", REFRESH_CT_SPAN)
                .put("at_expires", ACCESS_TOKEN_SECONDS).put("refresh_at_span", REFRESH_AT_SPAN);
    }

    /** get_channel_info, user/get_profile and get_wx_info: what the access token's user is. */
    private static JSONObject profile(JSONObject in, String name) throws Exception {
        Session session = byAccessToken(in.optString("access_token"));
        if (session == null) {
            return new JSONObject().put("error", "error").put("error_description", "access_token无效");
        }
        if (name.equals("get_channel_info")) {
            return new JSONObject().put("last_month_channel", session.account.regChannel);
        }
        return profileOf(session.account).put("gender", 1);
    }

    private static JSONObject checkLogin(JSONObject in) throws Exception {
        Session session = byTicket(in.optString("token"));
        boolean valid = session != null && session.ticketExpiry >= System.currentTimeMillis()
                && session.account.railId.equals(in.optString("openid"));
        JSONObject answer = new JSONObject().put("check_span", CHECK_SPAN).put("is_valid", valid ? 1 : 0);
        return valid ? answer : answer.put("invalid_code", 1012).put("invalid_msg", "登录已失效，请重新登录");
    }

    /** judgeTiming takes the play time; judgeLogin answers the instructions that still hold the user. */
    private static JSONObject judge(JSONObject in, boolean onlyHolding) throws Exception {
        Session session = byAccessToken(in.optString("access_token"));
        if (session == null) {
            return failure(10006, "access_token无效").put("result", 1);
        }
        JSONObject answer = new JSONObject().put("result", 0).put("trace_id", "trace" + COUNTER.incrementAndGet());
        if (onlyHolding) {
            return answer.put("instructions", instructionsFor(session.account, true));
        }
        return answer.put("report_tick", REPORT_TICK).put("instructions", new JSONArray());
    }

    private static JSONObject reportExecute(JSONObject in) throws Exception {
        Session session = byAccessToken(in.optString("access_token"));
        if (session == null || !session.account.railId.equals(in.optString("rail_id"))) {
            return new JSONObject().put("result", 1);
        }
        session.account.executed.add(in.optString("rule_name") + "/" + in.optString("trace_id"));
        return new JSONObject().put("result", 0);
    }

    private static JSONObject setPrivacy(JSONObject in) throws Exception {
        Account account = ACCOUNTS.get(in.optString("rail_id"));
        if (account == null || !GAME_ID.equals(in.optString("game_id"))) {
            return new JSONObject().put("result", 1);
        }
        account.privacyPending = false;
        return new JSONObject().put("result", 0);
    }

    private static JSONObject privileges(JSONObject in) throws Exception {
        Session session = byAccessToken(in.optString("access_token"));
        if (session == null || !GAME_APPID.equals(in.optString("appid"))) {
            return new JSONObject().put("error", "error");
        }
        return new JSONObject().put("privilege", new JSONArray(session.account.privileges));
    }

    private static JSONObject queryUserGame(JSONObject in) throws Exception {
        Session session = byAccessToken(in.optString("access_token"));
        if (session == null) {
            return new JSONObject().put("result", 1).put("msg", "access_token无效");
        }
        Long expiry = session.account.purchases.get(in.optString("game_id"));
        JSONObject answer = new JSONObject().put("result", 0);
        return expiry == null ? answer : answer.put("user_game", new JSONObject().put("expired_time", expiry));
    }

    private static JSONObject profileOf(Account account) throws JSONException {
        return new JSONObject().put("rail_id", account.railId).put("pc_rail_id", account.railId)
                .put("client_id", GAME_APPID).put("nick_name", account.nickName)
                .put("avatar_url", "https://m.portal.example/avatar/" + account.railId + ".png")
                .put("rail_game_id", GAME_ID).put("login_account_type", "1");
    }

    /** The user's instructions; a modal one holds until the user is certified. */
    private static JSONArray instructionsFor(Account account, boolean onlyHolding) {
        JSONArray found = new JSONArray();
        for (JSONObject instruction : account.instructions) {
            boolean holding = instruction.optInt("modal") == 1 && !account.certified;
            if (holding || !onlyHolding && instruction.optInt("modal") != 1) {
                found.put(instruction);
            }
        }
        return found;
    }

    private static void renewAccessToken(Session session) {
        session.accessToken = token();
        session.accessExpiry = System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L;
    }

    private static Session byAccessToken(String accessToken) {
        for (Session session : SESSIONS) {
            if (session.accessToken.equals(accessToken) && session.accessExpiry >= System.currentTimeMillis()) {
                return session;
            }
        }
        return null;
    }

    /** The session a ticket (a WeGame refresh token, or a QQ or WeChat ct) belongs to. */
    private static Session byTicket(String ticket) {
        for (Session session : SESSIONS) {
            if (session.ticket.equals(ticket)) {
                return session;
            }
        }
        return null;
    }

    private static JSONObject failure(int code, String description) throws JSONException {
        return new JSONObject().put("code", code).put("error_description", description);
    }

    private static String s256(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

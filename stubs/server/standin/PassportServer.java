package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;

/**
 * Stand-in for the passport SDK's servers (com.obdetix): the account API on the release host that
 * BaseApiRequestUrl names (https://api.example:11443/v3/...) and the stats host that HttpReport
 * posts to. It checks each request's sign against the app's key, keeps its own accounts, tokens and
 * SMS codes (the "SMS" a code goes out by is kept here for the test to read), and answers from them.
 */
public final class PassportServer {

    public static final String API = "https://api.example:11443/v3/*";
    public static final String STATS = "http://stats.example:6015/i/kspsdk";

    /** The apps this server knows, appId to appKey: the app's own pair. */
    private static final Map<String, String> APPS = Map.of("YOUR_APP_ID", "YOUR_APP_KEY");
    private static final long RESEND_WAIT_MS = 60_000;
    private static final long CODE_LIFE_MS = 5 * 60_000;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Sms> SMS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(100_000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean reachable = true;
    private static boolean started;

    private static final class Account {
        final String passportId;
        final String uid = String.valueOf(NEXT_UID.incrementAndGet());
        final String passwordDigest;
        final String phone;
        String token;

        Account(String passportId, String passwordDigest, String phone) {
            this.passportId = passportId;
            this.passwordDigest = passwordDigest;
            this.phone = phone;
        }
    }

    private static final class Sms {
        final String code;
        final long sentAt = System.currentTimeMillis();

        Sms(String code) {
            this.code = code;
        }
    }

    private PassportServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        StandInServer.get()
                .route(API, PassportServer::answer)
                .route(STATS, call -> StandInServer.json(new JSONObject().put("code", 1)));
        started = true;
    }

    /** Opens an account; the phone may be null. */
    public static void addAccount(String passportId, String password, String phone) {
        ACCOUNTS.put(passportId.toLowerCase(), new Account(passportId.toLowerCase(), digest(password), phone));
    }

    /** The last code sent by SMS to the phone, or null. */
    public static String smsSentTo(String phone) {
        Sms sms = SMS.get(phone);
        return sms == null ? null : sms.code;
    }

    /** While false, the API cuts every connection before answering, as a lost network would. */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    private static MockResponse answer(StandInServer.Call call) throws Exception {
        if (!reachable) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        String appKey = APPS.get(String.valueOf(call.query.get("appId")));
        if (appKey == null) {
            return reply(10, "应用不存在");
        }
        if (!sign(call.query, action, appKey).equals(call.query.get("sign"))) {
            return reply(1001, "签名错误");
        }
        String passportId = call.query.get("passportId");
        switch (action) {
            case "login":
                return login(find(passportId), call.query.get("password"));
            case "passport":
                return find(passportId) != null ? reply(1, "账号已存在") : reply(701, "该账号不存在");
            case "loginCaptcha":
                return loginCaptcha(passportId);
            case "loginBySms":
                return loginBySms(passportId, call.query.get("captcha"));
            case "sendSmsCaptcha":
                return sendSms(call.query.get("phone"), null);
            default:
                return new MockResponse().setResponseCode(404).setBody("no such API: " + action);
        }
    }

    /** The SDK's sign: Base64 of the MD5 of "params:action:appKey", params as sent, without sign. */
    private static String sign(Map<String, String> query, String action, String appKey) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                params.append(params.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return Base64.getEncoder().encodeToString(md5(params + ":" + action + ":" + appKey));
    }

    private static MockResponse login(Account account, String passwordDigest) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        if (account.passwordDigest == null || !account.passwordDigest.equals(passwordDigest)) {
            return reply(702, "密码错误");
        }
        return loggedIn(account);
    }

    private static MockResponse loginCaptcha(String passportId) throws Exception {
        Account account = find(passportId);
        String phone = account != null ? account.phone : isPhone(passportId) ? passportId : null;
        if (account == null && phone == null) {
            return reply(701, "该账号不存在");
        }
        if (phone == null) {
            return reply(709, "该账号未绑定手机");
        }
        return sendSms(phone, fuzzy(phone));
    }

    /** A phone that has no account yet gets one when its code is right. */
    private static MockResponse loginBySms(String passportId, String captcha) throws Exception {
        Account account = find(passportId);
        String phone = account != null ? account.phone : isPhone(passportId) ? passportId : null;
        Sms sms = phone == null ? null : SMS.get(phone);
        if (sms == null || captcha == null || !sms.code.equals(captcha)) {
            return reply(602, "验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > CODE_LIFE_MS) {
            return reply(601, "验证码已过期");
        }
        SMS.remove(phone);
        if (account == null) {
            account = new Account(phone, null, phone);
            ACCOUNTS.put(phone, account);
        }
        return loggedIn(account);
    }

    private static MockResponse sendSms(String phone, String fuzzyMobile) throws Exception {
        if (!isPhone(phone)) {
            return reply(603, "手机号为空");
        }
        Sms last = SMS.get(phone);
        if (last != null && System.currentTimeMillis() - last.sentAt < RESEND_WAIT_MS) {
            return reply(604, "操作过于频繁");
        }
        SMS.put(phone, new Sms(String.format("%06d", RANDOM.nextInt(1_000_000))));
        JSONObject body = new JSONObject().put("code", 1).put("msg", "验证码已发送");
        return StandInServer.json(fuzzyMobile == null ? body : body.put("fuzzyMobile", fuzzyMobile));
    }

    private static MockResponse loggedIn(Account account) throws Exception {
        account.token = UUID.randomUUID().toString().replace("-", "");
        boolean hasPhone = account.phone != null;
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "登录成功")
                .put("token", account.token).put("passportId", account.passportId).put("uid", account.uid)
                .put("certification", "0").put("fuzzyMobile", hasPhone ? fuzzy(account.phone) : "")
                .put("hasBindedPhone", hasPhone));
    }

    /** An account by its passport id, or by the phone bound to it. */
    private static Account find(String passportId) {
        if (passportId == null) {
            return null;
        }
        Account account = ACCOUNTS.get(passportId.toLowerCase());
        if (account != null) {
            return account;
        }
        for (Account each : ACCOUNTS.values()) {
            if (passportId.equals(each.phone)) {
                return each;
            }
        }
        return null;
    }

    private static MockResponse reply(int code, String msg) throws Exception {
        return StandInServer.json(new JSONObject().put("code", code).put("msg", msg));
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    private static String fuzzy(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The password as the SDK sends it: Base64 of its MD5. */
    private static String digest(String password) {
        return Base64.getEncoder().encodeToString(md5(password.trim()));
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

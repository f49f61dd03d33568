package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;

/**
 * Stand-in for the passport SDK's servers (com.obdetix): the account and pay API on the release host
 * that BaseApiRequestUrl names (https://api.example:11443/v3/...) and the stats host that HttpReport
 * posts to. It checks each request's sign against the app's key, keeps its own accounts (passport,
 * phone, mail and guest), tokens, codes sent by SMS or mail (kept here for the test to read) and ID
 * card checks, answers from them, and makes a numbered WeChat pay code for each order it is asked for.
 */
public final class PassportServer {

    public static final String API = "https://api.example:11443/v3/*";
    public static final String STATS = "http://stats.example:6015/i/kspsdk";

    /** The apps this server knows, appId to appKey: the app's own pair. */
    private static final Map<String, String> APPS = Map.of("YOUR_APP_ID", "YOUR_APP_KEY");
    private static final long RESEND_WAIT_MS = 60_000;
    private static final long CODE_LIFE_MS = 5 * 60_000;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Accounts by uid. */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Codes by the phone or mail address they were sent to. */
    private static final Map<String, Sms> SMS = new ConcurrentHashMap<>();
    /** Phone numbers by the one-click token the carrier gave for them. */
    private static final Map<String, String> CARRIER_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(100_000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean reachable = true;
    private static boolean started;

    private static final class Account {
        final String uid = String.valueOf(NEXT_UID.incrementAndGet());
        /** Null for a guest that has no passport bound yet. */
        String passportId;
        String passwordDigest;
        String phone;
        String email;
        String expId;
        String token;
        LocalDate birthDate;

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

    /** Opens an account and answers its uid; the phone may be null. */
    public static String addAccount(String passportId, String password, String phone) {
        Account account = new Account(passportId.toLowerCase(), digest(password), phone);
        ACCOUNTS.put(account.uid, account);
        return account.uid;
    }

    /** Keeps the birth date of a valid ID card for the account, as its real-name check would. */
    public static void verifyIdCard(String passportId, String cardId) {
        find(passportId).birthDate = birthDate(cardId);
    }

    /** The real-name state of the passport if the token is the one this server issued to it, else null. */
    public static String certificationOf(String passportId, String token) {
        Account account = find(passportId);
        return account == null || token == null || !token.equals(account.token) ? null : certification(account);
    }

    /** "0" until the account's ID card is verified, then "1" for a minor and "2" for an adult. */
    private static String certification(Account account) {
        if (account.birthDate == null) {
            return "0";
        }
        return Period.between(account.birthDate, LocalDate.now()).getYears() < 18 ? "1" : "2";
    }

    /** The last code sent by SMS to the phone, or null. */
    public static String smsSentTo(String phone) {
        Sms sms = SMS.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The last code mailed to the address, or null. */
    public static String mailSentTo(String email) {
        return smsSentTo(email);
    }

    /** The token a carrier's one-click login gives the app on a device whose SIM has this phone. */
    public static String carrierToken(String phone) {
        String token = UUID.randomUUID().toString();
        CARRIER_TOKENS.put(token, phone);
        return token;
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
        Map<String, String> q = call.query;
        String appKey = APPS.get(String.valueOf(q.get("appId")));
        if (appKey == null) {
            return reply(10, "应用不存在");
        }
        if (!sign(q, action, appKey).equals(q.get("sign"))) {
            return reply(1001, "签名错误");
        }
        String passportId = q.get("passportId");
        switch (action) {
            case "login":
                // the guest login shares the path; it names no passport, only the token it holds
                return passportId == null ? guest(q.get("token"))
                        : login(find(passportId), q.get("password"));
            case "passport":
                return find(passportId) != null ? reply(1, "账号已存在") : reply(701, "该账号不存在");
            case "loginCaptcha":
                return loginCaptcha(passportId);
            case "loginBySms":
                return loginBySms(passportId, q.get("captcha"));
            case "sendSmsCaptcha":
                return sendCode(q.get("phone"), isPhone(q.get("phone")), null);
            case "sendEmailCaptcha":
                return sendCode(q.get("email"), isEmail(q.get("email")), null);
            case "register":
                return register(q);
            case "loginByToken":
                Account byToken = byToken(q.get("token"));
                return byToken == null ? reply(706, "登录已失效，请重新登录") : loggedIn(byToken);
            case "oneClickLogin":
                return oneClickLogin(CARRIER_TOKENS.remove(String.valueOf(q.get("oneClickToken"))));
            case "forgotPassword":
                return forgotPassword(find(passportId));
            case "changePassword":
                return changePassword(find(passportId), q);
            case "bindPhone":
                return bindPhone(find(passportId), q);
            case "bindPassport":
                return bindPassport(q);
            case "verifyCardId":
                return verifyCardId(find(passportId), q.get("name"), q.get("cardId"));
            case "antiAddiction":
                return antiAddiction(find(passportId));
            case "reapAccountInfo":
                return accountInfo(find(passportId));
            case "rechargeNotice":
                return rechargeNotice(q);
            case "createWxQrCode":
                return wxQrCode(find(passportId), q);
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

    /** The guest account whose token the device holds, or a new guest account. */
    private static MockResponse guest(String token) throws Exception {
        Account account = byToken(token);
        if (account == null || account.passportId != null) {
            account = new Account(null, null, null);
            account.expId = "E" + account.uid;
            ACCOUNTS.put(account.uid, account);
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
        return sendCode(phone, true, fuzzy(phone));
    }

    /** A phone that has no account yet gets one when its code is right. */
    private static MockResponse loginBySms(String passportId, String captcha) throws Exception {
        Account account = find(passportId);
        String phone = account != null ? account.phone : isPhone(passportId) ? passportId : null;
        JSONObject refused = useCode(phone, captcha);
        return refused != null ? StandInServer.json(refused) : loggedIn(account != null ? account : open(phone, null, phone));
    }

    private static MockResponse oneClickLogin(String phone) throws Exception {
        if (phone == null) {
            return reply(707, "一键登录失败，请换一种方式登录");
        }
        Account account = find(phone);
        return loggedIn(account != null ? account : open(phone, null, phone));
    }

    /** Sends a new code to a phone or mail address, at most once a minute. */
    private static MockResponse sendCode(String address, boolean valid, String fuzzyMobile) throws Exception {
        if (!valid) {
            return reply(603, "手机号或邮箱无效");
        }
        Sms last = SMS.get(address);
        if (last != null && System.currentTimeMillis() - last.sentAt < RESEND_WAIT_MS) {
            return reply(604, "操作过于频繁");
        }
        SMS.put(address, new Sms(String.format("%06d", RANDOM.nextInt(1_000_000))));
        JSONObject body = new JSONObject().put("code", 1).put("msg", "验证码已发送");
        return StandInServer.json(fuzzyMobile == null ? body : body.put("fuzzyMobile", fuzzyMobile));
    }

    /** Null when the code is the one last sent to the address and still fresh (it is used up), else the refusal. */
    private static JSONObject useCode(String address, String captcha) throws Exception {
        Sms sms = address == null ? null : SMS.get(address);
        if (sms == null || !sms.code.equals(captcha)) {
            return result(602, "验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > CODE_LIFE_MS) {
            return result(601, "验证码已过期");
        }
        SMS.remove(address);
        return null;
    }

    /** Registers a phone or a mail address, with the code sent to it. */
    private static MockResponse register(Map<String, String> q) throws Exception {
        String phone = q.get("phone");
        String address = phone != null ? phone : q.get("email");
        if (address == null || q.get("password") == null) {
            return reply(603, "手机号、邮箱或密码为空");
        }
        if (find(address) != null) {
            return reply(703, "账号已存在");
        }
        JSONObject refused = useCode(address, q.get("captcha"));
        if (refused != null) {
            return StandInServer.json(refused);
        }
        Account account = open(address, q.get("password"), phone);
        account.email = q.get("email");
        return loggedIn(account);
    }

    private static MockResponse forgotPassword(Account account) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        if (account.phone == null && account.email == null) {
            return reply(709, "该账号未绑定手机或邮箱");
        }
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "请验证绑定的手机或邮箱")
                .put("phone", account.phone).put("phoneDisplay", account.phone == null ? null : fuzzy(account.phone))
                .put("email", account.email).put("emailDisplay", account.email == null ? null : fuzzyMail(account.email)));
    }

    /** A new password, with the code sent to the account's phone or mail. */
    private static MockResponse changePassword(Account account, Map<String, String> q) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        String address = account.phone != null && account.phone.equals(q.get("phone")) ? account.phone
                : account.email != null && account.email.equals(q.get("email")) ? account.email : null;
        JSONObject refused = useCode(address, q.get("captcha"));
        if (refused != null) {
            return StandInServer.json(refused);
        }
        account.passwordDigest = q.get("newpassword");
        account.token = UUID.randomUUID().toString().replace("-", "");
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "密码已修改").put("token", account.token));
    }

    /** A bind that succeeds names the newly bound phone (masked). */
    private static MockResponse bindPhone(Account account, Map<String, String> q) throws Exception {
        String phone = q.get("phone");
        JSONObject refused = account == null || account.token == null || !account.token.equals(q.get("token"))
                ? result(706, "登录已失效，请重新登录")
                : !isPhone(phone) ? result(603, "手机号无效")
                : find(phone) != null && find(phone) != account ? result(710, "该手机已绑定其他账号")
                : useCode(phone, q.get("captcha"));
        if (refused != null) {
            return StandInServer.json(refused);
        }
        account.phone = phone;
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "绑定成功").put("fuzzyMobile", fuzzy(phone)));
    }

    /** Gives the logged-in guest a passport and password. */
    private static MockResponse bindPassport(Map<String, String> q) throws Exception {
        Account account = byToken(q.get("token"));
        String passportId = q.get("passportId");
        if (account == null || !account.uid.equals(q.get("uid"))) {
            return reply(706, "登录已失效，请重新登录");
        }
        if (account.passportId != null) {
            return reply(705, "该账号已绑定通行证");
        }
        if (passportId == null || passportId.isEmpty() || q.get("password") == null) {
            return reply(603, "账号或密码为空");
        }
        if (find(passportId) != null) {
            return reply(703, "账号已存在");
        }
        account.passportId = passportId.toLowerCase();
        account.passwordDigest = q.get("password");
        return loggedIn(account);
    }

    /** Checks an 18-digit resident ID number (birth date and check digit) and keeps the holder's birth date. */
    private static MockResponse verifyCardId(Account account, String name, String cardId) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        if (name == null || name.trim().isEmpty()) {
            return reply(711, "姓名不能为空");
        }
        LocalDate birthDate = cardId == null || !cardId.matches("\\d{17}[\\dXx]") ? null : birthDate(cardId);
        if (birthDate == null) {
            return reply(712, "身份证号无效");
        }
        account.birthDate = birthDate;
        return reply(1, "实名认证成功");
    }

    private static LocalDate birthDate(String cardId) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardId.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(cardId.charAt(17))) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(cardId.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static MockResponse antiAddiction(Account account) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        boolean verified = account.birthDate != null;
        int age = verified ? Period.between(account.birthDate, LocalDate.now()).getYears() : 0;
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "查询成功")
                .put("validateFlag", verified ? "1" : "0").put("age", String.valueOf(age)));
    }

    private static MockResponse accountInfo(Account account) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "查询成功")
                .put("account", account.passportId != null ? account.passportId : account.expId)
                .put("bindMobile", account.phone == null ? "" : fuzzy(account.phone))
                .put("bindMail", account.email == null ? "" : fuzzyMail(account.email)));
    }

    /** A pay channel's result for an order; the SDK names the account by its uid and sends the result in Base64. */
    private static MockResponse rechargeNotice(Map<String, String> q) throws Exception {
        if (q.get("passportId") == null || !ACCOUNTS.containsKey(q.get("passportId"))) {
            return reply(701, "该账号不存在");
        }
        if (q.get("orderId") == null || q.get("data") == null) {
            return reply(603, "订单号或支付结果为空");
        }
        try {
            Base64.getDecoder().decode(q.get("data"));
        } catch (IllegalArgumentException e) {
            return reply(603, "支付结果无法解析");
        }
        return reply(1, "已收到支付结果");
    }

    /** A new unpaid order and the WeChat pay code for it, a QR image of the size and format asked for. */
    private static MockResponse wxQrCode(Account account, Map<String, String> q) throws Exception {
        if (account == null) {
            return reply(701, "该账号不存在");
        }
        int price = Integer.parseInt(q.getOrDefault("price", "0"));
        int amount = Integer.parseInt(q.getOrDefault("amount", "0"));
        if (q.get("productId") == null || price <= 0 || amount <= 0) {
            return reply(603, "订单参数错误");
        }
        String tradeNo = "T" + System.currentTimeMillis() + NEXT_UID.incrementAndGet();
        BitMatrix matrix = new QRCodeWriter().encode("weixin://wxpay/bizpayurl?pr=" + tradeNo, BarcodeFormat.QR_CODE,
                Integer.parseInt(q.getOrDefault("width", "400")), Integer.parseInt(q.getOrDefault("height", "400")));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, q.getOrDefault("format", "png"), png);
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "下单成功")
                .put("orderId", "O" + tradeNo.substring(1)).put("tradeNo", tradeNo)
                .put("bitmap", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    private static MockResponse loggedIn(Account account) throws Exception {
        account.token = UUID.randomUUID().toString().replace("-", "");
        boolean hasPhone = account.phone != null;
        return StandInServer.json(new JSONObject().put("code", 1).put("msg", "登录成功")
                .put("token", account.token).put("passportId", account.passportId).put("expId", account.expId)
                .put("accountType", account.passportId == null ? 3 : 1).put("uid", account.uid)
                .put("certification", certification(account))
                .put("fuzzyMobile", hasPhone ? fuzzy(account.phone) : "").put("hasBindedPhone", hasPhone)
                .put("hasBindedEmail", account.email != null));
    }

    private static Account open(String passportId, String passwordDigest, String phone) {
        Account account = new Account(passportId.toLowerCase(), passwordDigest, phone);
        ACCOUNTS.put(account.uid, account);
        return account;
    }

    /** An account by its passport id, or by the phone or mail bound to it. */
    private static Account find(String passportId) {
        if (passportId == null) {
            return null;
        }
        for (Account each : ACCOUNTS.values()) {
            if (passportId.equalsIgnoreCase(each.passportId) || passportId.equals(each.phone)
                    || passportId.equalsIgnoreCase(each.email)) {
                return each;
            }
        }
        return null;
    }

    private static Account byToken(String token) {
        for (Account each : ACCOUNTS.values()) {
            if (token != null && token.equals(each.token)) {
                return each;
            }
        }
        return null;
    }

    private static MockResponse reply(int code, String msg) throws Exception {
        return StandInServer.json(result(code, msg));
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    private static boolean isEmail(String text) {
        return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String fuzzy(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String fuzzyMail(String email) {
        return email.charAt(0) + "***" + email.substring(email.indexOf('@'));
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

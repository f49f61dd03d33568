package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

/**
 * Stand-in for the reporting SDK's servers (com.fenredor.data): the remote config
 * (GET http://server.sdkvendor.example/api/conf/{BtAppId}) and the data reports
 * (POST http://data.sdkvendor.example/report?appId=..., gzip; with crypto=1 the body is the Base64 of
 * AES/CBC under MD5(app key) with the IV in front; sign= is the HMAC-SHA1 of the body sent, in hex).
 * It keeps the apps it knows with their keys and flags, checks each signature it is sent, decodes
 * each report and keeps it.
 */
public final class WhaleServer {
    private static final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> flags = new ConcurrentHashMap<>();
    private static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private static volatile boolean down = false;
    private static boolean started = false;

    private WhaleServer() {
    }

    /** Registers the routes and resets the state: the app of the SDK's config, all flags on. */
    public static synchronized void start() {
        if (!started) {
            StandInServer.get()
                    .route("http://server.sdkvendor.example/api/conf/*", WhaleServer::config)
                    .route("http://data.sdkvendor.example/report", WhaleServer::report);
            started = true;
        }
        appKeys.clear();
        appKeys.put("YOUR_WHALE_APP_ID", "whale-app-key-jx3");
        flags.clear();
        setFlag("whale-bt-jx3", "enable_bt", "1");
        reports.clear();
        down = false;
    }

    public static void setFlag(String btAppId, String key, String value) {
        flags.computeIfAbsent(btAppId, id -> new ConcurrentHashMap<>()).put(key, value);
    }

    /** While down, every report is answered 503. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** The reports taken so far, decoded, oldest first. */
    public static List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private static MockResponse config(StandInServer.Call call) throws Exception {
        String btAppId = call.path.substring(call.path.lastIndexOf('/') + 1);
        Map<String, String> appFlags = flags.get(btAppId);
        if (!call.method.equals("GET") || appFlags == null) {
            return StandInServer.json(new JSONObject().put("code", 404).put("msg", "no such app"));
        }
        JSONObject data = new JSONObject(appFlags).put("stime", System.currentTimeMillis());
        return StandInServer.json(new JSONObject().put("code", 0).put("msg", "ok").put("data", data));
    }

    private static MockResponse report(StandInServer.Call call) throws Exception {
        String key = appKeys.get(String.valueOf(call.query.get("appId")));
        if (down) {
            return new MockResponse().setResponseCode(503).setBody("down");
        }
        if (!call.method.equals("POST") || key == null) {
            return new MockResponse().setResponseCode(403).setBody("no such app");
        }
        byte[] body = call.body.getBytes(StandardCharsets.UTF_8);
        String sign = call.query.get("sign");
        if (sign != null && !sign.equals(hex(hmacSha1(key, body)))) {
            return new MockResponse().setResponseCode(403).setBody("bad sign");
        }
        if ("1".equals(call.query.get("crypto"))) {
            byte[] data = Base64.getDecoder().decode(body);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(data, 0, 16));
            body = cipher.doFinal(data, 16, data.length - 16);
        }
        JSONObject report = new JSONObject(new String(body, StandardCharsets.UTF_8));
        report.put("signed", sign != null);
        report.put("encrypted", "1".equals(call.query.get("crypto")));
        reports.add(report);
        return StandInServer.json(new JSONObject().put("code", 0).put("msg", "ok"));
    }

    private static byte[] hmacSha1(String key, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(body);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

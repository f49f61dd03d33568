package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for two public sites the home screen reads: the game's notice portal
 * (notice-portal.example/api.php, its article lists by category) and the IP lookup page
 * (www.cip.cc, which names the caller's address and its network operator). It keeps the articles
 * and the operator of each address; every answer is computed from the request.
 */
public final class PublicPagesServer {

    public static final String PORTAL = "https://notice-portal.example/api.php";
    public static final String IP_LOOKUP = "http://www.cip.cc/*";

    /** Articles by category, newest first. */
    private static final Map<String, List<String>> ARTICLES = new ConcurrentHashMap<>();
    private static final Map<String, String> OPERATORS = new ConcurrentHashMap<>();
    private static boolean started;

    private PublicPagesServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        reset();
        StandInServer.get()
                .route(PORTAL, PublicPagesServer::articles)
                .route(IP_LOOKUP, PublicPagesServer::lookUp);
    }

    /** The game's notice category back to its one article; loopback on a telecom line. */
    public static void reset() {
        ARTICLES.clear();
        publish("6188", "<p>新区“乾坤一掷”今日开放，欢迎各位侠士。</p>");
        OPERATORS.clear();
        OPERATORS.put("127.0.0.1", "电信");
    }

    /** Publishes an article in a category, ahead of the older ones. */
    public static void publish(String category, String content) {
        ARTICLES.computeIfAbsent(category, k -> new CopyOnWriteArrayList<>()).add(0, content);
    }

    /** GET ?op=search_api&action=get_article_list&catid=&num=: {code: 1, data: {list: [{content}]}}. */
    private static MockResponse articles(StandInServer.Call call) throws Exception {
        if (!"search_api".equals(call.param("op")) || !"get_article_list".equals(call.param("action"))) {
            return StandInServer.json(new JSONObject().put("code", 0).put("message", "参数错误"));
        }
        List<String> found = ARTICLES.getOrDefault(String.valueOf(call.param("catid")), new CopyOnWriteArrayList<>());
        int num = call.param("num") == null ? found.size() : Integer.parseInt(call.param("num"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(num, found.size()); i++) {
            list.put(new JSONObject().put("content", found.get(i)));
        }
        return StandInServer.json(new JSONObject().put("code", 1).put("data", new JSONObject().put("list", list)));
    }

    /** A plain-text page naming the caller's address and its operator. */
    private static MockResponse lookUp(StandInServer.Call call) {
        String address = call.peer;
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("IP\t: " + address + "\n地址\t: 中国\n运营商\t: " + OPERATORS.getOrDefault(address, "未知") + "\n");
    }
}

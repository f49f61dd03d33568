package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

/**
 * Stand-in for the game backend's paths that the stream settings call: the game's stream servers
 * (GET https://api-dev.example:8051/game/gameServerList?appId=&gameId=, answered with
 * {code, message, data: {"<server ip>": "<server type>", ...}}) from the servers each game has.
 */
public final class CloudGameApiServer {
    public static final String BASE = "https://api-dev.example:8051/";

    private static final Map<String, Map<String, String>> servers = new ConcurrentHashMap<>();

    private CloudGameApiServer() {
    }

    /** Registers the routes (again, should another area have taken the same path). */
    public static synchronized void start() {
        StandInServer.get().route(BASE + "game/gameServerList", CloudGameApiServer::gameServerList);
    }

    /** Gives a game a stream server of a type. */
    public static void addServer(String gameId, String ip, String serverType) {
        servers.computeIfAbsent(gameId, k -> new TreeMap<>()).put(ip, serverType);
    }

    private static MockResponse gameServerList(StandInServer.Call call) throws Exception {
        String gameId = call.param("gameId");
        if (!call.method.equals("GET") || gameId == null || gameId.isEmpty() || !gameId.equals(call.param("appId"))) {
            return StandInServer.json(new JSONObject().put("code", 1).put("message", "参数错误"));
        }
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> server : servers.getOrDefault(gameId, new TreeMap<>()).entrySet()) {
            data.put(server.getKey(), server.getValue());
        }
        return StandInServer.json(new JSONObject().put("code", 0).put("message", "").put("data", data));
    }
}

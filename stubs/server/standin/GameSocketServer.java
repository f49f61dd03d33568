package standin;

import com.fenredor.cloudgame.jx3.utils.AESUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;

/**
 * Stand-in for the game backend's session WebSocket, the signalling that the app's MyService speaks
 * (wss://ws-cloudgame-dev.tech.examplecorp.example:8071/websocket?token=, its "data" AES-encrypted
 * with the app's own AESUtil). It lets in only the sessions GameApiServer gave out, and keeps the
 * game's seats and queue: a start request (cmd 101) is answered, queued, told its place (96) while
 * every seat is taken, then seated (208) while the game boots, with its progress (207) as it goes and
 * then the stream address (203) on the stand-in's stream host, which the native stand-in resolves and
 * accepts. It honours leaving the
 * queue (105) and closing the game (102, answered with 202), and answers heartbeats. When a test
 * asks, it sends a player what the backend sends on its own: a notice (91) or a failed load (222),
 * which frees that player's seat as closing the game does, without a 202.
 */
public final class GameSocketServer {

    public static final String URL = "wss://ws-cloudgame-dev.tech.examplecorp.example:8071/websocket";
    /** The stream host of every seat: this machine, where the native stand-in connects. */
    public static final String STREAM_HOST = "127.0.0.1";
    private static final String GAME_ID = "10113";
    private static final int SEATS = 8;
    /** The game on a seat boots in steps: its progress goes out one step apart, then its address. */
    private static final long BOOT_STEP_MILLIS = 250;

    /** Players by passport: their socket, and whether they have a seat. */
    private static final Map<String, Player> PLAYERS = new ConcurrentHashMap<>();
    /** Who waits for a seat, first first: a Player, or the name of someone else. */
    private static final List<Object> QUEUE = new ArrayList<>();
    private static int freeSeats = SEATS;
    private static int nextPort = 9000;
    private static volatile boolean reachable = true;
    private static boolean started;

    private static final class Player {
        final String passport;
        WebSocket socket;
        int connections;
        String mediaProtocol = "1";
        boolean playing;

        Player(String passport) {
            this.passport = passport;
        }
    }

    private GameSocketServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StandInServer.get().route(URL, GameSocketServer::upgrade);
    }

    /** Every seat is taken by someone else, and {@code othersWaiting} others wait ahead of newcomers. */
    public static synchronized void full(int othersWaiting) {
        freeSeats = 0;
        QUEUE.removeIf(entry -> entry instanceof String);
        for (int i = 0; i < othersWaiting; i++) {
            QUEUE.add(0, "other" + i);
        }
    }

    /** Someone else leaves the game: the seat goes to the first in the queue. */
    public static synchronized void oneLeaves() {
        freeSeats++;
        seatWaiting();
    }

    /** Back to every seat free and no one else waiting. */
    public static synchronized void reset() {
        full(0);
        freeSeats = SEATS;
        seatWaiting();
    }

    /** While false, every connection is cut and no new one gets through, as a lost network would. */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
        if (!isReachable) {
            for (Player player : PLAYERS.values()) {
                drop(player.passport);
            }
        }
    }

    /** Closes the player's connection, as a backend going down would. */
    public static void drop(String passport) {
        Player player = PLAYERS.get(passport);
        if (player != null && player.socket != null) {
            player.socket.close(1001, "going away");
        }
    }

    /** How many connections the player has opened. */
    public static int connections(String passport) {
        Player player = PLAYERS.get(passport);
        return player == null ? 0 : player.connections;
    }

    /** The player's place in the queue (1 the first), 0 if not waiting. */
    public static synchronized int placeOf(String passport) {
        return QUEUE.indexOf(PLAYERS.get(passport)) + 1;
    }

    /** Whether the player has a seat. */
    public static synchronized boolean isPlaying(String passport) {
        Player player = PLAYERS.get(passport);
        return player != null && player.playing;
    }

    /** The backend's notice to the player (91). */
    public static synchronized void notice(String passport, String msg, String noticeType) {
        send(PLAYERS.get(passport), 91, 0, json("msg", msg, "noticeType", noticeType));
    }

    /** The player's game failed to load on its seat (222, reqId 182): no game is left there, so the seat is freed. */
    public static synchronized void loadFailed(String passport) {
        Player player = PLAYERS.get(passport);
        send(player, 222, 0, json("reqId", 182));
        free(player);
        seatWaiting();
    }

    private static MockResponse upgrade(StandInServer.Call call) {
        String passport = GameApiServer.passportOf(call.param("token"));
        if (!reachable) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        if (passport == null) {
            return new MockResponse().setResponseCode(401);
        }
        Player player = PLAYERS.computeIfAbsent(passport, Player::new);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (GameSocketServer.class) {
                    player.socket = socket;
                    player.connections++;
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    received(player, call.param("token"), new JSONObject(text));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static synchronized void received(Player player, String token, JSONObject message) throws Exception {
        if ("3".equals(message.optString("flag"))) {
            send(player, 0, 0, "HeartBeat");
            return;
        }
        JSONObject data = new JSONObject(AESUtil.aesDecrypt(message.getString("data")));
        if (!token.equals(data.optString("token")) || !GAME_ID.equals(data.optString("appId"))) {
            send(player, message.getInt("cmdType"), 22004, "");
            return;
        }
        switch (message.getString("cmdType")) {
            case "101":
                if (player.playing || QUEUE.contains(player)) {
                    send(player, 101, 103, "");
                    return;
                }
                player.mediaProtocol = new JSONObject(data.getString("debug")).optString("mediaProtocol", "1");
                send(player, 101, 0, json("sharpening", 1, "keepAlive", 300, "progressTime", 30));
                QUEUE.add(player);
                seatWaiting();
                break;
            case "105":
                QUEUE.remove(player);
                seatWaiting();
                break;
            case "102":
                QUEUE.remove(player);
                if (free(player)) {
                    send(player, 202, 0, json("status", data.getInt("status")));
                }
                seatWaiting();
                break;
            default:
                break;
        }
    }

    /** Takes the player off the seat, if it has one, and says whether it had. */
    private static boolean free(Player player) {
        if (!player.playing) {
            return false;
        }
        player.playing = false;
        freeSeats++;
        return true;
    }

    /** Seats the first in the queue while seats are free, then tells each player left waiting its place. */
    private static void seatWaiting() {
        while (freeSeats > 0 && !QUEUE.isEmpty()) {
            freeSeats--;
            Object first = QUEUE.remove(0);
            if (first instanceof Player) {
                seat((Player) first);
            }
        }
        for (int i = 0; i < QUEUE.size(); i++) {
            if (QUEUE.get(i) instanceof Player) {
                send((Player) QUEUE.get(i), 96, 0, json("number", String.valueOf(i + 1)));
            }
        }
    }

    private static void seat(Player player) {
        String taskId = UUID.randomUUID().toString();
        int port = nextPort += 10;
        String seat = json("ip", STREAM_HOST, "rtspPort", String.valueOf(port), "ctrlPort", String.valueOf(port + 1),
                "testPort", String.valueOf(port + 2), "token", UUID.randomUUID().toString().replace("-", ""),
                "web", player.mediaProtocol.equals("2")
                        ? json("ip", STREAM_HOST, "port", String.valueOf(port + 3), "peerName", "seat" + port) : null);
        player.playing = true;
        send(player, 208, 0, json("status", 0, "taskId", taskId));
        Thread boot = new Thread(() -> {
            try {
                for (int percent = 25; percent <= 100; percent += 25) {
                    Thread.sleep(BOOT_STEP_MILLIS);
                    sendWhilePlaying(player, 207, json("percent", percent, "taskId", taskId));
                }
                sendWhilePlaying(player, 203, seat);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "stand-in game boot");
        boot.setDaemon(true);
        boot.start();
    }

    private static synchronized void sendWhilePlaying(Player player, int cmdType, String data) {
        if (player.playing) {
            send(player, cmdType, 0, data);
        }
    }

    /** A JSON object's text from its names and values (a null value leaves the name out). */
    private static String json(Object... namesAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.putOpt((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return object.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(Player player, int cmdType, int errorCode, String data) {
        try {
            player.socket.send(json("cmdType", cmdType, "errorCode", errorCode, "data", AESUtil.aesEncrypt(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

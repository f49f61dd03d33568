/*
 * Runs as a long-lived Android service that keeps one WebSocket session to the cloud-game backend,
 * sends it encrypted start, close and cancel-queue commands, and turns the server's replies into
 * app-wide broadcasts and toasts. Callers drive it through start intents whose extras carry the
 * token, the user name and one-shot commands. WebSocketEventListener receives socket events off
 * the main thread, updates shared GlobalCache state and posts message codes to the main-looper
 * handler, which shows toasts and broadcasts finish actions. Disconnects and connect errors
 * broadcast a reconnect action, and ReconnectBroadcastReceiver answers it by opening a new socket.
 */
package com.fenredor.cloudgame.jx3.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.NotificationBroadcastReceiver;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.MyJSONObject;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
    /**
     * Session token from the latest start intent. It goes into every command payload and onto the
     * socket address, and onStartCommand compares its previous value with GlobalCache.token to
     * detect a changed session.
     */
    private String token = "";
    /**
     * User name from the start intent, sent as the phone member of every command.
     */
    private String userName = "";
    /**
     * Current socket, replaced on each successful createSocket call; null until the first connect.
     */
    private WebSocket webSocket;
    /**
     * Preferences, reread on every start intent; both the start request and the endpoint choice
     * read them.
     */
    private PrefConfig settings;
    private ReconnectBroadcastReceiver reconnectReceiver;
    /**
     * True only while the current connect was started by the reconnect receiver, so onConnected
     * knows to broadcast reconnect_success; each start intent sets it back to false.
     */
    private boolean reconnecting = false;
    /**
     * Partial wake lock taken in onCreate without a timeout and released only in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set when the server reports a login conflict (cmdType 100). It suppresses the reconnect
     * broadcasts in onDisconnected and the close-game request in onDestroy.
     */
    private boolean loginConflict = false;
    /**
     * 1 when a start intent asked to start the game. If the socket is not connected yet, the
     * request waits here until onConnected sends it and clears the flag.
     */
    private int startGameOnConnect = 0;
    /**
     * Listener attached to the current socket, kept so it can be detached before a deliberate
     * close; detaching first stops onDisconnected from broadcasting a reconnect for that close.
     */
    private WebSocketEventListener socketListener;
    /**
     * Counts handshakes the server refused to upgrade; onConnectError gives up and resets it after
     * the fourth.
     */
    private int connectRejectCount = 0;
    /**
     * Started, not bound: binding returns null, so clients talk to the service only through start
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Promotes the service to the foreground on Android 8.0 and later, registers the reconnect
     * receiver, and holds a partial wake lock so the CPU keeps running with the screen off while
     * the session lives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            showForegroundNotification();
        }
        registerReconnectReceiver();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.fenredor.cloudgame.jx3.service:MyService");
        wakeLock.acquire();
    }
    /**
     * Tears the session down in a fixed order: stop the heartbeat, release the wake lock,
     * unregister the receiver, ask the server to close the game while the socket still exists,
     * then close the socket and clear the cached game endpoint.
     */
    @Override
    public void onDestroy() {
        Log.e("test","service onDestroy");
        if (handler != null) {
            handler.removeCallbacks(heartBeatRunnable);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (reconnectReceiver != null) {
            unregisterReceiver(reconnectReceiver);
        }

        // Skipped after a login conflict, which cmdType 100 records in loginConflict.
        if (!loginConflict) {
            sendCloseGameRequest(0);
        }
        // The listener is detached before closing so onDisconnected does not broadcast
        // broken_network_reconnection for this deliberate close; disconnect uses the normal close
        // code 1000, an empty reason and a 1 ms close delay.
        if (webSocket != null) {
            webSocket.removeListener(socketListener);
            webSocket.sendClose();
            webSocket.disconnect(1000,"",1);
        }
        // true also removes the foreground notification.
        stopForeground(true);
        // GlobalCache is static and outlives this instance, so the game endpoint and token are
        // cleared here and the connection flag is set to 0, letting a later connectWebSocket pass
        // its connected check.
        GlobalCache.gameIp = "";
        GlobalCache.gameCtrlPort = "";
        GlobalCache.gameRtspPort = "";
        GlobalCache.gameToken = "";
        GlobalCache.mWebSocketHasConnect = 0;
        // Records a D0001 analytics event; the same event id with a different body marks start,
        // close and cancel-queue sends elsewhere in this class.
        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("MyService", "onDestroy");
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId("D0001");
        eventInfo.setEventBody(logInfo);
        WhaleSDK.instance().onEvent(eventInfo);
        super.onDestroy();
    }

    /**
     * Handles each start intent: it refreshes token, user name and preferences, then sends one
     * command and returns, sends the start request on a connected socket, or opens the socket. A
     * null intent only logs. START_NOT_STICKY keeps the system from recreating the service after a
     * kill unless new intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (intent != null) {
            // Repeated on every start so the service is in the foreground on each start call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                showForegroundNotification();
            }
            // Must run before the fields are overwritten: when the old token is non-empty and
            // differs from GlobalCache.token, the old socket is closed and the flag reset, so
            // connectWebSocket below is not stopped by its connected check. Example: old token
            // "a", GlobalCache.token "b" closes the socket opened for "a".
            if (token != null && token.length() > 0 && !token.equals(GlobalCache.token)) {
                GlobalCache.mWebSocketHasConnect = 0;
                if (webSocket != null) {
                    webSocket.removeListener(socketListener);
                    webSocket.sendClose();
                    webSocket.disconnect(1000,"",1);
                }
            }
            // A missing extra leaves token null; the length checks below then skip the connect.
            token = intent.getStringExtra("token");
            userName = intent.getStringExtra("name");
            settings = PrefConfig.readPreferences(this);
            reconnecting = false;
            startGameOnConnect = intent.getIntExtra("start_game", 0);
            int cancelQueue = intent.getIntExtra("cancel_queue", 0);
            int closeGame = intent.getIntExtra("close_game", 0);
            // One-shot commands return before any connect, so they reach the server only when a
            // socket object already exists. close_game 1 is sent as close type 0, and 2, 3 and 4
            // pass through unchanged.
            if (cancelQueue == 1) {
                sendCancelQueueRequest();
                return START_NOT_STICKY;
            }
            if (closeGame == 1) {
                sendCloseGameRequest(0);
                return START_NOT_STICKY;
            }
            if (closeGame == 2) {
                sendCloseGameRequest(2);
                return START_NOT_STICKY;
            }
            if (closeGame == 3) {
                sendCloseGameRequest(3);
                return START_NOT_STICKY;
            }
            if (closeGame == 4) {
                sendCloseGameRequest(4);
                return START_NOT_STICKY;
            }
            // On a connected socket (flag 1) the start request goes out now. Otherwise
            // connectWebSocket is called. It returns early while a connect is still in progress
            // (flag 2), and in every case the pending flag is sent later by onConnected.
            if (startGameOnConnect == 1 && GlobalCache.mWebSocketHasConnect == 1) {
                startGameOnConnect = 0;
                sendStartGameRequest();
                Log.e("test","onStartCommand startGame()");
            } else if (token != null && token.length() > 0) {
                connectWebSocket(token);
            }
        } else {
            Log.e("test","MyService onStartCommand intent == null");
        }
        return START_NOT_STICKY;
    }

    /**
     * When the app's task is removed, the native bridge is told to exit and the server is asked to
     * close the game with close type 0.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FenredorCloudGameBridge.sendexitEvent(0);
        sendCloseGameRequest(0);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Listens for the three actions this service broadcasts itself. It is registered as not
     * exported, so it does not receive these actions from other apps, and onDestroy unregisters
     * it.
     */
    private void registerReconnectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broken_network_reconnection");
        filter.addAction("reconnect_success");
        filter.addAction("connect_fail");
        reconnectReceiver = new ReconnectBroadcastReceiver();
        ContextCompat.registerReceiver(this, reconnectReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Creates the low-importance channel "110" and posts notification 100001 as the foreground
     * notification. Calling it again with the same ids updates that notification, and
     * setOnlyAlertOnce keeps repeats silent. Tapping it broadcasts to
     * NotificationBroadcastReceiver, and FLAG_UPDATE_CURRENT reuses one PendingIntent for request
     * code 0.
     */
    @TargetApi(26)
    private void showForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("110", "剑网3缘起云端", NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        Intent intent = new Intent(getApplicationContext(), NotificationBroadcastReceiver.class);
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this, "110");
        Notification notification = builder.setContentTitle("剑网3缘起云端")
                .setContentText("应用正在运行")
                .setSmallIcon(R.mipmap.app)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app))
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .build();
        startForeground(100001, notification);
    }

    /**
     * Builds a cmdType 101 request whose data member is the AES-encrypted JSON of account, game,
     * network and stream settings, then sends it only on an open socket. The stream settings
     * travel as a JSON string in param, and the encoder tuning as a JSON string in debug. A closed
     * socket or any exception sets the connection flag to 0, which lets a later connect proceed.
     */
    private void sendStartGameRequest() {
        Log.e("test","startGame");
        final JSONObject json = new JSONObject();
        try {
            json.put("index", "");
            json.put("flag", "1");
            json.put("cmdType", "101");
            JSONObject json_data = new JSONObject();
            json_data.put("phone", userName);
            json_data.put("appId", GlobalCache.gameId);
            json_data.put("isSpecify", GlobalCache.isSpecify);
            json_data.put("token", token);
            // Only these three channel values are sent; other channels omit the member.
            if (GlobalCache.channel.equals("android_douyin") || GlobalCache.channel.equals("android_weibo") || GlobalCache.channel.equals("android_cjh5")) {
                json_data.put("channel", GlobalCache.channel);
            }
            // operations 8 and 9 pass through; every other value, 7 included, is sent as
            // serverType "7".
            switch (GlobalCache.operations) {
                case 7:
                    json_data.put("serverType", "7");
                    break;
                case 8:
                    json_data.put("serverType", "8");
                    break;
                case 9:
                    json_data.put("serverType", "9");
                    break;
                default:
                    json_data.put("serverType", "7");
                    break;
            }
            json_data.put("ip", MyService.getLocalIpAddress());
            // The server IP preference is also published in MyApplicationLike, with null turned
            // into an empty string so the JSON member is always a string.
            MyApplicationLike.mGlobalServerIp = settings.serverIp;
            if (MyApplicationLike.mGlobalServerIp == null) {
                MyApplicationLike.mGlobalServerIp = "";
            }
            json_data.put("serverIp", MyApplicationLike.mGlobalServerIp);
            MyJSONObject json_param = new MyJSONObject();
            // videoFormat 0 or -1 lets the device decide: HEVC when GlobalCache reports H.265
            // support, otherwise H.264. Any other value forces H.264.
            if (settings.videoFormat == 0 || settings.videoFormat == -1) {
                if (GlobalCache.mIsSupportH265) {
                    json_param.put("videoEncodec", "nv-encoder=hevc");
                } else {
                    json_param.put("videoEncodec", "nv-encoder=h264");
                }
            } else {
                json_param.put("videoEncodec", "nv-encoder=h264");
            }
            // Numbers are sent as strings, hence the "" concatenation for fps and bitrate.
            json_param.put("videoFps", ""+settings.fps);
            json_param.put("pictureQuality", settings.pictureQuality);
            // Derives the stream size from the preset and the screen aspect ratio (width over
            // height), storing it in MyApplicationLike for other code. auto caps height at 1080.
            // Example: ratio 2.0 gives 1920x960, while ratio 1.5 gives a height of 1280, which
            // exceeds 1080, so the size becomes 1350x900.
            if (settings.resolution.equals("auto")) {
                MyApplicationLike.mWidth = 1920;
                MyApplicationLike.mHeigth = (int) (MyApplicationLike.mWidth / MyApplicationLike.screenAspectRatio);
                if (MyApplicationLike.mHeigth > 1080) {
                    MyApplicationLike.mHeigth = 900;
                    MyApplicationLike.mWidth = (int) (MyApplicationLike.mHeigth * MyApplicationLike.screenAspectRatio);
                }
            } else if (settings.resolution.equals("720p")) {
                MyApplicationLike.mHeigth = 720;
                MyApplicationLike.mWidth = (int) (MyApplicationLike.mHeigth * MyApplicationLike.screenAspectRatio);
                if (MyApplicationLike.mWidth > 1920) {
                    MyApplicationLike.mWidth = 1920;
                    MyApplicationLike.mHeigth = (int) (MyApplicationLike.mWidth / MyApplicationLike.screenAspectRatio);
                }
            } else if (settings.resolution.equals("480p")) {
                MyApplicationLike.mHeigth = 480;
                MyApplicationLike.mWidth = (int) (MyApplicationLike.mHeigth * MyApplicationLike.screenAspectRatio);
            } else if (settings.resolution.equals("600p")) {
                MyApplicationLike.mHeigth = 600;
                MyApplicationLike.mWidth = (int) (MyApplicationLike.mHeigth * MyApplicationLike.screenAspectRatio);
                if (MyApplicationLike.mWidth > 1920) {
                    MyApplicationLike.mWidth = 1920;
                    MyApplicationLike.mHeigth = (int) (MyApplicationLike.mWidth / MyApplicationLike.screenAspectRatio);
                }
            } else if (settings.resolution.equals("1080p")) {
                MyApplicationLike.mWidth = 1920;
                MyApplicationLike.mHeigth = (int) (MyApplicationLike.mWidth / MyApplicationLike.screenAspectRatio);
            }
            json_param.put("videoResolutionWidth", ""+MyApplicationLike.mWidth);
            json_param.put("videoResolutionHeight", ""+MyApplicationLike.mHeigth);
            json_param.put("os", "android");
            // An empty or null region is sent as "0".
            if (GlobalCache.region != null && GlobalCache.region.length() > 0) {
                json_param.put("region", GlobalCache.region);
            } else {
                json_param.put("region", "0");
            }
            json_param.put("testResult", GlobalCache.testResult);
            json_param.put("bitrate", ""+settings.clickCodeRate);
            // For server selection code 10113 the selected key is expected to be the cached user
            // name, one separator character, then group-server. The prefix is cut off and the rest
            // split on '-'. Example: user name "u1" and key "u1_east-s2" give regionGroup "east"
            // and serverName "s2".
            if (settings.serverSelectionCode != null && settings.serverSelectionCode.equals("10113")) {
                String allRegion = settings.selectedServerKey.substring(GlobalCache.userName.length() + 1);
                String[] spiltResult = allRegion.split("-");
                json_param.put("regionGroup", spiltResult[0]);
                json_param.put("serverName", spiltResult[1]);
            }
            // Fixed encoder tuning plus protocol choices and the adaptive-bitrate switch, which is
            // sent as "1" or "0".
            JSONObject debugParam = new JSONObject();
            debugParam.put("mediaProtocol", settings.mediaProtocol);
            debugParam.put("gop", "500");
            debugParam.put("rcMode", "0");
            debugParam.put("maxQp", "50");
            debugParam.put("minQp", "30");
            debugParam.put("control-protocol-tcp", settings.controlProtocolTcp);
            if (settings.bitrateAdaptive) {
                debugParam.put("bitrateAdaptive", "1");
            } else {
                debugParam.put("bitrateAdaptive", "0");
            }
            if (settings.testMode) {
                json_param.put("test", "examplecorp");
            }
            // param and debug are nested as strings, not objects, inside the payload that gets
            // encrypted.
            json_data.put("param", json_param.toString());
            json_data.put("debug", debugParam.toString());
            // Only data is encrypted; index, flag and cmdType stay readable in the outer JSON.
            json.put("data", AESUtil.aesEncrypt(json_data.toString()));
            // Clears the previous game endpoint and the queuing flag before sending, so only the
            // coming start-up result (cmdType 203) provides a new endpoint.
            GlobalCache.isQueuing = false;
            GlobalCache.gameIp = "";
            GlobalCache.gameRtspPort = "";
            GlobalCache.gameCtrlPort = "";
            GlobalCache.gameToken = "";
            if (webSocket != null && webSocket.isOpen()) {
                webSocket.sendText(json.toString());
                Map<String, String> logInfo = new HashMap<>();
                logInfo.put("MyService", "start_game");
                EventInfo eventInfo = new EventInfo();
                eventInfo.setEventId("D0001");
                eventInfo.setEventBody(logInfo);
                WhaleSDK.instance().onEvent(eventInfo);
            } else {
                Log.e("test","start_game  ws == null");
                GlobalCache.mWebSocketHasConnect = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GlobalCache.mWebSocketHasConnect = 0;
        } catch (Exception e) {
            e.printStackTrace();
            GlobalCache.mWebSocketHasConnect = 0;
        }
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Starts an asynchronous connect unless the token is empty, the last connect started under 500
     * ms ago, or the shared flag shows connected (1) or connecting (2). Example: a last start at
     * 10000 ms and now at 10300 ms gives 300 < 500, so it returns; onConnectError sets the stamp
     * to 0, so the first retry after an error always passes this check.
     */
    private void connectWebSocket(String token) {
        long timeStamp = System.currentTimeMillis();
        if (TextUtils.isEmpty(token)) {
            Log.e("test","connect token isEmpty");
            return;
        }
        if ((timeStamp - GlobalCache.mReconnectLastTimeStamp) < 500) {
            Log.e("test","connect GlobalCache.mReconnectLastTimeStamp < 500");
            return;
        }
        if (GlobalCache.mWebSocketHasConnect == 1 || GlobalCache.mWebSocketHasConnect == 2) {
            Log.e("test","connect()  GlobalCache.mWebSocketHasConnect = " + GlobalCache.mWebSocketHasConnect);
        } else {
            try {
                String webSocketUrl = "wss://ws-cloudgame-dev.tech.examplecorp.example:8071/websocket?token=";
                // The environment preference picks the endpoint: "2", "3" and "4" each select
                // their own address, and any other value, or null settings, keeps the default.
                if (settings != null && settings.environment.equals("2")) {
                    webSocketUrl = "wss://ws-cloudgame-tech.examplegames.example:8071/websocket?token=";
                } else if (settings != null && settings.environment.equals("3")) {
                    webSocketUrl = "wss://10.11.97.195:8071/websocket?token=";
                } else if (settings != null && settings.environment.equals("4")) {
                    webSocketUrl = "ws://api-cloudgame-notification-test.examplegames.example/websocket?token=";
                }
                WebSocketFactory factory = new WebSocketFactory();
                // 30000 ms connect timeout, an outgoing frame queue capped at 5, and a close
                // without a close frame treated as abnormal. connectAsynchronously returns at
                // once, and the result arrives through the new listener, which is also kept in
                // socketListener.
                webSocket = factory.createSocket(webSocketUrl + token, 30000)
                        .setFrameQueueSize(5)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(socketListener = new WebSocketEventListener())
                        .connectAsynchronously();
                // The stamp and state 2 are set only after the connect has been launched; from
                // then on the throttle and the connecting check hold off duplicates until a
                // callback sets 1 or 0.
                GlobalCache.mReconnectLastTimeStamp = timeStamp;
                GlobalCache.mWebSocketHasConnect = 2;
            } catch (IOException e) {
                e.printStackTrace();
                if (webSocket != null) {
                    webSocket.removeListener(socketListener);
                    webSocket.sendClose();
                    webSocket.disconnect(1000,"",1);
                }
            }
        }
    }

    /**
     * Socket callbacks run on the library's own threads, not the main thread. Toasts and UI
     * broadcasts therefore go through handler, mostly delayed 2000 ms.
     */
    class WebSocketEventListener extends WebSocketAdapter {

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            GlobalCache.mWebSocketHasConnect = 0;
            Log.e("test","连接错误：websocket.getState() ="+websocket.getState() + "  " + exception.getMessage() + "  " + exception.getError().name());
            if (handler != null) {
                handler.removeCallbacks(heartBeatRunnable);
            }
            // The error is matched by its enum name, so only this one handshake failure is
            // counted.
            if (exception.getError().name().equals("NOT_SWITCHING_PROTOCOLS")) {
                connectRejectCount++;
                if (connectRejectCount > 3) {
                    Intent intent = new Intent("finish22");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(intent);
                    GlobalCache.mReconnectLastTimeStamp = 0;
                    connectRejectCount = 0;
                    return;
                }
            }
            Intent iFailConnect = new Intent("connect_fail");
            iFailConnect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().sendBroadcast(iFailConnect);
            GlobalCache.mReconnectLastTimeStamp = 0;
            Log.e("test","连接错误：11111111111111111111");
            // No retry after the user exited or while the device has no network; the next
            // reconnect must come from elsewhere.
            if (GlobalCache.mUserExit) {
                return;
            } else {
                // The native bridge is asked to re-register, then broken_network_reconnection
                // makes the receiver retry after 1000 ms, and finish_time_for_disconnect is
                // broadcast as well.
                if (NetUtils.isNetConnected(getApplicationContext())) {
                    Log.e("test","连接错误 发送重连广播");
                    FenredorCloudGameBridge.NetworkChangeNotifyToRegister();
                    Intent i = new Intent("broken_network_reconnection");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i);
                    Intent finishActivity = new Intent("finish_time_for_disconnect");
                    finishActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(finishActivity);
                } else {
                    return;
                }
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.e("test","连接成功");
            GlobalCache.mWebSocketHasConnect = 1;
            if (reconnecting) {
                Intent i = new Intent("reconnect_success");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(i);
            }
            if (startGameOnConnect == 1) {
                Log.e("test","onConnected startGame");
                startGameOnConnect = 0;
                sendStartGameRequest();
            }
            if (handler != null) {
                Log.e("test","开始发送心态包");
                handler.removeCallbacks(heartBeatRunnable);
                handler.postDelayed(heartBeatRunnable, heartBeatInterval);
            } else {
                Log.e("test","mHandler == null");
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            Log.e("test","断开连接 GlobalCache.mUserExit = "+GlobalCache.mUserExit);
            GlobalCache.mWebSocketHasConnect = 0;
            if (handler != null) {
                handler.removeCallbacks(heartBeatRunnable);
            }
            if (!GlobalCache.mUserExit && !loginConflict) {
                Log.e("test","断开连接 发送重连广播");
                FenredorCloudGameBridge.NetworkChangeNotifyToRegister();
                Intent i = new Intent("broken_network_reconnection");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(i);
                Intent finishActivity = new Intent("finish_time_for_disconnect");
                finishActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(finishActivity);
            }
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            Log.e("test",text);
            try {
                JSONObject jsonObject = new JSONObject(text);
                int cmdType = jsonObject.getInt("cmdType");
                int errorCode = jsonObject.getInt("errorCode");
                // server error codes are mapped to handler messages
                if (errorCode == 20000) {
                    handler.sendEmptyMessageDelayed(10003, 2000);
                    return;
                } else if (errorCode == 20001) {
                    handler.sendEmptyMessageDelayed(10009, 2000);
                    return;
                } else if (errorCode == 20002) {
                    handler.sendEmptyMessageDelayed(10010, 2000);
                    return;
                } else if (errorCode == 20003) {
                    handler.sendEmptyMessageDelayed(10011, 2000);
                    return;
                } else if (errorCode == 21005) {
                    handler.sendEmptyMessageDelayed(10018, 2000);
                    return;
                } else if (errorCode == 21006) {
                    handler.sendEmptyMessageDelayed(10012, 2000);
                    return;
                } else if (errorCode == 21007) {
                    handler.sendEmptyMessageDelayed(10013, 2000);
                    return;
                } else if (errorCode == 21008) {
                    handler.sendEmptyMessageDelayed(10014, 2000);
                    return;
                } else if (errorCode == 22001) {
                    handler.sendEmptyMessageDelayed(10015, 2000);
                    return;
                } else if (errorCode == 20100) {
                    handler.sendEmptyMessageDelayed(10016, 2000);
                    return;
                } else if (errorCode == 20101) {
                    handler.sendEmptyMessageDelayed(10017, 2000);
                    return;
                } else if (errorCode == 22002) {
                    handler.sendEmptyMessageDelayed(10019, 2000);
                    return;
                } else if (errorCode == 22003) {
                    handler.sendEmptyMessageDelayed(10020, 2000);
                    return;
                } else if (errorCode == 22004) {
                    handler.sendEmptyMessageDelayed(10021, 2000);
                    return;
                } else if (errorCode == 22005) {
                    handler.sendEmptyMessageDelayed(10022, 2000);
                    return;
                } else if (errorCode == 22006) {
                    handler.sendEmptyMessageDelayed(10023, 2000);
                    return;
                } else if (errorCode == 22007) {
                    handler.sendEmptyMessageDelayed(10024, 2000);
                    return;
                } else if (errorCode == 22008) {
                    handler.sendEmptyMessageDelayed(10025, 2000);
                    return;
                } else if (errorCode == 22010) {
                    handler.sendEmptyMessageDelayed(10032, 2000);
                    return;
                } else if (errorCode == 22011) {
                    handler.sendEmptyMessageDelayed(10029, 2000);
                    return;
                } else if (errorCode == 22012) {
                    handler.sendEmptyMessageDelayed(10030, 2000);
                    return;
                } else if (errorCode == 22013) {
                    handler.sendEmptyMessageDelayed(10031, 2000);
                    return;
                } else if (errorCode == 22014) {
                    handler.sendEmptyMessageDelayed(10035, 2000);
                    return;
                } else if (errorCode == 103) {
                    handler.sendEmptyMessageDelayed(10004, 2000);
                    return;
                }

                // loginConflict is set before posting, so the disconnect that follows does not
                // reconnect and onDestroy skips the close request.
                if (cmdType != 0 && cmdType == 100) {//login_conflict
                    loginConflict = true;
                    handler.sendEmptyMessageDelayed(10001, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 210) {//start_api_failed
                    handler.sendEmptyMessageDelayed(10002, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 201) {//game_exit
                    handler.sendEmptyMessageDelayed(10005, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 97) {
                    handler.sendEmptyMessageDelayed(10007, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 98) {
                    handler.sendEmptyMessageDelayed(10008, 2000);
                    return;
                }
                // cmdType 101 with errorCode 0 is the success case and goes on to the data
                // handling below.
                if (cmdType != 0 && cmdType == 101 && errorCode != 0) {//start_game
                    handler.sendEmptyMessageDelayed(10002, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 95) {
                    handler.sendEmptyMessageDelayed(10026, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 94) {//free_play_time_15_minute
                    handler.sendEmptyMessageDelayed(10027, 2000);
                    return;
                }
                if (cmdType != 0 && cmdType == 93) {//free_play_time_over
                    handler.sendEmptyMessageDelayed(10028, 2000);
                    return;
                }

                // A missing data member leaves data empty; every branch below then does nothing
                // but return.
                String data = "";
                try {
                    data = AESUtil.aesDecrypt(jsonObject.getString("data"));
                    Log.e("test","data result length = " + (data == null ? 0 : data.length()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every non-heartbeat payload is reported as a D0001 event holding the raw message
                // text, whose data member is still encrypted.
                if (data != null && data.length() > 0 && !data.contains("HeartBeat")) {
                    Map<String, String> logInfo = new HashMap<>();
                    logInfo.put("MyService", text);
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId("D0001");
                    eventInfo.setEventBody(logInfo);
                    WhaleSDK.instance().onEvent(eventInfo);
                }
                // The start result carries optional stream options; each is stored only when
                // present, so absent keys keep their earlier GlobalCache values.
                if (cmdType != 0 && cmdType == 101) {//start_game_result
                    if (data != null && data.length() > 0) {
                        JSONObject dataJson = new JSONObject(data);
                        if (dataJson.has("sharpening")) {
                            GlobalCache.sharpening = dataJson.getInt("sharpening");
                        }
                        if (dataJson.has("keepAlive")) {
                            GlobalCache.keepAlive = dataJson.getInt("keepAlive");
                        }
                        if (dataJson.has("progressTime")) {
                            GlobalCache.progressTime = dataJson.getInt("progressTime");
                        }
                    }
                    return;
                } else if (cmdType != 0 && cmdType == 91) {
                    if (data != null && data.length() > 0) {
                        JSONObject objData = new JSONObject(data);
                        String msg = objData.getString("msg");
                        String noticeType = objData.getString("noticeType");
                        if (noticeType != null) {
                            Intent i = new Intent("show_window");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (msg != null && msg.length() > 0) {
                                i.putExtra("data", msg);
                                i.putExtra("noticeType", noticeType);
                            }
                            getApplicationContext().sendBroadcast(i);
                        }
                    }
                    return;
                } else if (cmdType != 0 && cmdType == 96) {//queue_position
                    if (data != null && data.length() > 0) {
                        JSONObject objData = new JSONObject(data);
                        String queueNumber = objData.getString("number");
                        Intent i = new Intent("show_queue");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("data", queueNumber);
                        getApplicationContext().sendBroadcast(i);
                    }
                    return;
                } else {
                    // The remaining commands need a decrypted payload that is not a heartbeat.
                    if (data != null && data.length() > 0 && !data.contains("HeartBeat") && cmdType != 101) {
                        JSONObject json_data = new JSONObject(data);
                        // reqId 182: when GlobalCache.mIsInGame is 2 the failure is broadcast at
                        // once; otherwise it is only recorded in GlobalCache.gameLoadFailed. Other
                        // reqId values are ignored.
                        if (cmdType != 0 && cmdType == 222) {
                            int reqId = json_data.getInt("reqId");
                            if (reqId == 182) {
                                if (GlobalCache.mIsInGame == 2) {
                                    Intent i = new Intent("game_load_failed");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().sendBroadcast(i);
                                } else {
                                    GlobalCache.gameLoadFailed = 1;
                                }
                            }
                            return;
                        }
                        // Progress: stores the task id and broadcasts the percent. There is no
                        // return, but no later check matches 207.
                        if (cmdType != 0 && cmdType == 207) {
                            int progress = json_data.getInt("percent");
                            GlobalCache.taskId = json_data.getString("taskId");
                            Log.e("test","service send update_progress");
                            Intent i = new Intent("update_progress");
                            i.putExtra("progress", progress);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().sendBroadcast(i);
                        }

                        // Exit result: status 180 posts both 10005 and 10033, 181 posts 10034, and
                        // any other status posts 10005.
                        if (cmdType != 0 && cmdType == 202) {//game_exit_result
                            int res = json_data.getInt("status");
                            if (res == 180) {
                                handler.sendEmptyMessageDelayed(10005, 2000);
                                handler.sendEmptyMessageDelayed(10033, 2000);
                            } else if (res == 181) {
                                handler.sendEmptyMessageDelayed(10034, 2000);
                            } else {
                                handler.sendEmptyMessageDelayed(10005, 2000);
                            }
                            return;
                        }
                        // A status of 100 or more counts as a start failure and posts 10002 after
                        // 1000 ms. A lower status, e.g. 99, stores the task id and broadcasts
                        // progress 0.
                        if (cmdType != 0 && cmdType == 208) {
                            int res = json_data.getInt("status");
                            if (res >= 100) {
                                handler.sendEmptyMessageDelayed(10002, 1000);
                            } else {
                                GlobalCache.taskId = json_data.getString("taskId");
                                Intent i = new Intent("update_progress");
                                i.putExtra("progress", 0);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().sendBroadcast(i);
                            }
                        }
                        // Start-up result: ip, the ports and token are required (getString throws
                        // when one is missing, dropping the message). The token here is the game
                        // session token from the payload; it shadows the field, which stays
                        // unchanged.
                        if (cmdType != 0 && cmdType == 203) {//start_up_game_result
                            String ip = json_data.getString("ip");
                            String rtspPort = json_data.getString("rtspPort");
                            String ctrlPort = json_data.getString("ctrlPort");
                            String token = json_data.getString("token");
                            // the field may be missing
                            json_data.optString("testPort");
                            // Broadcast only for a non-empty ip, and sent through handler 1000 ms
                            // later on the main looper.
                            if (ip != null && ip.length() > 0) {
                                Log.e("test","service send start_up_success");
                                Intent i = new Intent("start_up_success");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("ip", ip);
                                i.putExtra("rtspPort", rtspPort);
                                i.putExtra("ctrlPort", ctrlPort);
                                i.putExtra("token", token);
                                // With media protocol "2" the web member is itself a JSON string
                                // whose ip, port and peerName are added to the same intent as
                                // signHost, signPort and peerName.
                                if (settings.mediaProtocol.equals("2")) {
                                    String web_sdp = json_data.getString("web");
                                    JSONObject webSdp = new JSONObject(web_sdp);
                                    String soraIp = webSdp.getString("ip");
                                    String soraPort = webSdp.getString("port");
                                    String peerName = webSdp.getString("peerName");
                                    i.putExtra("signHost", soraIp);
                                    i.putExtra("signPort", soraPort);
                                    i.putExtra("peerName", peerName);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getApplicationContext().sendBroadcast(i);
                                    }
                                },1000);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread for the actions registered in registerReconnectReceiver.
     * broken_network_reconnection records an analytics event, A0220 when GlobalCache.mIsInGame is
     * 2 and A0221 otherwise, then schedules a retry; reconnect_success and connect_fail only show
     * toasts.
     */
    class ReconnectBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broken_network_reconnection")) {
                if (GlobalCache.mIsInGame == 2) {
                    Map<String, String> logInfo = new HashMap<>();
                    logInfo.put("app_streaming_reconnection", "流端触发断网重连");
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId("A0220");
                    eventInfo.setEventDesc("记录用户触发重连的次数");
                    eventInfo.setEventBody(logInfo);
                    WhaleSDK.instance().onEvent(eventInfo);
                } else {
                    Map<String, String> logInfo = new HashMap<>();
                    logInfo.put("app_page_reconnection", "启动页触发断网重连");
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId("A0221");
                    eventInfo.setEventDesc("记录用户触发重连的次数");
                    eventInfo.setEventBody(logInfo);
                    WhaleSDK.instance().onEvent(eventInfo);
                }

                // After 1000 ms the shared state is read again: a socket that connected or began
                // connecting meanwhile, or a connect started under 500 ms ago, cancels the retry.
                // Otherwise the old socket is detached and closed, reconnecting is set so
                // onConnected reports success, and a new connect starts with the current token.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("test","broken_network_reconnection");
                        if (GlobalCache.mWebSocketHasConnect == 1 || GlobalCache.mWebSocketHasConnect == 2) {
                            Log.e("test","GlobalCache.mWebSocketHasConnect = " + GlobalCache.mWebSocketHasConnect);
                            return;
                        } else {
                            long current = System.currentTimeMillis();
                            if ((current - GlobalCache.mReconnectLastTimeStamp) < 500) {
                                Log.e("test","GlobalCache.mReconnectLastTimeStamp < 500");
                                return;
                            }
                            Utils.showToast(getApplicationContext(), "网络重连中··");
                            if (webSocket != null) {
                                webSocket.removeListener(socketListener);
                                webSocket.sendClose();
                                webSocket.disconnect(1000,"",1);
                            }
                            reconnecting = true;
                            connectWebSocket(token);
                        }

                    }
                }, 1000); // millis
            }
            if (intent.getAction().equals("reconnect_success")) {
                Utils.showToast(getApplicationContext(), "重连成功");
            }
            if (intent.getAction().equals("connect_fail")) {
                Utils.showToast(getApplicationContext(), "连接错误");
            }
        }
    }

    /**
     * Sends cmdType 102 with the encrypted account, game and token plus a status and save pair
     * taken from close_type. 3 gives status 0, save -1; 4 gives status 0, save 1; any other value
     * is sent as the status with save 0, e.g. 2 gives status 2, save 0. The send and its D0001
     * event happen only when a socket object exists.
     */
    public void sendCloseGameRequest(int close_type) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", "");
            json.put("flag", "1");
            json.put("cmdType", "102");
            JSONObject json_data = new JSONObject();
            json_data.put("phone", userName);
            json_data.put("appId", GlobalCache.gameId);
            json_data.put("token", token);
            if (close_type == 3) {
                json_data.put("status", 0);
                json_data.put("save", -1);
            } else if (close_type == 4) {
                json_data.put("status", 0);
                json_data.put("save", 1);
            } else {
                json_data.put("status", close_type);
                json_data.put("save", 0);
            }
            // Exceptions are only logged; the send below still runs with whatever members were
            // added before the failure.
            json.put("data", AESUtil.aesEncrypt(json_data.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webSocket != null) {
            webSocket.sendText(json.toString());
            Map<String, String> logInfo = new HashMap<>();
            logInfo.put("MyService", "closeGame");
            EventInfo eventInfo = new EventInfo();
            eventInfo.setEventId("D0001");
            eventInfo.setEventBody(logInfo);
            WhaleSDK.instance().onEvent(eventInfo);
        }
    }

    /**
     * Uses the same envelope as the close request but with cmdType 105 and no status or save; it
     * is sent, and logged as a D0001 event, only when a socket object exists.
     */
    public void sendCancelQueueRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", "");
            json.put("flag", "1");
            json.put("cmdType", "105");
            JSONObject json_data = new JSONObject();
            json_data.put("phone", userName);
            json_data.put("appId", GlobalCache.gameId);
            json_data.put("token", token);
            json.put("data", AESUtil.aesEncrypt(json_data.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webSocket != null) {
            webSocket.sendText(json.toString());
            Map<String, String> logInfo = new HashMap<>();
            logInfo.put("MyService", "cancelGameQueue");
            EventInfo eventInfo = new EventInfo();
            eventInfo.setEventId("D0001");
            eventInfo.setEventBody(logInfo);
            WhaleSDK.instance().onEvent(eventInfo);
        }
    }

    /**
     * Time of the last heartbeat attempt in ms; the initial 0 makes the first run send at once.
     */
    private long lastHeartBeatTime = 0;
    /**
     * 10 s serves both as the repost delay and as the minimum gap between heartbeats.
     */
    private long heartBeatInterval = 10 * 1000;
    /**
     * Main-looper handler that turns the message codes posted by the socket listener into toasts
     * and finish broadcasts; unknown codes are ignored. It also carries the heartbeat chain and
     * the delayed start-up broadcast.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:// 单用户重复登录
                    Log.e("test","10001");
                    Toast.makeText(MyService.this, "此账号正在别处登陆!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("finish22");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(intent);
                    break;
                case 10002:// 启动游戏失败
                    Log.e("test","10002");
                    Toast.makeText(MyService.this, "游戏启动失败!", Toast.LENGTH_LONG).show();
                    Intent i2 = new Intent("finish10003");
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i2);
                    break;
                case 10003:// 没有可以用的服务器，后续重试
                    Log.e("test","10003");
                    Toast.makeText(MyService.this, "没有合适的服务器，请稍后再试!", Toast.LENGTH_LONG).show();
                    Intent i3 = new Intent("finish10003");
                    i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i3);
                    break;
                case 10004:// 此账号正在服务端启动游戏
                    Log.e("test","10004");
                    Toast.makeText(MyService.this, "此账号已在服务端启动游戏，请稍后再试!", Toast.LENGTH_LONG).show();
                    Intent i4 = new Intent("finish22");
                    i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i4);
                    break;
                case 10005:// 游戏退出
                    Toast.makeText(MyService.this, "游戏运行进程已退出!", Toast.LENGTH_LONG).show();
                    Intent i5 = new Intent("finish202");
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i5);
                    break;
                case 10006:// 服务端启动游戏超时
                    Toast.makeText(MyService.this, "服务端启动游戏超时，请稍后再试!", Toast.LENGTH_LONG).show();
                    Intent i6 = new Intent("finish10003");
                    i6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i6);
                    break;
                case 10007:// 充值提醒
                    Toast.makeText(MyService.this, "计费提醒!", Toast.LENGTH_LONG).show();
                    break;
                // Closes the flow with finish202 and no toast.
                case 10008:
                    Intent i8 = new Intent("finish202");
                    i8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i8);
                    break;
                case 10009:
                    Toast.makeText(MyService.this, "游戏服务器请求错误!", Toast.LENGTH_LONG).show();
                    Intent i9 = new Intent("finish10003");
                    i9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i9);
                    break;
                case 10010:
                    Toast.makeText(MyService.this, "JAVA服务器内部错误!", Toast.LENGTH_LONG).show();
                    Intent i10 = new Intent("finish10003");
                    i10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i10);
                    break;
                case 10011:
                    Toast.makeText(MyService.this, "游戏预启动失败!", Toast.LENGTH_LONG).show();
                    Intent i11 = new Intent("finish10003");
                    i11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i11);
                    break;
                case 10012:
                    Toast.makeText(MyService.this, "分配服务器异常!", Toast.LENGTH_LONG).show();
                    Intent i12 = new Intent("finish10003");
                    i12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i12);
                    break;
                case 10013:
                    Toast.makeText(MyService.this, "指定服务器断连!", Toast.LENGTH_LONG).show();
                    Intent i13 = new Intent("finish10003");
                    i13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i13);
                    break;
                case 10014:
                    Toast.makeText(MyService.this, "没有合适服务器!", Toast.LENGTH_LONG).show();
                    Intent i14 = new Intent("finish10003");
                    i14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i14);
                    break;
                case 10015:
                    Toast.makeText(MyService.this, "发送启动游戏mq消息失败!", Toast.LENGTH_LONG).show();
                    Intent i15 = new Intent("finish22");
                    i15.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i15);
                    break;
                case 10016:
                    Toast.makeText(MyService.this, "游戏服务器Websocket断连!", Toast.LENGTH_LONG).show();
                    Intent i16 = new Intent("finish22");
                    i16.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i16);
                    break;
                case 10017:
                    Toast.makeText(MyService.this, "游戏服务器Websocket相应超时!", Toast.LENGTH_LONG).show();
                    Intent i17 = new Intent("finish22");
                    i17.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i17);
                    break;
                case 10018:
                    Toast.makeText(MyService.this, "操作频繁或游戏客户端正在更新，请稍后再试!", Toast.LENGTH_LONG).show();
                    Intent i18 = new Intent("finish10003");
                    i18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i18);
                    break;
                case 10019:
                    Toast.makeText(MyService.this, "当前排队人数较多!", Toast.LENGTH_LONG).show();
                    Intent i19 = new Intent("finish10003");
                    i19.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i19);
                    break;
                case 10020:
                    Toast.makeText(MyService.this, "游戏维护中!", Toast.LENGTH_LONG).show();
                    Intent i20 = new Intent("finish10003");
                    i20.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i20);
                    break;
                case 10021:
                    Toast.makeText(MyService.this, "用户不存在!", Toast.LENGTH_LONG).show();
                    Intent i21 = new Intent("finish22");
                    i21.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i21);
                    break;
                case 10022:
                    Toast.makeText(MyService.this, "用户没有激活!", Toast.LENGTH_LONG).show();
                    Intent i22 = new Intent("finish202");
                    i22.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i22);
                    break;
                case 10023:
                    Toast.makeText(MyService.this, "云游戏维护中!", Toast.LENGTH_LONG).show();
                    Intent i23 = new Intent("finish22");
                    i23.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i23);
                    break;
                case 10024:
                    Toast.makeText(MyService.this, "用户本日体验时间已超!", Toast.LENGTH_LONG).show();
                    Intent i24 = new Intent("finish22");
                    i24.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i24);
                    break;
                case 10025:
                    Toast.makeText(MyService.this, "用户云点已用完!", Toast.LENGTH_LONG).show();
                    Intent i25 = new Intent("finish10003");
                    i25.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i25);
                    break;
                case 10026:
                    Toast.makeText(MyService.this, "排队顶号，关闭session!", Toast.LENGTH_LONG).show();
                    Intent i26 = new Intent("finish22");
                    i26.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i26);
                    break;
                case 10027:
                    Toast.makeText(MyService.this, "本日体验时间剩余15分钟提醒!", Toast.LENGTH_LONG).show();
                    break;
                case 10028:
                    Toast.makeText(MyService.this, "本日体验时间已到!", Toast.LENGTH_LONG).show();
                    Intent i28 = new Intent("finish22");
                    i28.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i28);
                    break;
                case 10029:
                    Toast.makeText(MyService.this, "用户启动游戏太频繁，请稍后操作!", Toast.LENGTH_LONG).show();
                    Intent i29 = new Intent("finish29");
                    i29.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i29);
                    break;
                case 10030:
                    Toast.makeText(MyService.this, "大区服务器维护中!", Toast.LENGTH_LONG).show();
                    Intent i30 = new Intent("finish10003");
                    i30.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i30);
                    break;
                case 10031:
                    Toast.makeText(MyService.this, "大区服务器即将上线!", Toast.LENGTH_LONG).show();
                    Intent i31 = new Intent("finish10003");
                    i31.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i31);
                    break;
                // 10032 and 10033 broadcast their actions without a toast; 10033 follows 10005 for
                // exit status 180.
                case 10032:
                    Intent i32 = new Intent("jx3c_10032");
                    i32.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i32);
                    break;
                case 10033:
                    Intent i33 = new Intent("finish10033");
                    i33.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i33);
                    break;
                case 10034:
                    Toast.makeText(MyService.this, "该账号正在被使用中", Toast.LENGTH_LONG).show();
                    Intent i34 = new Intent("finish202");
                    i34.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i34);
                    break;
                case 10035:
                    Toast.makeText(MyService.this, "账号被冻结!", Toast.LENGTH_LONG).show();
                    Intent i35 = new Intent("finish202");
                    i35.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(i35);
                    break;
            }
        }
    };
    /**
     * Reposts itself every heartBeatInterval on the main looper and sends {"flag":"3"} only on an
     * open socket and only when a full interval has passed since the last attempt. Example: last
     * attempt at 0 means the first run sends. A closed socket or a failed send sets the flag to 0,
     * and the chain keeps running until onDisconnected, onConnectError or onDestroy removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            long current = System.currentTimeMillis();
            if ((current - lastHeartBeatTime) >= heartBeatInterval) {
                JSONObject json = new JSONObject();
                try {
                    json.put("flag", "3");
                    if (webSocket != null && webSocket.isOpen()) {
                        webSocket.sendText(json.toString());
                    } else {
                        Log.e("test","send heartBeatRunnable ws == null");
                        GlobalCache.mWebSocketHasConnect = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("test","send heartBeatRunnable JSONException");
                    GlobalCache.mWebSocketHasConnect = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("test","send heartBeatRunnable Exception");
                    GlobalCache.mWebSocketHasConnect = 0;
                }
                // Updated after every attempt, including failed ones, so the next attempt waits a
                // full interval.
                lastHeartBeatTime = System.currentTimeMillis();
            }
            handler.postDelayed(this, heartBeatInterval);
        }
    };
}

package com.fenredor.cloudgame.jx3;

import org.json.JSONObject;

/**
 * The session state shared by the screens, the services and the dialogs, for the life of the
 * process. The login screens fill it, the home screen and the session service read it, and a
 * logout clears it. Strings start empty, so callers may compare them without a null check.
 */
public class GlobalCache {
    // the logged-in account (passport id) and its session
    public static String userName = "";
    public static String token = "";
    public static String CERTIFICATION = "";
    public static String REAL_IP = "";
    public static String deviceId = "";
    public static String channel = "";
    public static String channelName = "";
    public static String accountType = "";
    public static String realNameState = "";
    public static String authAccount = "";
    public static String loginInfo = "";
    public static String loginAccount = "";
    public static String loginUid = "";
    public static String loginNickname = "";
    public static String loginTicket = "";
    public static String loginCookie = "";
    public static String remoteIp = "";
    public static String startupOption = "";
    public static int loginType = 1;
    public static int loginState;
    public static boolean needLogin;
    public static boolean isPreparing;
    public static boolean isFirstLogin;
    public static boolean launchedFromSdk;
    public static boolean mFirstStart;
    public static boolean mUserExit;

    // the game and the network line (region code, operator 7 telecom, 8 mobile, 9 unicom)
    public static String gameId = "10113";
    public static String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String region = "";
    public static String selectedRegion = "";
    public static String selectedOperator = "";
    public static String serverId = "";
    public static String ipQueryPath = "";
    public static int operations;
    public static int coinCount;

    // picture and stream quality
    public static int picture = 6;
    public static int encodeQuality;
    public static int lightProgress = -1;
    public static int mCutoutWidth;
    public static boolean mIsSupportH265;

    // starting a game: speed test, queue, the stream address the server hands out, the screen shown
    public static String testResult = "";
    public static String enableStartRate = "";
    public static String packetRetransmission = "";
    public static String isSpecify = "";
    public static String taskId = "";
    public static String gameIp = "";
    public static String gameRtspPort = "";
    public static String gameCtrlPort = "";
    public static String gameToken = "";
    public static int sharpening;
    public static int keepAlive;
    public static int progressTime;
    public static int imageQuality;
    public static int mIsInGame;
    public static int gameLoadFailed;
    public static int BACKGROUND_COUNT;
    public static boolean GAME_STARTING;
    public static boolean isQueuing;
    public static boolean TIMEOUT_EXIT;
    public static boolean IDLE_DISCONNECT;

    // the session service's connection and the network watch
    public static int mWebSocketHasConnect;
    public static long mReconnectLastTimeStamp;
    public static long reconnectTime;
    public static boolean hasDisconnect;
    public static String networkState = "";

    // analytics: events already reported once, and the device's parameters
    public static JSONObject reportedEvents = new JSONObject();
    public static JSONObject eventParams = new JSONObject();
}

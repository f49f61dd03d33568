/*
 * Declares integer ID constants, grouped by name prefix into login, account, friend, game,
 * webview, group, certification and purchase, location, push and permission sets. Most are written
 * in hex. In decimal the sets start at 111, 211, 311, 411, 511, 711, 1111, 1211 and 1311, and
 * every value is distinct.
 */
package com.tencent.wegame.opensdk.code;

public class WGASdkMethodNameID {
    /**
     * EXTEND is 1111 in decimal, apart from the login range that starts at AUTOLOGIN, 111.
     */
    public static final int EXTEND = 0x457;
    public static final int AUTOLOGIN = 0x6F;

    /**
     * LOGIN through RESETGUEST run 112 to 121. BIND and GETLOGINRESULT, declared further down,
     * take 113 and 114 inside that run.
     */
    public static final int LOGIN = 0x70;
    public static final int SWITCHUSER = 0x73;
    public static final int QUERYUSERINFO = 0x74;
    public static final int LOGOUT = 0x75;
    public static final int LOGINWITHCONFIRMCODE = 0x76;
    public static final int WAKEUP = 0x77;
    public static final int SCHEME = 0x78;
    public static final int RESETGUEST = 0x79;

    /**
     * LOGIN_UI through CAN_BIND continue the login range at 123 to 128.
     */
    public static final int LOGIN_UI = 0x7B;
    public static final int CONNECT = 0x7C;
    public static final int UNCONNECT = 0x7D;
    public static final int GETCONNECTRESULT = 0x7E;

    public static final int BIND_UI = 0x7F;
    public static final int CAN_BIND = 0x80;

    public static final int BIND = 0x71;
    public static final int GETLOGINRESULT = 0x72;

    /**
     * Account IDs span 1311 to 1317. ACCOUNT_VERIFY_CODE is the lowest of them although it is
     * declared third.
     */
    public static final int ACCOUNT_RESET_PASSWORD = 0x520;
    public static final int ACCOUNT_MODIFY = 0x521;
    public static final int ACCOUNT_VERIFY_CODE = 0x51F;
    public static final int ACCOUNT_GET_VERIFY_CODE_STATUS = 0x524;
    public static final int ACCOUNT_REGISTER_STATUS = 0x523;
    public static final int ACCOUNT_LOGIN_WITH_CODE = 0x522;
    public static final int ACCOUNT_GET_RECEIVE_EMAIL = 0x525;


    /**
     * Friend IDs run 211 to 215 in declaration order.
     */
    public static final int FRIEND_SHARE = 0xD3;
    public static final int FRIEND_SEND_MESSAGE = 0xD4;
    public static final int FRIEND_QUERY_FRIEND = 0xD5;
    public static final int FRIEND_ADD_FRIEND = 0xD6;
    public static final int FRIEND_SEND_TO_GAME_CENTER = 0xD7;

    /**
     * Game IDs run 711 to 715 in declaration order.
     */
    public static final int GAME_SETUP = 0x2C7;
    public static final int GAME_SHOW_LEADER_BOARD = 0x2C8;
    public static final int GAME_SET_SCORE = 0x2C9;
    public static final int GAME_SHOW_ACHIEVEMENT = 0x2CA;
    public static final int GAME_UNLOCK_ACHIEVE = 0x2CB;

    /**
     * The webview set spans 411 to 415. EMBEDDED_WEBVIEW_PROGRESS is the highest even though it is
     * listed first.
     */
    public static final int EMBEDDED_WEBVIEW_PROGRESS = 0x19F;
    public static final int WEBVIEW_CLOSE_URL = 0x19B;
    public static final int WEBVIEW_GET_ENCODE_URL = 0x19C;
    public static final int WEBVIEW_CALL_WEBVIEW_JS = 0x19D;
    public static final int WEBVIEW_SHAREWITH_WEBVIEW_JS = 0x19E;

    /**
     * Group IDs run 311 to 319 in declaration order.
     */
    public static final int GROUP_CREATE = 0x137;
    public static final int GROUP_BIND = 0x138;
    public static final int GROUP_GET_GROUP_LIST = 0x139;
    public static final int GROUP_GET_GROUP_STATE = 0x13A;
    public static final int GROUP_JOIN = 0x13B;
    public static final int GROUP_UNBIND = 0x13C;
    public static final int GROUP_REMIND_TO_BIND = 0x13D;
    public static final int GROUP_SEND_GROUP_MESSAGE = 0x13E;
    public static final int GROUP_GET_GROUP_RELATION = 0x13F;

    /**
     * These three are decimal literals, 456789 to 456791, far above every hex-based ID, so they
     * cannot overlap the other sets.
     */
    public static final int QUERY_CERTIFICATION = 456789;
    public static final int REQUEST_BUY_GAME = 456790;
    public static final int REQUEST_QUERY_USER_GAME = 456791;

    public static final int LBS_SET_LOCATION = 0x4BB;
    /**
     * Push IDs run 511 to 521 in declaration order, after the single location ID 1211.
     */
    public static final int PUSH_REGISTER_PUSH = 0x1FF;
    public static final int PUSH_UNREGISTER_PUSH = 0x200;
    public static final int PUSH_SET_TAG = 0x201;
    public static final int PUSH_DELETE_TAG = 0x202;
    public static final int PUSH_ADD_LOCAL_NOTIFICATION = 0x203;
    public static final int PUSH_CLEAR_LOCAL_NOTIFICATION = 0x204;
    public static final int PUSH_TEXT_MESSAGE = 0x205;
    public static final int PUSH_NOTIFICATION_SHOW = 0x206;
    public static final int PUSH_NOTIFICATION_CLICK = 0x207;
    public static final int PUSH_SET_ACCOUNT = 0x208;
    public static final int PUSH_DELETE_ACCOUNT = 0x209;

    /**
     * PERMISSION_AUTH is 136, just past the login range that ends at 128.
     */
    public static final int PERMISSION_AUTH = 0x88;
}

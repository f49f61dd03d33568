/*
 * Static entry point that drives login, session upkeep and purchase queries, sending session calls
 * to one of two back ends: WeGameLoginManager when the stored login result has channelID 10000,
 * and NativeLogin otherwise. Results from either back end come in through onLoginRetNotify_. They
 * pass an optional privacy-consent dialog and then a server judge step, whose instructions may
 * show tips, open a web page or force a logout. They end in onLoginRetNotify_fianl, which reports
 * the login and notifies the listeners. A successful login with method ID 111 or 112 starts two
 * main-looper loops, a play-time report every REPORT_TICK seconds and a session check every
 * sCheckSpan seconds, and logout stops both. All state is held in static fields, so observers, the
 * pending login source and both intervals are shared by every caller in the process.
 */
package com.tencent.wegame.opensdk.auth.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import auth.privacy.PrivacyConfig;
import auth.privacy.PrivacyDialogHelper;
import auth.privacy.PrivacyLink;
import auth.privacy.PrivacyTextFormatter;
import auth.protocol.GamePrivilegeProtocol;
import auth.protocol.JudgeLoginProtocol;
import auth.protocol.JudgeTimingProtocol;
import auth.protocol.QueryUserGameProtocol;
import auth.protocol.ReportDataProtocol;
import auth.protocol.ReportExecuteProtocol;
import auth.protocol.SetPrivacyStatusProtocol;
import auth.protocol.UserLoginCheckProtocol;

import com.tencent.wegame.opensdk.ConstantLocalMsg;
import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.MainLooper;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.WGAConfig;
import com.tencent.wegame.opensdk.activity.WGAWebActivity;
import com.tencent.wegame.opensdk.auth.R;
import com.tencent.wegame.opensdk.auth.login.WeGameLoginManager;
import com.tencent.wegame.opensdk.auth.api.unity.QueryGamePurchasedCallBack;
import com.tencent.wegame.opensdk.auth.api.unity.WGASdkBuyGameCallBack;
import com.tencent.wegame.opensdk.auth.api.unity.WGASdkNotifyCallBack;
import com.tencent.wegame.opensdk.auth.api.unity.WGASdkNotifyHelp;
import com.tencent.wegame.opensdk.nativelogin.NativeLogin;
import com.tencent.wegame.opensdk.nativelogin.NativeLoginBaseRet;
import com.tencent.wegame.opensdk.nativelogin.NativeLoginObserver;
import com.tencent.wegame.opensdk.nativelogin.NativeLoginRet;
import com.tencent.wegame.opensdk.nativelogin.NativePlatform;
import com.tencent.wegame.opensdk.protocol.DomainUtil;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;
import com.tencent.wegame.opensdk.storage.DataStorage;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkLogin {
    private final static String TAG = "WGASdkLogin";

    /**
     * Receives login, base, instruction and privilege results. It is read when each UI-thread
     * runnable executes, so replacing it affects results not yet delivered. When it is null, only
     * notifyCallBack (if set) hears about a result.
     */
    private static WGASdkLoginObserver sObserver;
    /**
     * Second listener, reached only through invokeNotifyCallback with a method name. When it is
     * null, invokeNotifyCallback returns without work and handleJudgeLoginRet skips building its
     * bulk instruction payload.
     */
    private static WGASdkNotifyCallBack notifyCallBack;

    /**
     * Tag sent as "source" with the next login report only. reportLogin clears it after use, and
     * login() also clears it for every platform except the first branch.
     */
    private static String loginSource = "";
    /**
     * Defaults to true. In this class it is only stored and returned by the getter; login() does
     * not consult it.
     */
    private static boolean disableWeChatLogin = true;
    /**
     * 是否开启toast 提示
     */
    private static boolean enableShowTips = true;
    /**
     * 是否自动登录
     */
    private static boolean isAutoLogin;
    /**
     * 开始登录时间
     */
    private static long startLoginTime;

    /// <summary>
    /// 上报游戏时长间隔时间
    /// </summary>
    private static int REPORT_TICK = 5 * 60;

    /// <summary>
    /// 游戏时长返回
    /// </summary>
    private static final ProtocolCallback JudgeTimingCallback = new ProtocolCallback() {

        // A failure only logs, so REPORT_TICK keeps its previous value.
        @Override
        public void onFail(final int errCode, final String errMsg) {
            Log.d(TAG, "JudgeTimingCallback onFail errCode = " + errCode + " errMsg = \u00a0" + errMsg);
        }

        @Override
        public void onSuccess(final JSONObject jsonObject) {
            Log.d(TAG, "JudgeTimingCallback onSuccess jsonObject = " + jsonObject);
            if (jsonObject != null) {
                // optInt yields 0 for a missing or non-numeric key, so the check below keeps the
                // default 5 * 60 = 300 seconds unless the server sends a positive tick. For
                // example, report_tick 120 makes later reposts wait 120 * 1000 = 120000 ms.
                int report_tick = jsonObject.optInt("report_tick");
                if (report_tick > 0) {
                    REPORT_TICK = report_tick;
                }
            }
        }
    };

    /**
     * Callback for the logout-time timing request (second argument 13 in logout). Besides updating
     * the tick, it runs the returned instructions with no login result and event type 3, so they
     * are only reported and forwarded, not acted on.
     */
    private static final ProtocolCallback JudgeLogoutCallback = new ProtocolCallback() {

        @Override
        public void onFail(final int errCode, final String errMsg) {
            Log.d(TAG, "JudgeTimingCallback onFail errCode = " + errCode + " errMsg = \u00a0" + errMsg);
        }

        @Override
        public void onSuccess(final JSONObject jsonObject) {
            Log.d(TAG, "JudgeTimingCallback onSuccess jsonObject = " + jsonObject);
            if (jsonObject != null) {
                int report_tick = jsonObject.optInt("report_tick");
                if (report_tick > 0) {
                    REPORT_TICK = report_tick;
                }
                handleJudgeLoginRet(null, jsonObject, 3);
            }
        }
    };

    /**
     * Shared sink for every ReportDataProtocol request here. Outcomes are only logged and are not
     * retried.
     */
    private static final ProtocolCallback ReportCallback = new ProtocolCallback() {

        @Override
        public void onFail(final int errCode, final String errMsg) {
            Log.e(TAG, "ReportDataProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
        }

        @Override
        public void onSuccess(final JSONObject jsonObject) {
            Log.d(TAG, "ReportDataProtocol onSuccess jsonObject = " + jsonObject);
        }
    };

    /**
     * Periodic play-time report. It reposts itself only after passing the login check, so the loop
     * stops on its own once no successful login result is stored; logout also removes it.
     */
    private static final Runnable sJudgeTimingRunnable = new Runnable() {

        @Override
        public void run() {
            // Pending posts are cleared first, so at most one copy stays queued when the reposting
            // below happens.
            MainLooper.getInstance().removeCallbacks(this);
            MainLooper.getInstance().removeCallbacks(sJudgeTimingRunnable);
            final WGASdkLoginRet ret = getLoginRet();
            if (ret == null || ret.retCode != 0) {
                Log.e(TAG, "sJudgeTimingRunnable run ret = " + ret);
                return;
            }
            Log.d(TAG, "JudgeTimingProtocol");

            // The second argument 12 marks the periodic report, beside 11 after login and 13 at
            // logout. REPORT_TICK is passed as the interval in seconds.
            JudgeTimingProtocol judgeTiming = new JudgeTimingProtocol(ret.openID, 12, REPORT_TICK, ret.token, ret.rail_game_id);
            judgeTiming.sendRequest(new ProtocolCallback() {

                @Override
                public void onFail(final int errCode, final String errMsg) {
                    Log.d(TAG, "JudgeTimingProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                }

                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    Log.d(TAG, "JudgeTimingProtocol onSuccess jsonObject = " + jsonObject);
                    if (jsonObject != null) {
                        int report_tick = jsonObject.optInt("report_tick");
                        if (report_tick > 0) {
                            REPORT_TICK = report_tick;
                        }
                        // Instructions from the periodic report run with no login result and event
                        // type 2, so handleJudgeLoginRet takes its report-only branch.
                        handleJudgeLoginRet(null, jsonObject, 2);
                    }
                }
            });
            // Uses REPORT_TICK as it stands when this line runs; a tick from the response above
            // applies only to posts made after that response arrives. With the default 300 seconds
            // the delay is 300000 ms.
            MainLooper.getInstance().postDelayed(sJudgeTimingRunnable, REPORT_TICK * 1000);
        }
    };

    /**
     * Session-check interval in seconds, so 30 gives a 30000 ms delay. Any positive check_span the
     * server returns replaces it.
     */
    private static int sCheckSpan = 30;
    /**
     * Unlike the timing loop, this one reposts itself even when checkLogin returns early. It keeps
     * running until stopCheckLogin removes it.
     */
    private static final Runnable sCheckLoginRunnable = new Runnable() {
        @Override
        public void run() {
            MainLooper.getInstance().removeCallbacks(this);
            MainLooper.getInstance().removeCallbacks(sCheckLoginRunnable);
            checkLogin();
            MainLooper.getInstance().postDelayed(sCheckLoginRunnable, sCheckSpan * 1000);
        }
    };

    /**
     * 设置是否使用测试环境
     */
    public static void setTestEnv(boolean isTestEnv) {
        WGAConfig.sTestEvn = isTestEnv;
    }

    /**
     * 获取当前SDK版本号
     *
     * @return SDK版本号
     */
    public static String getSdkVersionName() {
        return "3.0.0";
    }

    /**
     * 用于向sdk提供appid,appkey.
     */
    public static void initAppInfo(final String appId, final String appKey, final String partitionId) {
        Util.initAppInfo(appId, appKey, partitionId);
    }

    /**
     * 禁用微信登录
     *
     * @param disableWeChat true 禁用 false 不禁用
     */
    public static void disableWeChatLogin(final boolean disableWeChat) {
        disableWeChatLogin = disableWeChat;
    }

    /**
     * 是否禁用微信登录
     *
     * @return true 禁用 false 不禁用
     */
    public static boolean isDisableWeChatLogin() {
        return disableWeChatLogin;
    }

    /**
     * 是否自动展示toast
     */
    public static void enableAutoShowTips(final boolean show) {
        enableShowTips = show;
    }

    /**
     * 是否自动展示toast
     */
    public static boolean isEnableAutoShowTips() {
        return enableShowTips;
    }

    /**
     * 设置登录回调
     */
    public static void setLoginObserver(final WGASdkLoginObserver observer) {
        Log.i(TAG, "setLoginObserver observer = " + observer);
        sObserver = observer;
        // Both setters reinstall the inner observers on both back ends, so calling either one is
        // enough to route results here. The handlers read sObserver and notifyCallBack only at
        // dispatch time.
        initLoginObserver();
    }


    /**
     * 设置通知回调
     */
    public static void setNotifyObserver(final WGASdkNotifyCallBack callBack) {
        Log.i(TAG, "setNotifyObserver callBack = " + callBack);
        notifyCallBack = callBack;
        initLoginObserver();
    }

    /**
     * 是否正在刷新ct
     */
    private static boolean isRefreshingCT(final WGASdkLoginRet ret) {
        // A missing or failed login counts as not refreshing. Channels 1 and 2 ask NativeLogin,
        // 10000 delegates to WeGameLoginManager, and any other channel gives false.
        if (ret == null || ret.retCode != 0) {
            return false;
        }
        switch (ret.channelID) {
            case 2:
            case 1:
                return NativeLogin.isRefreshingCT();
            case 10000:
                return WeGameLoginManager.isWeGameLoginSupported();
            default:
                return false;
        }
    }

    /**
     * Supplies the ticket that checkLogin sends to the server. The empty string returned for a
     * missing or failed login, or for an unknown channel, makes checkLogin skip that round.
     */
    private static String getBigTicket(final WGASdkLoginRet ret) {
        if (ret == null || ret.retCode != 0) {
            return "";
        }
        switch (ret.channelID) {
            case 2:
            case 1:
                return NativeLogin.getBigTicket();
            case 10000:
                return WeGameLoginManager.getBigTicket();
            default:
                return "";
        }
    }

    /**
     * 是否是外显登录
     */
    private static boolean isWeGameLogin() {
        // The back end is chosen from the stored result under this key, read again on every call.
        // A missing entry selects the NativeLogin path.
        final WGASdkLoginRet ret = DataStorage.readObject(WGASdkPlatform.getApplicationContext(),
                "SAVE_KEY_WEGAME_LOGINRET", WGASdkLoginRet.class);
        return ret != null && ret.channelID == 10000;
    }

    /**
     * Both back ends feed the same two handlers. NativeLogin results are converted to WGASdkRet
     * and WGASdkLoginRet first, so every step after this one sees only the common types.
     */
    private static void initLoginObserver() {
        WeGameLoginManager.setLoginObserver(new InnerLoginObserver() {
            @Override
            public void onBaseRetNotify(final WGASdkRet ret) {
                WGASdkLogin.onBaseRetNotify_(ret);
            }

            @Override
            public void onLoginRetNotify(final WGASdkLoginRet ret, final JSONObject jsonObject) {
                WGASdkLogin.onLoginRetNotify_(ret, jsonObject);
            }
        });

        NativeLogin.setObserver(new NativeLoginObserver() {
            @Override
            public void onBaseRetNotify(final NativeLoginBaseRet ret) {
                WGASdkLogin.onBaseRetNotify_(WGASdkRet.fromNativeRet(ret));
            }

            @Override
            public void onLoginRetNotify(final NativeLoginRet ret, final JSONObject jsonObject) {
                WGASdkLogin.onLoginRetNotify_(WGASdkLoginRet.fromNativeLoginRet(ret), jsonObject);
            }
        });
    }


    /**
     * 刷新Token
     */
    public static void refreshToken() {
        Log.d(TAG, "refreshToken");

        // Both refresh loops are stopped before one is restarted, so only the back end that
        // matches the stored login keeps refreshing.
        WeGameLoginManager.stopAutoRefreshToken();
        NativeLogin.stopAutoRefresh();

        if (isWeGameLogin()) {
            WeGameLoginManager.startAutoRefreshToken();
        } else {
            Log.d(TAG, "autoLogin NativeLogin");
            NativeLogin.startAutoRefreshAT();
            NativeLogin.startAutoRefreshCT();
        }

    }

    /**
     * Returns null when the NativeLogin path has no stored result; the WeGameLoginManager path
     * returns its saved result as is.
     */
    public static WGASdkLoginRet getLoginRet() {
        if (isWeGameLogin()) {
            return WeGameLoginManager.getSavedLoginRet();
        } else {
            NativeLoginRet nativeLoginRet = NativeLogin.getLoginRet();
            if (nativeLoginRet == null) {
                return null;
            }
            return WGASdkLoginRet.fromNativeLoginRet(nativeLoginRet);
        }
    }

    /**
     * 外显登录
     */
    public static void showLoginView() {
        // Calls the first login branch with empty parameters, room ID and token source.
        login("WeGame", "", "", "");
    }

    /**
     * 登录
     *
     * @param platform    平台
     * @param paramJson   参数
     */
    public static void login(final String platform, final String paramJson, final String roomId, final String tokenSource) {
        Log.d(TAG, "login" + platform);
        // Marks this as a manual login and starts the clock that reportLogin subtracts from.
        isAutoLogin = false;
        startLoginTime = System.currentTimeMillis();

        // Both back ends are stopped and their caches cleared whatever the platform, so no earlier
        // session of either kind keeps refreshing during the new login.
        WeGameLoginManager.stopAutoRefreshToken();
        // 清空外显登录缓存
        WeGameLoginManager.clearLoginCache();
        NativeLogin.stopAutoRefresh();
        // 清空第三方登录缓存
        NativeLogin.clearNativeLoginRet();

        if (TextUtils.equals(platform, "WeGame")) {
            // 外显登录
            WeGameLoginManager.startLogin(paramJson);
        } else {
            // A platform string that matches none of the compared values starts no back-end login.
            // The caches are still cleared and the begin notice below is still sent.
            if (TextUtils.equals(platform, "QQ")) {
                NativeLogin.loginQQ(paramJson);
            } else if (TextUtils.equals(platform, "WeChat")) {
                NativeLogin.loginWx(paramJson);
            }
            // Only this branch clears the pending source before the result arrives, so reportLogin
            // attaches a source only to logins made through the first branch.
            setLoginSource("");
        }
        // The begin notice goes only to notifyCallBack, not to sObserver.
        notifyAuthorizeBegin();
        ConstantLocalMsg.sendMessage(WGASdkPlatform.getApplicationContext(),
                "WX_LOCAL_MSG_LOGIN");
    }

    /**
     * unity登录接口, 1 WeGame, 2 WeChat, 3 QQ, 4 Guest
     */
    public static void loginFormUnity(final int platformType, final String paramJson, final String roomId, final String tokenSource) {
        // Types 1 to 3 map to the strings that login() compares. Type 4 maps to a further string
        // that login() has no branch for, and any other value returns without clearing state or
        // notifying.
        String platform;
        if (platformType == 1) {
            platform = "WeGame";
        } else if (platformType == 2) {
            platform = "WeChat";
        } else if (platformType == 3) {
            platform = "QQ";
        } else {
            if (platformType != 4) {
                return;
            }
            platform = "Guest";
        }
        login(platform, paramJson, roomId, tokenSource);
    }

    private static void notifyAuthorizeBegin() {
        // Code 35701 is passed both as the serial ID and as the error code.
        WGASdkRet ret = new WGASdkRet();
        ret.retCode = 35701;
        ret.retMsg = NativePlatform.getApplicationContext().getResources().getString(R.string.authorize_begin);
        ret.methodNameID = 112;
        invokeNotifyCallback(WGASdkNotifyHelp.OnBaseRetNotify_Method, ret, ret.retCode, ret.retMsg, ret.retCode);
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {
        Log.d(TAG, "autoLogin");
        // Unlike login(), no cache is cleared here. The back end is picked from the stored result
        // and its own autoLogin is called.
        isAutoLogin = true;
        startLoginTime = System.currentTimeMillis();

        WeGameLoginManager.stopAutoRefreshToken();
        NativeLogin.stopAutoRefresh();

        if (isWeGameLogin()) {
            WeGameLoginManager.autoLogin();
        } else {
            Log.d(TAG, "autoLogin NativeLogin");
            NativeLogin.autoLogin();
        }
        ConstantLocalMsg.sendMessage(WGASdkPlatform.getApplicationContext(), "WX_LOCAL_MSG_AUTOLOGIN");
    }

    /**
     * 注销
     */
    public static void logout(final String token, final String appid, final boolean isJudgeLogout) {
        Log.d(TAG, "logout");

        // The current result is read before the back end logs out, so the reports below still
        // carry its openID and game ID. With no result, both are empty strings.
        final WGASdkLoginRet ret = getLoginRet();

        // 上报游戏注销成功
        final Properties tdwproperties = new Properties();
        tdwproperties.put("result", 0);
        new ReportDataProtocol("", tdwproperties, (ret != null ? ret.openID : ""), (ret != null ? ret.rail_game_id : "")).sendRequest(ReportCallback);
        // The logout timing request (13) is sent only for a successful login. Its response arrives
        // through JudgeLogoutCallback.
        if (ret != null && ret.retCode == 0) {
            JudgeTimingProtocol judgeTiming = new JudgeTimingProtocol(ret.openID, 13, REPORT_TICK, ret.token, ret.rail_game_id);
            judgeTiming.sendRequest(JudgeLogoutCallback);
        }

        // Both loops are stopped, so no timing report or session check fires after logout.
        MainLooper.getInstance().removeCallbacks(sJudgeTimingRunnable);
        stopCheckLogin();

        // token, appid and isJudgeLogout are used only on the WeGameLoginManager path;
        // NativeLogin.logout takes none of them.
        if (isWeGameLogin()) {
            // 退出外显登录
            WeGameLoginManager.logout(token, appid, isJudgeLogout);
        } else {
            NativeLogin.logout();
        }
        ConstantLocalMsg.sendMessage(WGASdkPlatform.getApplicationContext(),
                "WX_LOCAL_MSG_LOGOUT");
    }

    public static void switchUser(){
        // channel is the source the game was launched from. When it equals the channel of a
        // successful stored login, that result is replayed through the privacy and judge steps
        // with no extra JSON. Otherwise channel is passed to login() as the platform string.
        String channel = WGASdkPlatform.getPullUpFrom();
        WGASdkLoginRet loginRet = getLoginRet();
        Log.d(TAG, "switchUser");
        if(loginRet!=null&&TextUtils.equals(channel,loginRet.channel)&&loginRet.retCode == 0){
            Log.e(TAG, "switchUser launchFrom = " + channel + " channel = " + loginRet.channel);
            onLoginRetNotify_(loginRet,null);
        }else{
            login(channel,"","","");
        }
    }

    /**
     * 购买游戏
     *
     * @param jsonString 角色名，可为空
     */
    public static void buyGame(final String jsonString) {
        // Uses the global observer, which may be null; results are then dropped.
        buyGame(jsonString, sObserver);
    }

    /**
     * 购买游戏
     *
     * @param jsonString 角色名，可为空
     * @param observer   回调
     */
    public static void buyGame(final String jsonString, final WGASdkLoginObserver observer) {
        Log.d(TAG, "buyGame");

        // A null role name becomes an empty string, so the roleName query parameter is always
        // present.
        String roleName = jsonString;
        if (roleName == null) {
            roleName = "" ;
        }

        final WGASdkLoginRet ret = getLoginRet();
        // Needs a successful login with a non-empty token. Otherwise the observer gets retCode -2
        // on the UI thread and no page opens.
        if (ret == null || ret.retCode != 0 || TextUtils.isEmpty(ret.token)) {
            Log.e(TAG, "buyGame please login");
            final WGASdkRet sdkret = new WGASdkRet();
            sdkret.retCode = -2;
            sdkret.retMsg = "please login";
            sdkret.methodNameID = 456790;
            sdkret.extraJson = "";
            MainLooper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onBaseRetNotify(sdkret);
                    }
                }
            });
            return;
        }
        // Purchase page on the configured domain. appendQueryParameter percent-encodes each value
        // before it is added.
        Uri.Builder buidler = Uri.parse(DomainUtil.getDomain() + "/app/middle/gamesell/buy.html").buildUpon();
        buidler = buidler.appendQueryParameter("game_id",  ret.rail_game_id );
        buidler = buidler.appendQueryParameter("access_token", ret.token + "");
        buidler = buidler.appendQueryParameter("roleName", roleName + "");
        buidler = buidler.appendQueryParameter("appid",  Util.getAppId(ContextHodler.sApplicationContext));

        WGAWebActivity.openWebView(buidler.build().toString(), new WGASdkLoginObserver() {
            @Override
            public void onLoginRetNotify(final WGASdkLoginRet ret) {

            }

            @Override
            public void onBaseRetNotify(final WGASdkRet result) {
                // Only a page result with retCode 0 and methodNameID 411 starts the purchase
                // check; any other result leaves the observer uncalled.
                if (result == null || result.retCode != 0) {
                    return;
                }

                if (result.methodNameID != 411) {
                    return;
                }
                Log.d(TAG, "");
                // 查询用户是否已经购买了游戏
                QueryUserGameProtocol queryUserGame = new QueryUserGameProtocol(ret.token, ret.rail_game_id);
                queryUserGame.sendRequest(new ProtocolCallback() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Failures reach the observer directly from this callback, without the
                        // runOnUiThread hop used for the not-logged-in case. This includes a
                        // non-zero result that onSuccess routes here as code -2.
                        Log.e(TAG, "QueryUserGameProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                        WGASdkRet sdkret = new WGASdkRet();
                        sdkret.retCode = errCode;
                        sdkret.retMsg = errMsg;
                        sdkret.methodNameID = 456790;
                        sdkret.extraJson = "";
                        if (observer != null) {
                            observer.onBaseRetNotify(sdkret);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.e(TAG, "QueryUserGameProtocol onSuccess jsonObject = " + jsonObject);

                        if (jsonObject != null && jsonObject.optInt("result") != 0) {
                            onFail(-2, "");
                            return;
                        }

                        boolean buy = false;
                        if (jsonObject != null && jsonObject.optJSONObject("user_game") != null) {
                            JSONObject user_game = jsonObject.optJSONObject("user_game");
                            // expired_time is in seconds, and -1 is taken as never expiring.
                            // optLong gives 0 when the key is missing, which counts as expired.
                            long expiredtTime = user_game.optLong("expired_time");
                            long currentTime = (System.currentTimeMillis());
                            if ((currentTime / 1000) < expiredtTime || expiredtTime == -1) {
                                // 没有过期
                                buy = true;
                            } else {
                                // 已经过期
                                buy = false;
                            }
                        } else {
                            buy = false;
                        }
                        Log.d(TAG, "buy = " + buy);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("buy", buy);
                        } catch (JSONException e) {
                        }
                        WGASdkRet sdkret = new WGASdkRet();
                        sdkret.retCode = 0;
                        sdkret.retMsg = "success";
                        sdkret.methodNameID = 456790;
                        // extraJson carries the single key "buy"; unityBuyGame parses this key.
                        sdkret.extraJson = obj + "";
                        if (observer != null) {
                            observer.onBaseRetNotify(sdkret);
                        }
                    }
                });
            }
            @Override
            public void onInstruction(final WGASdkInstruction instruction) {

            }

            @Override
            public void onPrivilege(String[] privileges) {

            }
        });
    }

    /**
     * Runs the judge instructions found under judge_login_info in the login response, with event
     * type 1. Without that object the result goes straight to final delivery.
     */
    private static void requestJudgeJSONObject(final WGASdkLoginRet ret, final JSONObject jsonObject) {
        if (ret == null) {
            return;
        }

        if (jsonObject == null) {
            onLoginRetNotify_fianl(ret);
            return;
        }
        JSONObject judgeInfo = jsonObject.optJSONObject("judge_login_info");
        if (judgeInfo == null) {
            onLoginRetNotify_fianl(ret);
            return;
        }
        handleJudgeLoginRet(ret, judgeInfo, 1);
    }

    // 展示隐私协议
    private static void showPrivacyPolicy(final WGASdkLoginRet ret, final JSONObject jsonObject) {
        if (ret == null) {
            return;
        }
        // 登录成功且带有隐私协议数据时弹出隐私协议，同意后上报状态并继续判断登录，拒绝则注销
        if (ret.retCode != 0 || (ret.methodNameID != 112 && ret.methodNameID != 111) ||
                jsonObject == null || WGASdkPlatform.getCurActivity() == null) {
            // Consent is skipped entirely for a failed login, for method IDs other than 111 and
            // 112, for a missing response, or when no foreground activity can host the dialog.
            requestJudgeJSONObject(ret, jsonObject);
            return;
        }
        JSONObject privacyPolicy = jsonObject.optJSONObject("privacy_policy");
        if (privacyPolicy == null) {
            requestJudgeJSONObject(ret, jsonObject);
            return;
        }

        // Builds one dialog entry from a title, a description and one link per list item.
        // Non-object items are skipped, and a missing list leaves links unset.
        PrivacyConfig config = new PrivacyConfig();
        config.title = privacyPolicy.optString("privacy_policy_title");
        config.message = privacyPolicy.optString("privacy_descriptions");
        JSONArray policyList = privacyPolicy.optJSONArray("privacy_policy_list");
        if (policyList != null) {
            config.links = new ArrayList<>();
            for (int i = 0; i < policyList.length(); i++) {
                JSONObject ply = policyList.optJSONObject(i);
                if (ply != null) {
                    PrivacyLink link = new PrivacyLink();
                    link.linkText = ply.optString("privacy_policy_name");
                    link.linkUrl = ply.optString("privacy_policy_url");
                    config.links.add(link);
                }
            }
        }
        ArrayList<PrivacyConfig> privacyConfigList = new ArrayList<>();
        privacyConfigList.add(config);

        PrivacyDialogHelper helper = new PrivacyDialogHelper();
        helper.show(WGASdkPlatform.getCurActivity(), new PrivacyTextFormatter().buildPrivacyItems(privacyConfigList),
                new PrivacyDialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirm) {
                // Agreement is sent with a null callback, and login continues to the judge step
                // without waiting for that request.
                if (confirm) {
                    SetPrivacyStatusProtocol protocol = new SetPrivacyStatusProtocol(ret.rail_game_id, ret.openID);
                    protocol.sendRequest(null);
                    requestJudgeJSONObject(ret, jsonObject);
                } else {
                    // Declining turns the result into failure 800003 with an empty message. The
                    // result is delivered first and only then is the session logged out.
                    ret.retMsg = "";
                    ret.retCode = 800003;
                    onLoginRetNotify_fianl(ret);
                    logout("", "", false);
                }
            }
        });
    }

    /**
     * Single entry point for login results from both back ends and from switchUser.
     */
    private static void onLoginRetNotify_(final WGASdkLoginRet ret, final JSONObject jsonObject) {
        showPrivacyPolicy(ret, jsonObject);
    }

    /**
     * Final delivery of a login result. The report is sent on the calling thread and the listeners
     * are called on the UI thread. The follow-up requests below also run on the calling thread,
     * without waiting for the UI runnable.
     */
    private static void onLoginRetNotify_fianl(final WGASdkLoginRet ret) {
        Log.e(TAG, "onLoginRetNotify_fianl sObserver = " + sObserver);
        if (ret == null) {
            Log.e(TAG, "onLoginRetNotify_fianl ret == null");
            return;
        }

        reportLogin(ret);

        MainLooper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sObserver != null) {
                    Log.e(TAG, "onLoginRetNotify " + ret);

                    // 登录失败时弹出提示
                    if (ret.methodNameID == 112
                            || ret.methodNameID == 111) {
                        if (ret.retCode != 0) {
                            if (WGASdkPlatform.getCurActivity() != null) {
                                if (enableShowTips) {
                                    // The tip is the message followed directly by the code; for
                                    // example, retMsg "failed" with retCode 5 gives "failed5".
                                    String tips = ret.retMsg + "" + ret.retCode;
                                    final Toast toast = Toast.makeText(WGASdkPlatform.getCurActivity(), tips,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }
                    }
                    // sObserver is called after any toast. notifyCallBack below is told even when
                    // sObserver is null.
                    sObserver.onLoginRetNotify(ret);
                }
                invokeNotifyCallback(WGASdkNotifyHelp.OnLoginRetNotify_Method, ret, ret.retCode, ret.retMsg, ret.retCode);
            }
        });

        if (ret.retCode == 0) {
            // 游戏时长接口
            if (ret.methodNameID == 112
                    || ret.methodNameID == 111) {
                // A type-11 timing report is sent at once, and the periodic loop first fires one
                // REPORT_TICK later. Removing the runnable first stops a repeated login from
                // queuing two loops.
                final JudgeTimingProtocol judgeTiming = new JudgeTimingProtocol(ret.openID, 11, REPORT_TICK, ret.token, ret.rail_game_id);
                judgeTiming.sendRequest(JudgeTimingCallback);
                MainLooper.getInstance().removeCallbacks(sJudgeTimingRunnable);
                MainLooper.getInstance().postDelayed(sJudgeTimingRunnable, REPORT_TICK * 1000);

                // Starts the session-check loop only for this successful-login case.
                startCheckLogin();

                Log.d(TAG, "GamePrivilegeProtocol");
                GamePrivilegeProtocol privilegeProtocol = new GamePrivilegeProtocol(ret.token);
                privilegeProtocol.sendRequest(new ProtocolCallback() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Log.e(TAG, "GamePrivilegeProtocol errCode = " + errCode + " errMsg = " + errMsg);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.d(TAG, "GamePrivilegeProtocol onSuccess jsonObject = " + jsonObject);
                        // A response whose error field equals "error", or whose privilege list is
                        // missing or empty, produces no privilege callback.
                        if (jsonObject != null && !TextUtils.equals("error", jsonObject.optString("error"))) {
                            JSONArray privilege = jsonObject.optJSONArray("privilege");
                            if (privilege != null && privilege.length() > 0) {
                                String[] privileges = new String[privilege.length()];
                                for (int i = 0; i < privilege.length(); i++) {
                                    privileges[i] = privilege.optString(i);
                                }
                                onPrivilege_(privileges);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * timeConsuming is the number of milliseconds since login() or autoLogin() set startLoginTime;
     * for example, a start at 1,000 and a result at 3,500 give 2,500.
     */
    private static void reportLogin(WGASdkLoginRet ret) {
        if (ret == null) {
            return;
        }

        final Properties properties = new Properties();
        properties.put("timeConsuming", System.currentTimeMillis() - startLoginTime);
        properties.put("login_type", ret.channel + "");
        // The source is sent once and then cleared, so later reports do not reuse it.
        if (!TextUtils.isEmpty(loginSource)) {
            properties.put("source", loginSource + "");
            setLoginSource("");
        }

        if (ret.retCode == 0) {
            properties.put("result", 0);
            new ReportDataProtocol((isAutoLogin ? "" : ""), properties, ret.openID, ret.rail_game_id).sendRequest(ReportCallback);
        } else {
            // result is 0 on success, 1 when retCode is 2, and 2 for any other failure. Every
            // failure also carries errCode and errMsg.
            properties.put("result", (ret.retCode == 2 ? 1 : 2));
            properties.put("errCode", ret.retCode);
            properties.put("errMsg", ret.retMsg + "");
            new ReportDataProtocol((isAutoLogin ? "" : ""), properties, ret.openID, ret.rail_game_id).sendRequest(ReportCallback);
        }
    }

    /**
     * A privilege list reaches both listeners on the UI thread with code 0 and "success"; a null
     * list is only logged.
     */
    private static void onPrivilege_(final String[] privileges) {
        if (privileges == null) {
            Log.e(TAG, "onPrivilege_ privileges = " + privileges);
            return;
        }

        MainLooper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "onPrivilege_ " + privileges);
                if (sObserver != null) {
                    sObserver.onPrivilege(privileges);
                }
                invokeNotifyCallback(WGASdkNotifyHelp.OnPrivilege_Method, privileges, 0, "success", 0);
            }
        });
    }

    /**
     * Both notify helpers send methodNameID 119 with extraJson holding the single key "channel".
     * Only the code (1013 here, 1012 in notifyNeedLogin) and the message differ. Both are
     * package-private, so only same-package code raises them.
     */
    static void notifySwitchUser(String from) {
        Log.d(TAG, "notifySwitchUser");
        WGASdkRet ret = new WGASdkRet();
        ret.retCode = 1013;
        ret.retMsg = "notifySwitchUser";
        ret.methodNameID = 119;
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ret.extraJson = obj.toString();
        onBaseRetNotify_(ret);
    }

    static void notifyNeedLogin(String from) {
        Log.d(TAG, "notifyNeedLogin");
        WGASdkRet ret = new WGASdkRet();
        ret.methodNameID = 119;
        ret.retCode = 1012;
        ret.retMsg = "launch from " + from + " need login";
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ret.extraJson = obj.toString();
        onBaseRetNotify_(ret);
    }

    /**
     * 处理Jude接口的返回值
     */
    private static void handleJudgeLoginRet(final WGASdkLoginRet ret, final JSONObject jsonObject,
            final int eventType) {
        // ret is non-null only for event type 1, the login response. Types 2 and 3 pass null and
        // take the report-only branch below.
        Log.d(TAG, "handleJudgeLoginRet ret = " + ret + " jsonObject = " + jsonObject);
        if (jsonObject == null) {
            Log.e(TAG, "handleJudgeLoginRet jsonObject == null");
            if (ret != null) {
                onLoginRetNotify_fianl(ret);
            }
            return;
        }
        JSONArray instructions = jsonObject.optJSONArray("instructions");
        Log.d(TAG, "instructions = " + instructions);
        final String traceId = jsonObject.optString("trace_id");
        // Empty instructions, or a single entry that is not an object, end the flow here: a login
        // result is delivered, otherwise nothing happens. For example, ["x"] counts as empty but
        // ["x", {}] does not.
        if (instructions == null || instructions.length() <= 0
                || (instructions.length() == 1 && instructions.optJSONObject(0) == null)) {
            Log.d(TAG, "instructions == null || instructions.length() <= 0 ret = " + ret);
            if (ret != null) {
                onLoginRetNotify_fianl(ret);
            }
            return;
        }

        // Log消息上报
        if (ret == null) {
            // Report-only branch, which needs a stored login. Each instruction is reported and
            // forwarded to sObserver, and notifyCallBack gets all of them in one object. No toast,
            // logout or page is acted on in this branch.
            final WGASdkLoginRet loginRet = getLoginRet();
            if (loginRet != null) {
                if (notifyCallBack != null) {
                    JSONObject jsObj = new JSONObject();
                    try {
                        jsObj.putOpt("traceID", traceId);
                        jsObj.putOpt("errCode", 0);
                        jsObj.putOpt("errMsg", "");
                        jsObj.putOpt("instructions", instructions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    invokeNotifyCallback(WGASdkNotifyHelp.OnInstruction_Method,jsObj,loginRet.retCode,loginRet.retMsg,loginRet.retCode);
                }

                for (int i = 0; i < instructions.length(); i++) {
                    JSONObject instructionObj = instructions.optJSONObject(i);
                    final WGASdkInstruction instruction = WGASdkInstruction.fromJson(instructionObj);
                    new ReportExecuteProtocol(loginRet.openID, instruction.ruleName, traceId, loginRet.token, loginRet.rail_game_id).sendRequest(null);
                    instruction.eventType = eventType;
                    onInstruction_(instruction);
                }
            }
        } else {
            for (int i = 0; i < instructions.length(); i++) {
                // last marks the final index. Each case delivers the login result only when last
                // is true, so the result goes out once, after the earlier instructions.
                boolean last = (i == (instructions.length() - 1));

                JSONObject instructionObj = instructions.optJSONObject(i);
                Log.d(TAG, "instruction = " + instructionObj + " curactivity = " + WGASdkPlatform.getCurActivity());
                if (instructionObj == null) {
                    continue;
                }

                // Log消息上报
                final WGASdkInstruction instruction = WGASdkInstruction.fromJson(instructionObj);
                // Every instruction is reported and forwarded before its type is acted on.
                new ReportExecuteProtocol(ret.openID, instruction.ruleName, traceId, ret.token, ret.rail_game_id).sendRequest(null);
                instruction.eventType = eventType;
                onInstruction_(instruction);

                switch (instruction.type) {
                    case 1: {
                        // 提示消息
                        if (WGASdkPlatform.getCurActivity() != null && enableShowTips) {
                            Toast.makeText(WGASdkPlatform.getCurActivity(), instruction.msg, Toast.LENGTH_LONG).show();
                        }
                        if (last) {
                            onLoginRetNotify_fianl(ret);
                        }
                    }
                    break;
                    case 2: {
                        // 提示后强制注销
                        if (WGASdkPlatform.getCurActivity() != null && enableShowTips) {
                            Toast.makeText(WGASdkPlatform.getCurActivity(), instruction.msg, Toast.LENGTH_LONG).show();
                        }
                        // The shared result becomes failure 800002 before logout, so this delivery
                        // and any later one for this result report failure.
                        ret.retCode = 800002;
                        ret.retMsg = "";
                        logout("", "", false);
                        if (last) {
                            onLoginRetNotify_fianl(ret);
                        }
                    }
                    break;
                    case 3: {
                        // 打开网页
                        final String url = instruction.url;
                        if (TextUtils.isEmpty(url)) {
                            Log.d(TAG, "InstructionType_OpenUrl empty");
                            if (last) {
                                onLoginRetNotify_fianl(ret);
                            }
                            break;
                        }

                        // With modal 1 the login is judged again after the page closes; any other
                        // modal value only delivers. Either way, delivery waits for a page result
                        // with retCode 0 and methodNameID 411.
                        final int modal = instruction.modal;
                        WGAWebActivity.openWebView(url, new WGASdkLoginObserver() {

                            @Override
                            public void onLoginRetNotify(final WGASdkLoginRet loginRet) {
                            }

                            @Override
                            public void onBaseRetNotify(final WGASdkRet result) {
                                if (result == null || result.retCode != 0) {
                                    return;
                                }

                                if (result.methodNameID != 411) {
                                    return;
                                }
                                if (modal == 1) {
                                    isCertificationSuccess(ret, last);
                                } else if (last) {
                                    onLoginRetNotify_fianl(ret);
                                }
                            }
                            @Override
                            public void onInstruction(final WGASdkInstruction inst) {
                            }

                            @Override
                            public void onPrivilege(String[] privileges) {

                            }
                        });
                    }
                    break;
                    // Unknown types are only reported and forwarded.
                    default:
                        if (last) {
                            onLoginRetNotify_fianl(ret);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 实名认证是否成功
     */
    private static void isCertificationSuccess(final WGASdkLoginRet ret, final boolean last) {
        // Runs the judge request again after the page closes. A failure, a non-zero result or no
        // instructions delivers the result unchanged when last is true.
        final JudgeLoginProtocol loginProtocol = new JudgeLoginProtocol(Util.getAppId(WGASdkPlatform.getApplicationContext()),
                Util.getAppKey(WGASdkPlatform.getApplicationContext()), ret.token, ret.rail_game_id);
        loginProtocol.sendRequest(new ProtocolCallback() {

            @Override
            public void onFail(final int errCode, final String errMsg) {
                if (last) {
                    onLoginRetNotify_fianl(ret);
                }
            }

            @Override
            public void onSuccess(final JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optInt("result") == 0) {
                    // 有instruction要求实名认证(modal == 1)时，登录回调返回失败
                    JSONArray instructions = jsonObject.optJSONArray("instructions");
                    if (instructions != null && instructions.length() > 0
                            && (instructions.length() != 1 || instructions.optJSONObject(0) != null)) {
                        for (int i = 0; i < instructions.length(); i++) {
                            JSONObject instructionObj = instructions.optJSONObject(i);
                            // Scanning stops at the first non-object entry or the first entry
                            // without modal. The result is then delivered unchanged.
                            if (instructionObj == null || !instructionObj.has("modal")) {
                                break;
                            }
                            // A remaining modal-1 instruction turns the result into failure
                            // 800002. When last is true it is delivered and then logout runs;
                            // either way the method returns here.
                            if (instructionObj.optInt("modal") == 1) {
                                ret.retMsg = "";
                                ret.retCode = 800002;
                                if (last) {
                                    onLoginRetNotify_fianl(ret);
                                    logout("", "", false);
                                }
                                return;
                            }
                        }
                        if (last) {
                            onLoginRetNotify_fianl(ret);
                        }
                    } else {
                        Log.d(TAG, "instructions == null || instructions.length() <= 0 ret = " + ret);
                        if (ret != null && last) {
                            onLoginRetNotify_fianl(ret);
                        }
                    }
                } else {
                    if (last) {
                        onLoginRetNotify_fianl(ret);
                    }
                }
            }
        });
    }

    /**
     * Only sObserver hears single instructions. notifyCallBack receives them in bulk from the
     * report-only branch of handleJudgeLoginRet.
     */
    private static void onInstruction_(final WGASdkInstruction instruction) {
        if (instruction == null) {
            Log.e(TAG, "onInstruction_ instruction = " + instruction);
            return;
        }

        MainLooper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "onInstruction_ " + instruction);
                if (sObserver != null) {
                    sObserver.onInstruction(instruction);
                }
            }
        });
    }

    /**
     * Base results go to both listeners on the UI thread, with retCode used as both the serial ID
     * and the error code.
     */
    private static void onBaseRetNotify_(final WGASdkRet ret) {
        if (ret == null) {
            Log.e(TAG, "" + ret);
            return;
        }

        MainLooper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "onBaseRetNotify " + ret);
                if (sObserver != null) {
                    sObserver.onBaseRetNotify(ret);
                }

                invokeNotifyCallback(WGASdkNotifyHelp.OnBaseRetNotify_Method, ret, ret.retCode, ret.retMsg, ret.retCode);
            }
        });
    }

    /**
     * Removing first keeps a single pending check. The first check runs sCheckSpan seconds after
     * login, not immediately.
     */
    private static void startCheckLogin() {
        stopCheckLogin();
        MainLooper.getInstance().postDelayed(sCheckLoginRunnable, sCheckSpan * 1000);
    }

    private static void stopCheckLogin() {
        MainLooper.getInstance().removeCallbacks(sCheckLoginRunnable);
    }

    private static void checkLogin() {
        Log.d(TAG, "checkLogin");
        final WGASdkLoginRet ret = getLoginRet();
        if (ret == null || ret.retCode != 0) {
            Log.e(TAG, "loginRet == null");
            return;
        }

        final String ct = getBigTicket(ret);
        final boolean isRefreshing = isRefreshingCT(ret);

        // Skips this round when there is no ticket or a refresh is under way. The loop still
        // reposts, so the check is tried again after the next interval.
        if (TextUtils.isEmpty(ct) || isRefreshing) {
            Log.e(TAG, "TextUtils.isEmpty(ct) || isRefreshing " + isRefreshing + " " + ret);
            return;
        }

        Log.d(TAG, "CheckUserLoginProtocol");

        final UserLoginCheckProtocol loginCheck = new UserLoginCheckProtocol(ret.openID, ct);
        loginCheck.sendRequest(new ProtocolCallback() {

            @Override
            public void onFail(final int errCode, final String errMsg) {
                Log.e(TAG, "onFail errCode = " + errCode + " errMsg = " + errMsg);
            }

            @Override
            public void onSuccess(final JSONObject json) {
                Log.d(TAG, "CheckUserLoginProtocol onSuccess " + json);
                if (json != null) {
                    // A positive check_span changes the delay of the next repost; for example, 60
                    // gives 60000 ms.
                    final int checkSpan = json.optInt("check_span");
                    if (checkSpan > 0) {
                        sCheckSpan = checkSpan;
                    }
                }

                // Only an explicit is_valid other than 1 raises a notice; a missing field, an
                // error response or a request failure stays silent. The notice uses method 119 and
                // invalid_code, or -1 when that field is absent.
                if (json != null && !TextUtils.equals("error", json.optString("error")) && json.has("is_valid")) {
                    if (json.optInt("is_valid") != 1) {
                        final WGASdkRet ret = new WGASdkRet();
                        ret.methodNameID = 119;
                        ret.retMsg = json.has("invalid_msg") ? json.optString("invalid_msg") : "";
                        ret.retCode = json.has("invalid_code") ? json.optInt("invalid_code") : -1;
                        onBaseRetNotify_(ret);
                    }
                }
            }
        });
    }

    /**
     * 获取用户购买游戏状态
     */
    public static void queryUserGame() {
        // Uses the global observer, so results arrive through sObserver.
        queryUserGame(sObserver);
    }

    /**
     * 获取用户购买游戏状态
     */
    private static void queryUserGame(final WGASdkLoginObserver observer) {
        Log.d(TAG, "queryUserGame");

        final WGASdkLoginRet ret = getLoginRet();
        // Unlike buyGame, an empty token is not checked here. Without a successful login, -2 goes
        // to onBaseRetNotify_ (both listeners) and also to observer on the UI thread.
        if (ret == null || ret.retCode != 0) {
            Log.e(TAG, "queryUserGame please login");
            final WGASdkRet sdkret = new WGASdkRet();
            sdkret.retCode = -2;
            sdkret.retMsg = "please login";
            sdkret.methodNameID = 456791;
            sdkret.extraJson = "";
            onBaseRetNotify_(sdkret);
            MainLooper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onBaseRetNotify(sdkret);
                    }
                }
            });
            return;
        }

        Log.d(TAG, "QueryUserGameProtocol");
        QueryUserGameProtocol queryUserGame = new QueryUserGameProtocol(ret.token, ret.rail_game_id);
        queryUserGame.sendRequest(new ProtocolCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                Log.e(TAG, "QueryUserGameProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                WGASdkRet sdkret = new WGASdkRet();
                sdkret.retCode = errCode;
                sdkret.retMsg = errMsg;
                sdkret.methodNameID = 456791;
                sdkret.extraJson = "";
                if (observer != null) {
                    observer.onBaseRetNotify(sdkret);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "QueryUserGameProtocol onSuccess jsonObject = " + jsonObject);

                if (jsonObject != null && jsonObject.optInt("result") != 0) {
                    onFail(-2, "");
                    return;
                }

                boolean buy = false;
                if (jsonObject != null && jsonObject.optJSONObject("user_game") != null) {
                    JSONObject user_game = jsonObject.optJSONObject("user_game");
                    // Worked case: now 5,000,000 ms is 5,000 s, so expired_time 6,000 or -1 gives
                    // buy = true, while 4,000 or a missing field (0) gives false.
                    long expiredtTime = user_game.optLong("expired_time");
                    long currentTime = (System.currentTimeMillis());
                    if ((currentTime / 1000) < expiredtTime || expiredtTime == -1) {
                        // 没有过期
                        buy = true;
                    } else {
                        // 已经过期
                        buy = false;
                    }
                } else {
                    buy = false;
                }
                Log.d(TAG, "buy = " + buy);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("buy", buy);
                } catch (JSONException e) {
                }
                WGASdkRet sdkret = new WGASdkRet();
                sdkret.retCode = 0;
                sdkret.retMsg = "success";
                // Same shape as the buyGame result, but with methodNameID 456791.
                sdkret.methodNameID = 456791;
                sdkret.extraJson = obj + "";
                if (observer != null) {
                    observer.onBaseRetNotify(sdkret);
                }
            }
        });
    }

    /**
     * unity查询用户购买游戏接口
     */
    public static void queryUserGame(final QueryGamePurchasedCallBack callBack) {
        queryUserGame(new WGASdkLoginObserver() {
            @Override
            public void onLoginRetNotify(final WGASdkLoginRet ret) {
            }

            @Override
            public void onBaseRetNotify(final WGASdkRet result) {
                // A failure passes its code and message, with purchased set to false.
                if (result.retCode != 0) {
                    if (callBack != null) {
                        callBack.callback(result.retCode, result.retMsg, false);
                    }
                } else {
                    boolean buy = false;
                    try {
                        // An unparsable extraJson leaves buy false. Both outcomes report code 0
                        // and "success".
                        JSONObject jsonObject = new JSONObject(result.extraJson);
                        buy = jsonObject.optBoolean("buy");
                    } catch (Exception e) {

                    }
                    if (buy) {
                        if (callBack != null) {
                            callBack.callback(0, "success", true);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.callback(0, "success", false);
                        }
                    }
                }
            }

            @Override
            public void onInstruction(final WGASdkInstruction instruction) {

            }

            @Override
            public void onPrivilege(String[] privileges) {

            }
        });
    }

    /**
     * 上报指令执行
     */
    public static void reportExecute(final String ruleName, final String traceId) {
        // Sends whenever any result is stored, even a failed one.
        WGASdkLoginRet loginRet = getLoginRet();
        if (loginRet == null) {
            return;
        }
        new ReportExecuteProtocol(loginRet.openID, ruleName, traceId, loginRet.token, loginRet.rail_game_id).sendRequest(null);
    }

    /**
     * unity购买游戏接口
     *
     * @param json     参数
     * @param callBack 回调
     */
    public static void unityBuyGame(final String json, final WGASdkBuyGameCallBack callBack) {
        buyGame(json, new WGASdkLoginObserver() {
            @Override
            public void onLoginRetNotify(final WGASdkLoginRet ret) {
            }

            @Override
            public void onBaseRetNotify(final WGASdkRet result) {
                // Callback code 0 comes back only when the query says purchased. Not purchased
                // gives 1 with an empty message. A failure (including -2 when not logged in) or a
                // missing or unparsable extraJson gives 1 with the result's message. callBack is
                // used without a null check, so callers must pass one.
                if (result.retCode == 0 && !TextUtils.isEmpty(result.extraJson)) {
                    try {
                        JSONObject jsObj = new JSONObject(result.extraJson);
                        if (jsObj.optBoolean("buy")) {
                            callBack.callback(0, result.retMsg);
                        } else {
                            callBack.callback(1, "");
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBack.callback(1, result.retMsg);
            }

            @Override
            public void onInstruction(final WGASdkInstruction instruction) {

            }

            @Override
            public void onPrivilege(String[] privileges) {

            }
        });
    }

    /**
     * Dialog that back presses and outside touches cannot dismiss. Its single button dismisses it,
     * and dismissal runs listener.
     */
    private static void showJudgeLoginDialog(final String title, final String message,
            final DialogInterface.OnDismissListener listener, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(listener);
        builder.create().show();
    }

    /**
     * Set before login() to tag the next login report.
     */
    public static void setLoginSource(final String source) {
        loginSource = source;
    }

    /**
     * Does nothing without notifyCallBack; otherwise it forwards the payload together with
     * serialID, the message and errCode. Every caller in this class passes the same value for
     * serialID and errCode.
     */
    private static void invokeNotifyCallback(final String method, Object ret,int serialID,String extrMsg, int errCode) {
        Log.d(TAG, "invokeNotifyCallback ret=" + ret);
        if(notifyCallBack==null){
            return;
        }
        WGASdkNotifyHelp.invokeNotifyCallback(notifyCallBack, method, ret, serialID, extrMsg, errCode);
    }

}

/*
 * Runs native QQ and WeChat login. A platform login yields a token or auth code, which is
 * exchanged through the backend login protocol, combined with registration-channel and profile
 * data, saved in DataStorage and reported to one static observer on the UI thread. All state is
 * static and shared: the QQ SDK instance, the observer, the two refresh intervals, the in-flight
 * flags and the stoppable refresh callbacks. A successful login or auto-login stores the login
 * result and a separate ct ticket, then schedules two repeating main-looper timers that refresh ct
 * and the access token. Logout, a new QQ login and any auto-login failure clear storage and stop
 * the timers, and stopped callbacks drop late responses.
 */
package com.tencent.wegame.opensdk.nativelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.MainLooper;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.nativelogin.protocol.NativeLoginProtocol;
import com.tencent.wegame.opensdk.nativelogin.protocol.RefreshATProxyProcotol;
import com.tencent.wegame.opensdk.nativelogin.protocol.RefreshCTProxyProcotol;
import com.tencent.wegame.opensdk.nativelogin.protocol.WXProfileProtocol;
import com.tencent.wegame.opensdk.nativelogin.wechat.WXManager;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;
import com.tencent.wegame.opensdk.protocol.StopableProtocolCallback;
import com.tencent.wegame.opensdk.storage.DataStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only facade; every public entry point works on the shared static fields below, so calls
 * from different places act on one login session.
 */
public class NativeLogin {
    private static final String TAG = "NativeLogin";

    /**
     * Channel IDs written into every NativeLoginRet; autoLogin rejects a stored result whose
     * channelID is neither of these two.
     */
    private static final int WeChatChannelId = 1;
    private static final int QQChannelId = 2;

    /**
     * Created lazily on the first loginQQ call and reused afterwards; it also holds the QQ access
     * token and openid that loginSuccess reads back through getQQToken.
     */
    private static Tencent sTencent;
    /**
     * Single receiver for all results; it is read when the posted UI-thread runnable executes, not
     * when the result is produced.
     */
    private static NativeLoginObserver sObserver;
    /**
     * Refresh intervals in seconds, multiplied by 1000 for postDelayed. Both stay 0 until a login
     * or refresh sets them, so a timer started before that fires with no delay.
     */
    private static long refresh_ct_span;
    private static long refresh_at_span;
    /**
     * True while an access-token refresh request is in flight; refreshCT checks it and skips its
     * own run, but refreshAT does not check isRefreshingCT.
     */
    private static boolean isRefreshingAT;
    /**
     * Volatile because isRefreshingCT() may be read from other threads while the callback clears
     * it.
     */
    private static volatile boolean isRefreshingCT;
    /**
     * Only the most recent refresh callbacks are kept, so that stopAutoRefresh can stop them and
     * make their later responses return early through isStop().
     */
    private static StopableProtocolCallback sRefreshCTCallback;
    private static StopableProtocolCallback sRefreshATCallback;

    /**
     * Receives the QQ SDK login result, both from sTencent.login and from onActivityResult. Every
     * path ends in either qqLoginFail or the backend exchange that leads to loginSuccess.
     */
    private static IUiListener sQQLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "qq listener onComplete");
            if (o instanceof JSONObject) {
                final JSONObject jsonObject = (JSONObject) o;
                // A missing "ret" defaults to -1, so a result without it is treated as a failure
                // and reported with code -1.
                int ret = jsonObject.optInt("ret", -1);
                if (ret == 0) {
                    Log.d(TAG, "qq listener onComplete SUCCESS");
                    // The token and openid are stored on the SDK instance first, so the later
                    // UserInfo request in loginSuccess is made with this login's credentials.
                    sTencent.setAccessToken(jsonObject.optString("access_token"), jsonObject.optString("expires_in"));
                    sTencent.setOpenId(jsonObject.optString("openid"));
                    // The QQ exchange passes 0 and the QQ openid with the QQ access token; the
                    // WeChat exchange in wxAuthSuccess passes 1, an empty openid and the auth code
                    // instead.
                    NativeLoginProtocol protocol = new NativeLoginProtocol(Util.getAppId(NativePlatform.getApplicationContext())
                            ,Util.getAppKey(NativePlatform.getApplicationContext())
                            ,0
                            ,QQChannelId
                            ,jsonObject.optString("openid")
                            ,jsonObject.optString("access_token"));
                    protocol.sendRequest(new ProtocolCallback() {
                        @Override
                        public void onSuccess(final JSONObject object) {
                            Log.d(TAG, "NativeLoginProtocol onSuccess");
                            // A null response or one without "code" becomes -1; a present but
                            // nonzero code is passed on together with the server's
                            // error_description.
                            if (object == null) {
                                qqLoginFail(-1, "登录接口异常");
                                return;
                            }
                            if (!object.has("code")) {
                                qqLoginFail(-1, "登录接口异常");
                                return;
                            }
                            if (object.optInt("code") != 0) {
                                qqLoginFail(object.optInt("code"), object.optString("error_description"));
                                return;
                            }
                            // The registration-channel lookup is best-effort: on success its
                            // result is added to the response as channel_result, on failure login
                            // still proceeds and loginSuccess falls back to the app's own channel
                            // ID.
                            Util.getRegChannelJson(object.optString("access_token")
                                    , object.optString("openid"), new ProtocolCallback() {
                                @Override
                                public void onSuccess(JSONObject channelObject) {
                                    String reg_channel_dis = Util.getRegChannelRet(channelObject);
                                    try {
                                        object.put("channel_result", reg_channel_dis);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The raw QQ SDK result JSON is passed as openMsg and ends up
                                    // in ret.channelInfo; the WeChat path passes an empty string.
                                    loginSuccess(object, "QQ", QQChannelId, "" + String.valueOf(jsonObject));
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Log.e(TAG, "getRegChannelJson onFail errCode = " + i + " errMsg = " + s);
                                    loginSuccess(object, "QQ", QQChannelId, "" + String.valueOf(jsonObject));
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            Log.d(TAG, "LoginProxyProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                            qqLoginFail(errCode, "login_proxy接口访问失败：" + errMsg);
                        }
                    });
                } else {
                    Log.e(TAG, "qq listener onComplete not SUCCESS");
                    qqLoginFail(ret, "QQ登录内部错误：" + jsonObject.optString("msg"));
                }
            } else {
                Log.e(TAG, "qq listener onComplete not json");
                qqLoginFail(-1, "QQ登录内部错误");
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "qq listener onError " + (uiError != null ? (uiError.errorMessage + " " + uiError.errorDetail) :"") );
            // A null UiError or an errorCode of 0 carries no usable code, so both are reported as
            // -1.
            if (uiError != null && uiError.errorCode != 0) {
                qqLoginFail(uiError.errorCode, uiError.errorMessage);
            } else {
                qqLoginFail(-1, "QQ登录内部错误");
            }
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "qq listener onCancel");
            // Cancellation is reported as 2; wxLoginFail maps the WeChat cancel code -2 to the
            // same value, so observers see one cancel code for both channels.
            qqLoginFail(2, "用户取消登录");
        }

        @Override
        public void onWarning(int i) {

        }
    };

    /**
     * Self-rescheduling CT refresh: each run starts one asynchronous refresh and reposts itself
     * after refresh_ct_span seconds. The repost uses the current span, so a new span from this
     * run's response only applies from the following cycle.
     */
    private static final Runnable sRefreshCTRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "sRefreshCTRunnable run");
            refreshCT();
            // Both removeCallbacks calls target the same object, since this is sRefreshCTRunnable;
            // removing before posting keeps exactly one pending copy even if startAutoRefreshCT
            // also queued one.
            MainLooper.getInstance().removeCallbacks(sRefreshCTRunnable);
            MainLooper.getInstance().removeCallbacks(this);
            MainLooper.getInstance().postDelayed(sRefreshCTRunnable, refresh_ct_span * 1000);
        }
    };

    private static final Runnable sRefreshATRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "sRefreshATRunnable run");
            refreshAT();
            MainLooper.getInstance().removeCallbacks(sRefreshATRunnable);
            MainLooper.getInstance().removeCallbacks(this);
            MainLooper.getInstance().postDelayed(sRefreshATRunnable, refresh_at_span * 1000);
        }
    };

    /**
     * An empty or null permission falls back to get_simple_userinfo. The result arrives
     * asynchronously in sQQLoginListener, and the host activity must forward onActivityResult for
     * it to be delivered.
     */
    public static void loginQQ(String checkPermission) {
        Log.d(TAG, "loginQQ permissions = " + checkPermission);
        String actualPermission = (TextUtils.isEmpty(checkPermission) ? "get_simple_userinfo" : checkPermission);
        // The stored result and ticket are dropped and the timers stopped before the new login, so
        // a failed QQ login leaves no earlier session behind.
        clearNativeLoginRet();
        stopAutoRefresh();
        if (sTencent == null) {
            // The permission flag is set before createInstance, and the instance is built only
            // once with the QQ app ID read from the application context.
            Tencent.setIsPermissionGranted(true);
            sTencent = Tencent.createInstance(Util.getQQAppId(NativePlatform.getApplicationContext()),
                    NativePlatform.getApplicationContext());
        }
        // Login needs a foreground activity; without one the failure is reported at once and the
        // SDK is never called.
        if (NativePlatform.getCurActivity() == null) {
            Log.e(TAG, "loginQQ sCurActivity == null");
            qqLoginFail(-1, "APP不在前台展示");
        } else {
            sTencent.login(NativePlatform.getCurActivity(), actualPermission, sQQLoginListener);
        }
    }

    /**
     * Builds the failure result for an interactive QQ login; methodNameID 112 is the ID every
     * interactive login result in this class carries, success or failure.
     */
    private static void qqLoginFail(int errorCode, String msg) {
        Log.d(TAG, "qqLoginFail errorCode = " + errorCode + " errMsg = " + msg);
        NativeLoginRet ret = new NativeLoginRet();
        ret.methodNameID = 112;
        ret.retCode = errorCode;
        ret.retMsg = msg;
        ret.channel = "QQ";
        ret.channelID = QQChannelId;
        onLoginRetNotify_(ret,null);
    }

    /**
     * An empty permission falls back to snsapi_userinfo. Unlike loginQQ, the stored result and
     * refresh timers are left untouched here; the outcome comes back through wxAuthSuccess or
     * wxAuthFail.
     */
    public static void loginWx(String checkPermission) {
        Log.d(TAG, "loginWx permissions = " + checkPermission);
        final String actualPermission = (TextUtils.isEmpty(checkPermission) ? "snsapi_userinfo" : checkPermission);

        // When the com.tencent.mm package is not installed, the failure is reported with code -1
        // and the localized message, and no auth request is sent.
        if (!Util.checkAppInstalled(NativePlatform.getApplicationContext(), "com.tencent.mm")) {
            Log.e(TAG, "loginWx wx not install");
            wxLoginFail(-1, NativePlatform.getApplicationContext().getResources().getString(R.string.please_install_wechat));
            return;
        }
        WXManager.sendWXAuthReq(actualPermission);
    }

    /**
     * Exchanges a WeChat auth code for a session via the backend login protocol; response
     * validation and the best-effort channel lookup follow the same steps as the QQ listener,
     * ending in loginSuccess with channel "WeChat".
     */
    public static void wxAuthSuccess(String code) {
        Log.d(TAG, "wxAuthSuccess");
        NativeLoginProtocol protocol = new NativeLoginProtocol(Util.getAppId(NativePlatform.getApplicationContext())
                , Util.getAppKey(NativePlatform.getApplicationContext())
                , 1
                , WeChatChannelId
                , ""
                , code);
        protocol.sendRequest(new ProtocolCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                if (object == null) {
                    wxLoginFail(-1, "登录接口异常");
                    return;
                }
                if (!object.has("code")) {
                    wxLoginFail(-1, "登录接口异常");
                    return;
                }

                if (object.optInt("code") != 0) {
                    wxLoginFail(object.optInt("code"), object.optString("error_description"));
                    return;
                }
                Util.getRegChannelJson(object.optString("access_token")
                        , object.optString("openid")
                        , new ProtocolCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.i(TAG, "getRegChannelJson onSuccess jsonObject = " + jsonObject);
                        String reg_channel_dis = Util.getRegChannelRet(jsonObject);
                        try {
                            object.put("channel_result", reg_channel_dis);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loginSuccess(object, "WeChat", WeChatChannelId, "");
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Log.i(TAG, "getRegChannelJson onFail errCode = " + i + " errMsg = " + s);
                        loginSuccess(object, "WeChat", WeChatChannelId, "");
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.e(TAG, "LoginProxyProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                wxLoginFail(errCode, "login_proxy接口访问失败：" + errMsg);
            }
        });
    }

    /**
     * Public entry for a failed WeChat auth; it only logs and delegates, so the -2 to 2 mapping in
     * wxLoginFail applies here too.
     */
    public static void wxAuthFail(int errCode, String errMsg) {
        Log.e(TAG, "wxAuthFail errCode = " + errCode + " errMsg = " + errMsg);
        wxLoginFail(errCode, errMsg);
    }

    private static void wxLoginFail(int errorCode, String msg) {
        Log.d(TAG, "wxLoginFail errorCode = " + errorCode + " errMsg = " + msg);
        NativeLoginRet ret = new NativeLoginRet();
        ret.methodNameID = 112;
        ret.retCode = errorCode;
        // -2 is rewritten to 2 so that WeChat cancellation matches the code the QQ path sends on
        // cancel; every other code passes through unchanged.
        if (errorCode == -2) {
            ret.retCode = 2; // 一律视为用户取消
        }
        ret.retMsg = msg;
        ret.channel = "WeChat";
        ret.channelID = WeChatChannelId;
        onLoginRetNotify_(ret,null);
    }

    /**
     * Turns a validated backend response into a NativeLoginRet, then, for QQ or WeChat, overlays
     * profile data from a second request; loginSuccessFinish runs in every callback of that
     * request, so the result is saved and reported whether or not the profile fetch works.
     */
    private static void loginSuccess(JSONObject object, String channel, int channelID, String openMsg) {
        Log.d(TAG, "loginSuccess");
        // When channel_result is missing or empty, the app's own channel ID from Util.getChannelId
        // is used for the pf value built below.
        String reg_channel = object.optString("channel_result");
        if(TextUtils.isEmpty(reg_channel)){
            reg_channel = Util.getChannelId(ContextHodler.sApplicationContext);
        }
        final NativeLoginRet ret = new NativeLoginRet();
        ret.regChannelDis = reg_channel;
        ret.methodNameID = 112;
        ret.retCode = 0;
        ret.retMsg = "success";
        // Defaults are success and "success", but any code or error_description present in the
        // response overrides them; callers only get here after checking code == 0.
        if(object.has("code")){
            ret.retCode = object.optInt("code");
        }
        if(object.has("error_description")){
            ret.retMsg = object.optString("error_description");
        }

        ret.channel = channel;
        ret.channelID = channelID;
        ret.openID = object.optString("openid");
        ret.token = object.optString("access_token");
        // The assignment inside the condition sets uid to pc_rail_id; if that is empty, uid falls
        // back to the openid.
        if(TextUtils.isEmpty(ret.uid = object.optString("pc_rail_id"))){
            ret.uid = ret.openID;
        }
        // at_expires is a lifetime in seconds, converted to an absolute expiry in epoch seconds
        // with one second taken off. Example: at_expires 7200 and currentTimeMillis 5,000,000 give
        // 7,199,000 + 5,000,000 = 12,199,000 ms, then 12,199 s. A missing at_expires reads as 0
        // and yields one second before now.
        ret.tokenExpire = (object.optLong("at_expires")-1) * 1000 + System.currentTimeMillis();
        ret.tokenExpire /= 1000;
        ret.firstLogin = object.optInt("is_new_user");
        ret.regChannelDis = "00000000";
        ret.userName = object.optString("nick_name");
        ret.gender = object.optInt("gender");
        ret.birthdate = "";
        ret.pictureUrl = object.optString("avatar_url");
        // pf is built from the channel name plus "_m" (for example "QQ_m"), the registration
        // channel and the uid.
        ret.pf = Util.generatePF(channel + "_m",reg_channel,ret.uid);
        ret.pfKey = "pfKey";
        ret.realNameAuth = false; //true:实名认证 false：非实名认证
        ret.rail_game_id = object.optString("rail_game_id");
        ret.wgLogin_account_type = object.optString("login_account_type");
        ret.channelInfo = openMsg;
        final String ct = object.optString("ct");
        object.optLong("expires");
        // The spans set here are the ones used by the timers started in loginSuccessFinish; values
        // of 0 or below fall back to the defaults in the setters.
        long refresh_ct_span = object.optLong("refresh_ct_span");
        long refresh_at_span = object.optLong("refresh_at_span");

        NativeLogin.setRefreshCTSpan(refresh_ct_span);
        NativeLogin.setRefreshATSpan(refresh_at_span);

        // For QQ, the SDK UserInfo request runs with the token set on sTencent in the login
        // listener; on ret == 0 its nickname, avatar and gender replace the values from the
        // backend response.
        if (channelID == QQChannelId && sTencent != null) {
            QQToken qqToken = sTencent.getQQToken();
            Log.d(TAG, "getQQUserInfo");
            UserInfo userInfo = new UserInfo(NativePlatform.getApplicationContext(), qqToken);
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d(TAG, "qq getUserInfo onComplete " + o);
                    if (o instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) o;
                        if (jsonObject.optInt("ret") == 0) {
                            ret.userName = jsonObject.optString("nickname");
                            ret.pictureUrl = jsonObject.optString("figureurl_qq_2");
                            String gender = jsonObject.optString("gender");
                            // The SDK returns gender as text: the two recognized values map to 1
                            // and 2, and anything else, including an empty string, becomes 0.
                            if (TextUtils.equals("男", gender)) {
                                ret.gender = 1;
                            } else if (TextUtils.equals("女", gender)) {
                                ret.gender = 2;
                            } else {
                                ret.gender = 0;
                            }
                        }
                    }
                    loginSuccessFinish(ret,ct,object);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.e(TAG, "qq getUserInfo onError " + uiError);
                    loginSuccessFinish(ret,ct,object);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "qq getUserInfo cancle");
                    loginSuccessFinish(ret,ct,object);
                }

                @Override
                public void onWarning(int i) {

                }
            });
        } else if (channelID == WeChatChannelId) {
            WXProfileProtocol wxProfileProtocol = new WXProfileProtocol(
                    Util.getAppId(NativePlatform.getApplicationContext()),
                    Util.getAppKey(NativePlatform.getApplicationContext()),
                    ret.token);
            wxProfileProtocol.sendRequest(new ProtocolCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Log.d(TAG, "WXProfileProtocol onSuccess jsonObject = " + jsonObject);
                    if (jsonObject == null || TextUtils.equals("error", jsonObject.optString("error"))) {
                        loginSuccessFinish(ret,ct,object);
                        return;
                    }
                    ret.userName = jsonObject.optString("nick_name");
                    ret.pictureUrl = jsonObject.optString("avatar_url");
                    ret.gender = jsonObject.optInt("gender");
                    loginSuccessFinish(ret,ct,object);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    Log.e(TAG, "WXProfileProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
                    loginSuccessFinish(ret,ct,object);
                }
            });
        }
    }

    /**
     * Order matters: the result is saved before observers are notified, and the timers are stopped
     * before being restarted so no duplicate runnables stay queued. Saving still clears storage
     * first, so a result without ct is reported but not persisted.
     */
    private static void loginSuccessFinish(NativeLoginRet ret,String ct,JSONObject object) {
        Log.d(TAG, "loginSuccessFinish");
        saveNativeLoginRet(ret, ct);
        onLoginRetNotify_(ret,object);
        stopAutoRefresh();
        startAutoRefreshAT();
        startAutoRefreshCT();
    }

    private static void setRefreshCTSpan(long span) {
        Log.d(TAG, "setRefreshCTSpan span = " + span);
        // A span of 0 or below, including a missing field read by optLong, becomes 7200 seconds,
        // i.e. 2 × 60 × 60.
        NativeLogin.refresh_ct_span = (span <= 0 ? 2 * 60 * 60 : span);
    }

    private static void setRefreshATSpan(long span) {
        Log.d(TAG, "setRefreshATSpan span = " + span);
        // A span of 0 or below becomes 1800 seconds, i.e. 30 × 60, so the access token is
        // refreshed more often than ct by default.
        NativeLogin.refresh_at_span = (span <= 0 ? 30 * 60 : span);
    }

    /**
     * Returns the persisted result, read fresh from storage on each call; refresh callbacks use it
     * to check that the account has not changed mid-request.
     */
    public static NativeLoginRet getLoginRet() {
        return DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", NativeLoginRet.class);
    }

    /**
     * Persists the result and the ct ticket as a pair. Storage is cleared first, so a null result,
     * a nonzero retCode, an empty openid or an empty ct leaves nothing stored at all.
     */
    private static void saveNativeLoginRet(NativeLoginRet ret,String ct) {
        Log.d(TAG, "saveNativeLoginRet");
        clearNativeLoginRet();
        if(ret == null){
            return;
        }
        if(ret.retCode != 0){
            return;
        }
        if(TextUtils.isEmpty(ret.openID)){
            return;
        }
        if(TextUtils.isEmpty(ct)){
            return;
        }
        DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", ret);
        DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", ct);
    }

    /**
     * Removes both keys together; autoLogin and the refreshers treat either key missing as having
     * no session.
     */
    public static void clearNativeLoginRet() {
        Log.d(TAG, "clearNativeLoginRet");
        DataStorage.clearObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET");
        DataStorage.clearObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN");
    }

    /**
     * Replaces the single observer; passing null makes later notifications be dropped.
     */
    public static void setObserver(NativeLoginObserver observer) {
        sObserver = observer;
    }

    private static void onBaseRetNotify_(final NativeLoginBaseRet ret) {
        // Posted to the UI thread; sObserver is read when the runnable executes, so an observer
        // set in between still receives the result and a null one silently drops it.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sObserver != null) {
                    sObserver.onBaseRetNotify(ret);
                }
            }
        });
    }

    /**
     * Same UI-thread delivery as onBaseRetNotify_, with the raw backend JSON passed alongside;
     * failure paths pass null for it.
     */
    private static void onLoginRetNotify_(final NativeLoginRet ret,final JSONObject jsonObject) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sObserver != null) {
                    sObserver.onLoginRetNotify(ret,jsonObject);
                }
            }
        });
    }

    /**
     * Restores a session from storage: it validates the stored result and ct, exchanges the ct
     * through the refresh protocol for a new ct and access token, then re-saves both and restarts
     * the timers. Every failure path goes through autoLoginFail, which clears storage.
     */
    public static void autoLogin() {
        Log.d(TAG, "autoLogin");
        // Timers are stopped first so that a scheduled refresh does not run against a ticket this
        // call is about to replace.
        stopAutoRefresh();
        final NativeLoginRet finalRet = getLoginRet();
        final String finalCt = DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", String.class);
        // With no stored result there is no channel to report, so the failure carries -1 and
        // "unknow".
        if (finalRet == null) {
            autoLoginFail(-1, "unknow", "本地登录结果为空");
            return;
        }
        if (TextUtils.isEmpty(finalCt)){
            autoLoginFail(finalRet.channelID, finalRet.channel,(NativePlatform.getApplicationContext() != null ? NativePlatform.getApplicationContext().getResources().getString(R.string.auto_login_fail_notoken) : "不存在票据"));
            return;
        }
        if (finalRet != null
                && !TextUtils.isEmpty(finalCt)
                && finalRet.retCode == 0
                && !TextUtils.isEmpty(finalRet.openID)) {
            // Only the two channel IDs of this class are accepted; anything else is treated as
            // corrupted local data.
            if (finalRet.channelID != QQChannelId && finalRet.channelID != WeChatChannelId) {
                Log.e(TAG, "autoLogin fail not qq wechat");
                autoLoginFail(finalRet.channelID, finalRet.channel,"本地登录信息异常");
                return;
            }
            Log.d(TAG, "RefreshCTProxyProcotol");
            new RefreshCTProxyProcotol(Util.getAppId(NativePlatform.getApplicationContext())
                , Util.getAppKey(NativePlatform.getApplicationContext()), finalRet.openID, finalCt).sendRequest(new ProtocolCallback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    Log.d(TAG, "RefreshCTProxyProcotol onSuccess");
                    if (jsonObject == null) {
                        Log.e(TAG, "RefreshCTProxyProcotol jsonObject == null");
                        autoLoginFail(finalRet.channelID, finalRet.channel,"refresh_ct_proxy接口数据异常");
                        return;
                    } else {
                        final String ct = jsonObject.optString("ct");
                        jsonObject.optLong("expires");
                        final long refresh_ct_span = jsonObject.optLong("refresh_ct_span");
                        final long is_timeout = jsonObject.optLong("is_timeout");
                        final String access_token = jsonObject.optString("access_token");
                        final long at_expires = jsonObject.optLong("at_expires");
                        final long refresh_at_span = jsonObject.optLong("refresh_at_span");
                        // A timeout flag, an empty ct or an empty access token all fail the
                        // auto-login; only is_timeout == 1 gets its own message.
                        if (is_timeout == 1 || TextUtils.isEmpty(ct) || TextUtils.isEmpty(access_token)) {
                            Log.e(TAG, "RefreshCTProxyProcotol is_timeout == 1 || TextUtils.isEmpty(ct) || TextUtils.isEmpty(access_token)");
                            autoLoginFail(finalRet.channelID, finalRet.channel,(is_timeout == 1 ? "ct已过期" : "refresh_ct_proxy接口数据异常"));
                            return;
                        } else {
                            // Storage is read again after the request, because a login, logout or
                            // refresh may have replaced or cleared it while the request was
                            // pending; the new ticket is saved only if the same account is still
                            // stored.
                            NativeLoginRet ret = getLoginRet();
                            Log.d(TAG, "autoLogin NativeLoginRet = " + ret);
                            if(ret != null
                                    && TextUtils.equals(ret.openID,finalRet.openID)
                                    && ret.retCode == 0){
                                Log.d(TAG, "autoLogin ret != null && TextUtils.equals(ret.openID, finalRet.openID");
                                DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", ct);
                                NativeLogin.setRefreshCTSpan(refresh_ct_span);
                                ret.token = access_token;
                                // Same expiry conversion as in loginSuccess: lifetime seconds
                                // minus one, added to now in milliseconds, then divided down to
                                // epoch seconds.
                                ret.tokenExpire = (at_expires - 1) * 1000 + System.currentTimeMillis();
                                ret.tokenExpire /= 1000;
                                DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", ret);
                                NativeLogin.setRefreshATSpan(refresh_at_span);
                                // The result is reported with the updated token before the timers
                                // restart, using the spans just stored by the two setters.
                                autoLoginSuccess(ret,jsonObject);
                                stopAutoRefresh();
                                startAutoRefreshAT();
                                startAutoRefreshCT();
                            }else{
                                // Reached when the re-read result is null, belongs to another
                                // openid, or has a nonzero retCode; only the first two cases send
                                // a failure here.
                                Log.e(TAG, "autoLogin ret == null || ！TextUtils.equals(ret.openID, finalRet.openID");
                                if(ret == null) {
                                    autoLoginFail(finalRet.channelID, finalRet.channel,(NativePlatform.getApplicationContext() != null ? NativePlatform.getApplicationContext().getResources().getString(R.string.auto_login_localret_null) : "本地登录信息被清空"));
                                }else if(!TextUtils.equals(ret.openID,finalRet.openID)){
                                    autoLoginFail(finalRet.channelID, finalRet.channel,(NativePlatform.getApplicationContext() != null ? NativePlatform.getApplicationContext().getResources().getString(R.string.auto_login_localret_change) :"本地登录信息已改变"));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    Log.e(TAG, "RefreshCTProxyProcotol onFail errCode = " + errCode + " errMsg = " + errMsg);
                    autoLoginFail(finalRet.channelID, finalRet.channel,"refresh_ct_proxy接口访问失败：" + errMsg);
                }
            });
        } else {
            // Reached when the stored result has a nonzero retCode or an empty openid, since the
            // null and empty-ct cases already returned above.
            Log.e(TAG, "autoLogin finalRet == null || TextUtils.isEmpty(finalCt) || finalRet.retCode != WGASdkErrorCode.SUCCESS || TextUtils.isEmpty(finalRet.openID)");
            autoLoginFail(finalRet.channelID, finalRet.channel,"本地登录信息异常");
        }
    }

    /**
     * Every auto-login failure wipes the stored session and stops refresh, so a later autoLogin
     * also fails until a new interactive login succeeds; methodNameID 111 and retCode 1012 mark
     * it.
     */
    private static void autoLoginFail(int channelID, String channelName, String errMsg) {
        Log.d(TAG, "autoLoginFail");
        clearNativeLoginRet();
        stopAutoRefresh();
        NativeLoginRet retNew = new NativeLoginRet();
        retNew.channelID = channelID;
        retNew.channel = channelName;
        retNew.methodNameID = 111;
        retNew.retCode = 1012;
        retNew.retMsg = errMsg;
        onLoginRetNotify_(retNew,null);
    }

    /**
     * Reuses the stored result object, only retagging it with methodNameID 111 so observers can
     * tell it from an interactive login (112).
     */
    private static void autoLoginSuccess(NativeLoginRet ret,JSONObject jsonObject) {
        Log.d(TAG, "autoLoginSuccess");
        ret.methodNameID = 111;
        onLoginRetNotify_(ret,jsonObject);
    }

    public static boolean isRefreshingCT() {
        return NativeLogin.isRefreshingCT;
    }

    /**
     * One CT refresh pass, run from sRefreshCTRunnable. It does nothing unless a successful result
     * with an openid and a ct is stored and no AT refresh is in flight; otherwise it sends the
     * stored ct and applies the response asynchronously.
     */
    private static void refreshCT() {
        final NativeLoginRet finalRet = getLoginRet();
        final String finalCt = DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", String.class);
        if (finalRet != null && finalRet.retCode == 0) {
            if(TextUtils.isEmpty(finalRet.openID)){
                Log.e(TAG, "refreshCT openid empty");
                return;
            }
            if(TextUtils.isEmpty(finalCt)){
                Log.e(TAG, "refreshCT ct empty");
                return;
            }
            if(NativeLogin.isRefreshingAT){
                Log.e(TAG, "refreshCT isRefreshingAT");
                return;
            }
            Log.d(TAG, "refreshCT");
            // The flag and sRefreshCTCallback are set before sending, so stopAutoRefresh can stop
            // this exact callback while the request is in flight.
            NativeLogin.isRefreshingCT = true;
            sRefreshCTCallback = new StopableProtocolCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The flag is cleared before the stop check, so a stopped refresh still
                    // releases it and does not block later refreshes.
                    NativeLogin.isRefreshingCT =false;
                    if(this.isStop()){
                        Log.e(TAG, "refreshCT isStop()");
                        return;
                    }
                    if (jsonObject == null) {
                        Log.e(TAG, "refreshCT jsonObject == null");
                        return;
                    }
                    if (TextUtils.equals("error", jsonObject.optString("error"))) {
                        Log.e(TAG, "refreshCT error " + jsonObject.optString("error_description"));
                        return;
                    }
                    final String ct = jsonObject.optString("ct");
                    jsonObject.optLong("expires");
                    final long refresh_ct_span = jsonObject.optLong("refresh_ct_span");
                    final long is_timeout = jsonObject.optLong("is_timeout");
                    final String access_token = jsonObject.optString("access_token");
                    final long at_expires = jsonObject.optLong("at_expires");
                    final long refresh_at_span = jsonObject.optLong("refresh_at_span");
                    // A timed-out ct ends the session: storage is cleared, timers stop, and
                    // observers get retCode 1012 with methodNameID 119 through the base
                    // notification.
                    if (is_timeout == 1) {
                        Log.e(TAG, "refreshCT is_timeout");
                        clearNativeLoginRet();
                        stopAutoRefresh();
                        NativeLoginBaseRet ret = new NativeLoginRet();
                        ret.retCode = 1012;
                        ret.retMsg = NativePlatform.getApplicationContext().getResources().getString(R.string.wga_token_expired);
                        ret.methodNameID = 119;
                        onBaseRetNotify_(ret);
                        return;
                    }
                    // ct and its span are updated independently of the access token; an empty ct
                    // in the response keeps the stored ticket and the current span.
                    if (!TextUtils.isEmpty(ct)) {
                        Log.d(TAG, "refreshCT !TextUtils.isEmpty(ct)");
                        DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", ct);
                        NativeLogin.setRefreshCTSpan(refresh_ct_span);
                    }
                    if (!TextUtils.isEmpty(access_token)) {
                        Log.d(TAG, "refreshCT !TextUtils.isEmpty(access_token)");
                        NativeLoginRet ret = getLoginRet();
                        // The token is written only if storage still holds the same account the
                        // request was made for, guarding against a logout or account switch during
                        // the request.
                        if(ret != null
                                && TextUtils.equals(ret.openID,finalRet.openID)){
                            Log.d(TAG, "refreshCT ret != null && TextUtils.equals(ret.openID, finalRet.openID)");
                            ret.token = access_token;
                            ret.tokenExpire = (at_expires - 1) * 1000 + System.currentTimeMillis();
                            ret.tokenExpire /= 1000;
                            DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", ret);

                            // After saving, the in-memory copy is retagged with 119 and 1014 for
                            // the notification only; the stored copy keeps the values it had
                            // before this retagging.
                            ret.methodNameID = 119;
                            ret.retCode = 1014;
                            onBaseRetNotify_(ret);
                        }
                        // The AT span is updated whenever an access token came back, even if the
                        // stored account no longer matches.
                        NativeLogin.setRefreshATSpan(refresh_at_span);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    NativeLogin.isRefreshingCT = false;
                    Log.e(TAG, "refreshCT onFail errCode = " + errCode + " errMsg = " + errMsg);
                }
            };
            RefreshCTProxyProcotol proxyProcotol = new RefreshCTProxyProcotol(Util.getAppId(NativePlatform.getApplicationContext())
                    ,Util.getAppKey(NativePlatform.getApplicationContext())
                    ,finalRet.openID
                    ,finalCt);
            proxyProcotol.sendRequest(sRefreshCTCallback);
        }else{
            Log.e(TAG, "refreshCT ret == null || ret.retCode != WGASdkErrorCode.SUCCESS");
        }
    }

    /**
     * One access-token refresh pass, run from sRefreshATRunnable; it has the same preconditions as
     * refreshCT, except that it does not wait for a CT refresh in flight.
     */
    private static void refreshAT() {
        final NativeLoginRet finalRet = getLoginRet();
        final String finalCt = DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", String.class);
        if (finalRet != null && finalRet.retCode == 0) {
            if(TextUtils.isEmpty(finalRet.openID)){
                Log.e(TAG, "refreshAT openid empty");
                return;
            }
            if(TextUtils.isEmpty(finalCt)){
                Log.e(TAG, "refreshAT ct empty");
                return;
            }
            // Set before the request so refreshCT skips its run until this response or failure
            // arrives.
            isRefreshingAT = true;
            Log.d(TAG, "refreshAT");

            sRefreshATCallback = new StopableProtocolCallback(){
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Log.d(TAG, "RefreshATProxyProcotol onSuccess");
                    isRefreshingAT = false;
                    if(this.isStop()){
                        Log.e(TAG, "refreshAT error isStop()");
                        return;
                    }
                    if (jsonObject == null) {
                        Log.e(TAG, "refreshAT error jsonObject == null");
                        return;
                    }
                    if (TextUtils.equals("error", jsonObject.optString("error"))) {
                        Log.e(TAG, "refreshAT error " + jsonObject.optString("error_description"));
                        return;
                    }
                    long is_timeout = jsonObject.optLong("is_timeout");
                    final String access_token = jsonObject.optString("access_token");
                    // The AT refresh response carries the token lifetime in "expires", while the
                    // CT and login responses use "at_expires".
                    final long at_expires = jsonObject.optLong("expires");
                    final long refresh_at_span = jsonObject.optLong("refresh_at_span");
                    // Timeout handling matches refreshCT: clear storage, stop timers and notify
                    // 1012 with methodNameID 119; in that case the token fields are ignored.
                    if(is_timeout == 1){
                        Log.e(TAG, "RefreshATProxyProcotol onSuccess is_timeout");
                        clearNativeLoginRet();
                        stopAutoRefresh();
                        NativeLoginBaseRet ret = new NativeLoginRet();
                        ret.retCode = 1012;
                        ret.retMsg = NativePlatform.getApplicationContext().getResources().getString(R.string.wga_token_expired);
                        ret.methodNameID = 119;
                        onBaseRetNotify_(ret);
                    }else if (!TextUtils.isEmpty(access_token)) {
                        Log.d(TAG, "RefreshATProxyProcotol onSuccess !TextUtils.isEmpty(access_token)");
                        // Storage is re-read after the response and updated only if the openid
                        // still matches the one the request was sent for.
                        final NativeLoginRet ret = DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", NativeLoginRet.class);
                        if(ret != null
                                && TextUtils.equals(ret.openID,finalRet.openID)){
                            Log.d(TAG, "RefreshATProxyProcotol onSuccess ret != null && TextUtils.equals(ret.openID, finalRet.openID)");
                            ret.token = access_token;
                            ret.tokenExpire = (at_expires - 1) * 1000 + System.currentTimeMillis();
                            ret.tokenExpire /= 1000;
                            DataStorage.saveObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_LOGINRET", ret);

                            ret.methodNameID = 119;
                            ret.retCode = 1014;
                            onBaseRetNotify_(ret);
                        }
                        // Spans of 0 or below from the response fall back to the 1800-second
                        // default in setRefreshATSpan.
                        NativeLogin.setRefreshATSpan(refresh_at_span);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    isRefreshingAT = false;
                    Log.e(TAG, "refreshAT onFail errCode = " + errCode + " errMsg = " + errMsg);
                }
            };

            RefreshATProxyProcotol proxyProcotol = new RefreshATProxyProcotol(Util.getAppId(NativePlatform.getApplicationContext())
                    ,Util.getAppKey(NativePlatform.getApplicationContext())
                    ,finalRet.openID
                    ,finalCt);
            proxyProcotol.sendRequest(sRefreshATCallback);
        }else{
            Log.e(TAG, "refreshAT ret == null || ret.retCode != WGASdkErrorCode.SUCCESS");
        }
    }

    /**
     * Ends the session on both SDKs and locally, always reporting retCode 0 with methodNameID 117,
     * even when nothing was stored.
     */
    public static void logout() {
        Log.d(TAG, "logout");
        // The stored result is read before clearing so that its channel and channelID can be
        // copied into the logout notification.
        NativeLoginRet loginRet = getLoginRet();
        stopAutoRefresh();
        clearNativeLoginRet();
        NativeLoginRet ret = new NativeLoginRet();
        if (loginRet != null) {
            ret.channel = loginRet.channel;
            ret.channelID = loginRet.channelID;
        }
        ret.retCode = 0;
        ret.retMsg = NativePlatform.getApplicationContext().getResources().getString(R.string.logout_success);
        ret.methodNameID = 117;
        // The QQ SDK is only logged out if loginQQ ever created it; WeChat logout is delegated to
        // WXManager in every case.
        if (sTencent != null) {
            sTencent.logout(NativePlatform.getApplicationContext());
        }
        WXManager.logout();
        onBaseRetNotify_(ret);
    }

    /**
     * Must be forwarded from the host activity for the QQ login result to reach sQQLoginListener;
     * only request code 11101 is passed on, all others are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, sQQLoginListener);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onNewIntent(Intent intent) {
    }

    /**
     * Queues one CT refresh after refresh_ct_span seconds; callers stop first, because calling
     * this twice without stopAutoRefresh queues two runnables until the first run removes the
     * other.
     */
    public static void startAutoRefreshCT() {
        Log.e(TAG, "startAutoRefreshCT");
        MainLooper.getInstance().postDelayed(sRefreshCTRunnable, refresh_ct_span * 1000);
    }

    /**
     * Queues one access-token refresh after refresh_at_span seconds; the runnable then reschedules
     * itself.
     */
    public static void startAutoRefreshAT() {
        Log.e(TAG, "startAutoRefreshAT");
        MainLooper.getInstance().postDelayed(sRefreshATRunnable, refresh_at_span * 1000);
    }

    /**
     * Removes pending timer runs and marks the latest in-flight refresh callbacks as stopped, so
     * their responses return before touching storage or notifying observers.
     */
    public static void stopAutoRefresh() {
        Log.e(TAG, "stopAutoRefresh");
        MainLooper.getInstance().removeCallbacks(sRefreshCTRunnable);
        MainLooper.getInstance().removeCallbacks(sRefreshATRunnable);
        if(sRefreshATCallback != null){
            sRefreshATCallback.stop();
        }
        if(sRefreshCTCallback != null){
            sRefreshCTCallback.stop();
        }
    }

    /**
     * Returns the stored ct ticket, or whatever DataStorage yields when the key has been cleared
     * by logout, a failed auto-login or a new login.
     */
    public static String getBigTicket() {
        Log.d(TAG, "getBigTicket");
        return DataStorage.readObject(NativePlatform.getApplicationContext(), "SAVE_KEY_NATIVE_TOKEN", String.class);
    }
}

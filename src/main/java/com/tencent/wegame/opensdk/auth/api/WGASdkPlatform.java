/*
 * Tracks the host app's activity lifecycle to drive login and reporting side effects. init stores
 * the application context, registers the lifecycle callbacks, reads the package channel and starts
 * optional modules by reflection. The callbacks count started activities: the first start sends a
 * foreground report, starts a repeating heartbeat on the main thread and checks the launching
 * intent against a launch-source config, and the last stop halts the heartbeat. The launch source
 * decides whether the login module is told that a login or a user switch is needed. Lifecycle
 * tracking only begins once init registers the callbacks, and the host forwards onNewIntent,
 * onActivityResult and permission results here.
 */
package com.tencent.wegame.opensdk.auth.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import pridalin.WeSdkCallbackApi;
import auth.protocol.ReportDataProtocol;

import com.tencent.web_extension.WebExtensionInitHelper;
import com.tencent.wegame.opensdk.CloudStorageInfoCallback;
import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.channel.ChannelUtil;
import com.tencent.wegame.opensdk.nativelogin.NativeLogin;
import com.tencent.wegame.opensdk.nativelogin.NativePlatform;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口，上层游戏启动时需要调用的
 */
public class WGASdkPlatform {
    private static final String TAG = "WGASdkPlatform";

    /**
     * Empty until init runs; init then fills it with the channel read from the package, or "-1"
     * when none can be read.
     */
    private static String sApkChannel = "";
    private static String sCustomChannel = "";

    /**
     * Set on each resume and cleared only when that same activity stops, so it is null while no
     * activity is visible.
     */
    private static Activity sCurActivity;

    public static Activity getCurActivity() {
        return sCurActivity;
    }

    /**
     * 获得APK渠道号，该函数要在init接口后调用
     */
    public static String getApkChannel() {
        return sApkChannel;
    }

    /**
     * 设置自定义渠道
     *
     * @param customChannel 自定义渠道
     */
    public static void setCustomChannel(String customChannel) {
        sCustomChannel = customChannel;
    }

    /**
     * 获得自定义渠道
     *
     * @return 自定义渠道
     */
    public static String getCustomChannel() {
        return sCustomChannel;
    }

    /**
     * 获取全局Context
     */
    public static Context getApplicationContext() {
        return ContextHodler.sApplicationContext;
    }

    /**
     * 初始化接口
     */
    public static void init(android.app.Application application) {
        Log.i(TAG, "init application=" + application);
        ContextHodler.sApplicationContext = application.getApplicationContext();

        // Unregistering first keeps a repeated init from registering the same callbacks twice,
        // which would double the start count and the reports.
        application.unregisterActivityLifecycleCallbacks(sCallbacks);
        application.registerActivityLifecycleCallbacks(sCallbacks);

        // The native platform is initialized only when MSDK is not enabled for this app context.
        if (!Util.isMSDKEnable(ContextHodler.sApplicationContext)) {
            NativePlatform.init(application);
        }

        //网页Extension Init
        WebExtensionInitHelper.init(application, "com.tencent.wegame.opensdk");
        WebExtensionInitHelper.addGlobalApi(WeSdkCallbackApi.class);

        String channel = ChannelUtil.readChannel(ContextHodler.sApplicationContext);
        // A null result becomes empty, so the length check below cannot throw.
        if (channel == null) channel = "";
        sApkChannel = channel;
        // 读不到渠道号时，默认为 - 1
        if (sApkChannel.length() == 0)
            sApkChannel = "-1";

        Log.e(TAG, "sApkChannel:" + sApkChannel);

        // Each optional module is looked up and started inside its own try, so a missing class or
        // a failing init is only printed and the remaining steps still run.
        try {
            Class<?> cls = Class.forName("com.tencent.wegame.opensdk.cloudstorage.WeSDKCloudManager");
            Method method = cls.getDeclaredMethod("init", CloudStorageInfoCallback.class);
            // Each getter reads the current login result on every call instead of capturing it, so
            // the module sees later logins; before login the token and open id are empty and the
            // game id is "0".
            method.invoke(cls, new CloudStorageInfoCallback() {
                @Override
                public String getAccessToken() {
                    String accessToken = "";
                    WGASdkLoginRet loginRet = WGASdkLogin.getLoginRet();
                    if (loginRet != null) {
                        accessToken = loginRet.token;
                    }
                    return accessToken;
                }

                @Override
                public String getGameId() {
                    String gameId = "0";
                    WGASdkLoginRet loginRet = WGASdkLogin.getLoginRet();
                    if (loginRet != null) {
                        gameId = loginRet.rail_game_id;
                    }
                    return gameId;
                }

                @Override
                public String getOpenId() {
                    String openId = "";
                    WGASdkLoginRet loginRet = WGASdkLogin.getLoginRet();
                    if (loginRet != null) {
                        openId = loginRet.openID;
                    }
                    return openId;
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("com.tencent.wegame.opensdk.share.WeSDKShare");
            Method method = cls.getDeclaredMethod("init", new Class<?>[]{
                    String.class, //wxAppId
                    String.class  //qqAppId
            });

            // Both app ids are read from the application context set at the top of init.
            method.invoke(method, Util.getWXAppId(ContextHodler.sApplicationContext),
                    Util.getQQAppId(ContextHodler.sApplicationContext));
        } catch (Throwable th) {
            th.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("com.tencent.wegame.opensdk.sensitive.WeSDKSensitive");
            Method method = cls.getDeclaredMethod("init", new Class<?>[]{
                    String.class, //wxAppId
                    String.class  //qqAppId
            });

            method.invoke(method, Util.getWXAppId(ContextHodler.sApplicationContext),
                    Util.getQQAppId(ContextHodler.sApplicationContext));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 应该在收到上层Activity的onNewIntent回调时调用本接口
     */
    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent intent = " + intent);
        // Passing false means a new intent only updates the pull-up source and may trigger a login
        // or switch notice; it never overwrites the recorded launch source.
        handleLaunchIntent(false, WGASdkLogin.getLoginRet(), intent);
        NativeLogin.onNewIntent(intent);
    }

    /**
     * 应该在收到上层Activity的onActivityResult回调时调用本接口
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        NativeLogin.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 应该在收到上层Activity的onRequestPermissionsResult回调时调用本接口
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
        NativeLogin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限申请
     */
    public static void requestStoragePermissions(Activity activity) {
        // A null activity is ignored. At API level 21 and below no request is made; above it, both
        // storage permissions are requested with code 1, but only when write access is missing,
        // and the result comes back through onRequestPermissionsResult.
        if (activity == null) return;
        if (android.os.Build.VERSION.SDK_INT > 21) {
            //判断是否拥有写的权限
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //如果没有写的权限就申请
                androidx.core.app.ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }
    }

    private static final ProtocolCallback ReportCallback = new ProtocolCallback() {
        @Override
        public void onFail(int errCode, String errMsg) {
            Log.d(TAG, "ReportDataProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Only a positive report_span replaces the heartbeat interval; a response of 60 makes
            // the next heartbeat wait 60000 ms, while 0 or a missing field keeps the current
            // value.
            if (jsonObject != null && jsonObject.optInt("report_span") > 0) {
                sReportSpan = jsonObject.optInt("report_span");
            }
            Log.d(TAG, "ReportDataProtocol onSuccess jsonObject = " + jsonObject);
        }
    };

    /**
     * Bound to the main looper, so the heartbeat and its rescheduling run on the UI thread
     * alongside the lifecycle callbacks.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * While the app is in front and a login result exists, this sends report 200004 and then
     * reschedules itself after sReportSpan seconds, so with the default 30 it fires every 30000 ms
     * until onBack removes it.
     */
    private static final Runnable sLiveRunnable = new Runnable() {
        @Override
        public void run() {
            WGASdkLoginRet loginRet = WGASdkLogin.getLoginRet();
            if (sIsFront && loginRet != null) {
                java.util.Properties props = new java.util.Properties();
                new ReportDataProtocol("200004", props, loginRet.openID, loginRet.rail_game_id).sendRequest(ReportCallback);
            }
            // The reschedule happens even when nothing was sent, so a later login is picked up on
            // the next tick, and clearing pending copies first keeps at most one heartbeat queued.
            sHandler.removeCallbacks(this);
            sHandler.removeCallbacks(sLiveRunnable);
            sHandler.postDelayed(sLiveRunnable, sReportSpan * 1000);
        }
    };

    /**
     * Called only when the started-activity count goes from 0 to 1.
     */
    private static void onFront(Activity activity) {
        sIsFront = true;
        WGASdkLoginRet ret = WGASdkLogin.getLoginRet();
        java.util.Properties props = new java.util.Properties();
        // Report 200001 goes out on every return to the foreground, with empty ids when nobody is
        // logged in.
        new ReportDataProtocol("200001", props,
                ret != null ? ret.openID : "",
                ret != null ? ret.rail_game_id : "").sendRequest(ReportCallback);

        sHandler.removeCallbacks(sLiveRunnable);
        // Posting without delay makes the first 200004 go out at once rather than after a full
        // interval.
        sHandler.post(sLiveRunnable);

        // onActivityStarted runs before onActivityResumed adds the hash, so an activity shown for
        // the first time is not yet in the set, while one brought back from the background is, and
        // its launch intent is not processed again.
        boolean isNewCreate = !sActivityHashcodes.contains(activity.hashCode());
        Log.d(TAG, "onFront activity = " + activity + " isNewCreate = " + isNewCreate + " sActivityHashcodes.size = " + sActivityHashcodes.size());
        if (isNewCreate) {
            Intent launchIntent = activity.getIntent();
            handleLaunchIntent(true, ret, launchIntent);
        }
    }

    private static void onBack(Activity activity) {
        // Stopping the heartbeat and clearing the front flag means no 200004 is sent while the app
        // is in the background.
        sHandler.removeCallbacks(sLiveRunnable);
        sIsFront = false;
    }

    /**
     * Shared by foreground entry and onNewIntent; loginRet may be null.
     */
    private static void handleLaunchIntent(boolean isNewCreate, WGASdkLoginRet loginRet, Intent launchIntent) {
        sPullUpFrom = findPullFrom(launchIntent);
        Log.d(TAG, "findPullFrom = " + sPullUpFrom + " isMSDKEnable = " + Util.isMSDKEnable(ContextHodler.sApplicationContext));
        // The launch source is fixed only for a new activity while no tracked activity is alive,
        // that is, the first screen; later activities and new intents change only sPullUpFrom.
        if (isNewCreate && sActivityHashcodes.size() == 0) {
            Log.d(TAG, "update sLaunchFrom = " + sLaunchFrom + " launchFrom = " + sPullUpFrom);
            sLaunchFrom = sPullUpFrom;
        }

        // Only the three launch-source keys seeded in the static block lead to login handling; any
        // other or empty source is just logged.
        if (TextUtils.equals(sPullUpFrom, "WeGame") || TextUtils.equals(sPullUpFrom, "QQ") || TextUtils.equals(sPullUpFrom, "WeChat")) {

            // A missing or failed login asks for a login from that source, and a successful login
            // from a different channel asks for a user switch; the same channel needs nothing.
            if (loginRet == null || loginRet.retCode != 0) { // 如果没有登录过
                Log.d(TAG, "ret == null || ret.retCode != WGASdkErrorCode.SUCCESS");
                WGASdkLogin.notifyNeedLogin(sPullUpFrom); // 需要重新登录
            } else { // 如果有登录过
                Log.d(TAG, "local channel = " + loginRet.channel);
                if (!TextUtils.equals(sPullUpFrom, loginRet.channel)) {
                    // 如果渠道不一样(说明重新拉起的渠道跟之前的渠道不一样), 如果不一样就切换渠道
                    WGASdkLogin.notifySwitchUser(sPullUpFrom);
                }
            }

        } else {
            Log.d(TAG, "onFront not login launchFrom = " + sPullUpFrom);
        }
    }

    /**
     * Returns the first config key whose object has a field equal to the same-named string extra
     * of the intent. For config {"K":{"launchfrom":"v"}} and an intent carrying launchfrom=v, the
     * result is "K". Returns empty when the intent is null or nothing matches.
     */
    private static String findPullFrom(Intent intent) {
        if (intent == null) return "";
        if (sLaunchFromConfig != null) {
            Iterator<String> iterator1 = sLaunchFromConfig.keys();
            while (iterator1.hasNext()) {
                String key = iterator1.next();
                // optString yields each nested object as JSON text, which is parsed again; a value
                // that is not an object throws, and that key is skipped.
                String config = sLaunchFromConfig.optString(key);
                try {
                    JSONObject configObj = new JSONObject(config);
                    Iterator<String> iterator2 = configObj.keys();
                    while (iterator2.hasNext()) {
                        String name = iterator2.next();
                        // An absent extra is null and never equals optString's result, which is
                        // never null.
                        if (TextUtils.equals(configObj.optString(name), intent.getStringExtra(name))) {
                            return key;
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return "";
    }

    private static boolean sIsFront;
    /**
     * Hash codes of activities that were resumed and not yet destroyed; an empty set marks the
     * first screen for handleLaunchIntent.
     */
    private static final Set<Integer> sActivityHashcodes = new HashSet<>();
    /**
     * Started minus stopped activities; moving from 0 to 1 and from 1 to 0 defines foreground and
     * background. When one activity opens another, the new one starts before the old one stops, so
     * the count goes 1, 2, 1 and no background event fires.
     */
    private static int activityStartCount = 0;
    /**
     * Source of the first launch, while sPullUpFrom holds the source of the most recent intent
     * examined.
     */
    private static String sLaunchFrom = "";
    private static String sPullUpFrom = "";
    public static boolean sFirstCreate = true;
    private static final String sLaunchFromConfigUrl = "https://config.example/sdk/config/v1.0.0/launchfrom.json";
    /**
     * Starts with the three built-in entries and may be replaced as a whole by the network fetch
     * below.
     */
    private static JSONObject sLaunchFromConfig = new JSONObject();

    /**
     * Heartbeat interval in seconds; a report response can change it.
     */
    private static int sReportSpan = 30;

    static {
        try {
            JSONObject json = new JSONObject();
            json.put("launchfrom", "sq_gamecenter");
            sLaunchFromConfig.put("QQ", json);
        } catch (Exception ignored) {
        }

        try {
            JSONObject json = new JSONObject();
            json.put("wxobjectmessage_ext", "WX_GameCenter");
            sLaunchFromConfig.put("WeChat", json);
        } catch (Exception ignored) {
        }

        try {
            JSONObject json = new JSONObject();
            json.put("launchfrom", "wegame_app_gamecenter");
            sLaunchFromConfig.put("WeGame", json);
        } catch (Exception ignored) {
        }
        //网络异步读取拉起配置
        new Thread() {
            @Override
            public void run() {
                String json = Util.readJSONFeed(sLaunchFromConfigUrl);
                Log.d(TAG, "sLaunchFromConfigUrl json = " + json);
                try {
                    sLaunchFromConfig = new JSONObject(json);
                } catch (JSONException e) {
                    Log.e(TAG, "" + e);
                }
            }
        }.start();
    }

    private static final Application.ActivityLifecycleCallbacks sCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Cleared on the first activity creation and never set back.
            if (sFirstCreate) sFirstCreate = false;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++activityStartCount;
            if (activityStartCount == 1) {
                onFront(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming both sets the current activity and records its hash for the new-creation
            // check.
            sCurActivity = activity;
            sActivityHashcodes.add(activity.hashCode());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Compared by reference so that stopping an older activity does not clear a newer one
            // that has already resumed.
            if (sCurActivity == activity) {
                sCurActivity = null;
            }
            --activityStartCount;
            if (activityStartCount == 0) {
                onBack(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing on destroy lets a later activity instance be treated as newly created.
            sActivityHashcodes.remove(activity.hashCode());
        }
    };

    public static String getLaunchFrom() {
        return sLaunchFrom;
    }

    public static String getPullUpFrom() {
        return sPullUpFrom;
    }

    /**
     * requestStoragePermissions asks for read and write together with request code 1.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 1;
}

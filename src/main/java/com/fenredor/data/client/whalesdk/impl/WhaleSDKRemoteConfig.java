/*
 * Keeps a process-wide singleton of flags that switch reporting on or off for the BT, GDT and
 * Ocean channels, plus ids read from sdk_config.properties. startFetchRemoteConfig loads the file
 * and the flags last saved in the "whalesdk" preferences. It then starts a background
 * HandlerThread that polls a remote endpoint keyed by BtAppId. A successful response may update,
 * persist and announce each flag. It also records the server time against elapsedRealtime so
 * getCalculateTime can estimate the current server time. Polls repeat five minutes after each
 * attempt; when BtAppId is empty no request is made and no further poll is scheduled.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 向天空接口获取BT接入敏感程度，例如否启用GDT渠道/否启用Ocean渠道
 */
public class WhaleSDKRemoteConfig {
    public static final String KEY_ENABLE_BT = "enable_bt";// 是否开启BT渠道，默认为true
    public static final String KEY_ENABLE_GDT = "enable_gdt";// 是否开启GDT渠道，默认为false
    public static final String KEY_ENABLE_OCEAN = "enable_ocean";// 是否开启OCEAN渠道，默认为false
    private static final String REMOTE_CONFIG_THREAD = "RemoteConfig_Thread";
    private static final String DEFAULT_CONFIG_URL = "http://server.sdkvendor.example/api/conf/";
    private static final String KEY_BT_APP_ID = "BtAppId";
    private static final String KEY_OCEAN_APP_ID = "OceanAppId";
    private static final String KEY_OCEAN_CHANNEL = "OceanChannel";
    private static final String KEY_GDT_SecretKey = "GdtSecretKey";
    private static final String KEY_GDT_ACTION_SET_ID = "GdtActionSetId";
    private static final String KEY_XG_CHANNEL_ID = "XgChannelId";
    private static final String KEY_XG_AD_CHANNEL_ID = "XgAdChannelId";
    private static final String KEY_ALLOW_SEND = "allow_send";
    /**
     * Remote flag strings are compared to this exactly; any other value, such as "true" or "0",
     * turns the flag off.
     */
    private static final String VALUE_ENABLE = "1";
    private static final String SDK_CONFIG_FILE = "sdk_config.properties";
    private final static Logger logger = new Logger(WhaleSDKRemoteConfig.class.getSimpleName());
    private static WhaleSDKRemoteConfig sWhaleSDKRemoteConfig;

    private Properties configProperties = new Properties();
    private String btAppId;
    private String oceanAppId;
    private String oceanChannel;
    private String gdtSecretKey;
    private String gdtActionSetId;
    private String xgChannelId;
    private String xgAdChannelId;
    /**
     * Loaded from preferences in initBTConfig (defaults true, false, false) and overwritten by
     * each response that carries the matching key.
     */
    private boolean isBTEnable;
    private boolean isGDTEnable;
    private boolean isOceanEnable;
    /**
     * Stays true until initBTConfig reads the stored value.
     */
    private boolean isAllowSend = true;
    private WeakReference<Context> contextWeakReference;
    private OnRemoteConfigListener onRemoteConfigListener;
    /**
     * Becomes true only once a response carries "stime", and is never reset afterwards.
     */
    private boolean isRemoteConfigSuccess = false;

    /**
     * 5 * 60 * 1000 = 300000 ms; both delays are equal, so success and failure poll at the same
     * rate.
     */
    private static final int FETCH_FAIL_DELAY_TIME = 5 * 60 * 1000;// 失败重试间隔
    private static final int FETCH_SUCCESS_DELAY_TIME = 5 * 60 * 1000;// 真正从天空接口拉取配置的间隔

    private long serverTime;//服务器时间
    private long elapsedRealTime;//读出serverTime时手机当前时间，单位毫秒

    private Handler handler;
    private HandlerThread fetchThread;

    private WhaleSDKRemoteConfig() {
    }

    /**
     * Lazily creates the one instance with double-checked locking on the class.
     */
    public static WhaleSDKRemoteConfig getInstance() {
        if (sWhaleSDKRemoteConfig == null) {
            synchronized (WhaleSDKRemoteConfig.class) {
                if (sWhaleSDKRemoteConfig == null) {
                    sWhaleSDKRemoteConfig = new WhaleSDKRemoteConfig();
                }
            }
        }
        return sWhaleSDKRemoteConfig;
    }

    /**
     * Set by the first startFetchRemoteConfig call and never reset, so later calls neither reload
     * the file nor start another thread, and the first listener and Context are the ones kept.
     */
    private boolean isStarted = false;

    /**
     * Config and saved flags are loaded before the thread starts, so the getters return stored
     * values until the first fetch completes; that fetch is posted with zero delay.
     */
    public void startFetchRemoteConfig(Context context, OnRemoteConfigListener listener) {
        if (isStarted)
            return;
        initBTConfig(context);
        this.onRemoteConfigListener = listener;
        // Held weakly so this singleton does not keep the Context alive; writes after a fetch use
        // whatever get() returns at that time.
        contextWeakReference = new WeakReference<Context>(context);
        fetchThread = new HandlerThread(REMOTE_CONFIG_THREAD);
        fetchThread.start();
        isStarted = true;
        handler = new Handler(fetchThread.getLooper());
        sendFetchRemoteConfigMessage(0);
    }

    /**
     * A missing asset is only logged; the id fields then keep their previous values, and the saved
     * flags are still read from preferences.
     */
    private void initBTConfig(Context context) {
        try {
            configProperties.clear();
            configProperties.load(context.getAssets().open(SDK_CONFIG_FILE));
        } catch (IOException e) {
            e.printStackTrace();
            logger.e("failed to load config properties from " + SDK_CONFIG_FILE);
        }
        // Each id is set only when its key is present; an empty BtAppId is logged below, and
        // fetchRemoteConfig then never sends a request.
        if (configProperties.containsKey(KEY_BT_APP_ID)) {
            btAppId = configProperties.getProperty(KEY_BT_APP_ID);
        }
        if (TextUtils.isEmpty(btAppId)) {
            logger.e("failed to get " + KEY_BT_APP_ID + ", make sure it's configured in " + SDK_CONFIG_FILE);
        }
        if (configProperties.containsKey(KEY_OCEAN_APP_ID)) {
            oceanAppId = configProperties.getProperty(KEY_OCEAN_APP_ID);
        }
        if (configProperties.containsKey(KEY_OCEAN_CHANNEL)) {
            oceanChannel = configProperties.getProperty(KEY_OCEAN_CHANNEL);
        }
        if (configProperties.containsKey(KEY_GDT_ACTION_SET_ID)) {
            gdtActionSetId = configProperties.getProperty(KEY_GDT_ACTION_SET_ID);
        }
        if (configProperties.containsKey(KEY_GDT_SecretKey)) {
            gdtSecretKey = configProperties.getProperty(KEY_GDT_SecretKey);
        }
        if(configProperties.containsKey(KEY_XG_CHANNEL_ID)){
            xgChannelId = configProperties.getProperty(KEY_XG_CHANNEL_ID);
        }
        if(configProperties.containsKey(KEY_XG_AD_CHANNEL_ID)){
            xgAdChannelId = configProperties.getProperty(KEY_XG_AD_CHANNEL_ID);
        }
        isAllowSend = PreferenceUtil.get(context, "whalesdk", KEY_ALLOW_SEND, true);
        isBTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_BT, true);
        isGDTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_GDT, false);
        isOceanEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_OCEAN, false);
    }

    /**
     * Posts fetchRemoteConfig to the fetch thread after delayTime ms; before
     * startFetchRemoteConfig the handler is null and the request is dropped with a warning.
     */
    private void sendFetchRemoteConfigMessage(int delayTime) {
        if (handler == null) {
            logger.w("sendFetchRemoteConfigMessage: handler is null");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRemoteConfig();
            }
        }, delayTime);
    }

    /**
     * Runs on the fetch thread. An empty body or a non-zero "code" (a missing "code" counts as -1)
     * schedules a retry in 300000 ms. Code 0 applies each flag key present in "data", persisting
     * it and calling the listener even when the value is unchanged. Any exception while parsing,
     * such as a missing "data" key, is caught and also reschedules.
     */
    private void fetchRemoteConfig() {
        if (TextUtils.isEmpty(btAppId)) {
            return;
        }
        String configJsonString = null;
        try {
            // The app id is appended to the fixed base URL, e.g. btAppId "42" requests
            // ".../api/conf/42"; a thrown exception leaves the string null, which takes the retry
            // path below.
            configJsonString = HttpUtil.httpGet(DEFAULT_CONFIG_URL + btAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.d("fetchRemoteConfig: configJsonString = " + configJsonString);
        if (TextUtils.isEmpty(configJsonString)) {
            sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
            logger.i("fetch remote config fail");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJsonString);
            int code = -1;
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
            String msg = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (code != 0) {
                sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
                logger.i("fetchRemoteConfig: msg = " + msg);
                return;
            }
            // An absent or non-object "data" makes getJSONObject throw JSONException, which the
            // catch below turns into a rescheduled fetch.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject == null) {
                sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
                logger.i("fetchRemoteConfig: data is null");
                return;
            }
            // Both values are captured together so getCalculateTime can add the time elapsed since
            // this response.
            if(dataObject.has("stime")){
                long time = SystemClock.elapsedRealtime();
                long milliseconds = dataObject.getLong("stime");
                this.elapsedRealTime = time;
                this.serverTime = milliseconds;
                isRemoteConfigSuccess = true;
            }
            if (dataObject.has(KEY_ENABLE_BT)) {
                // org.json's getString turns a numeric 1 into "1", so both "1" and 1 enable the
                // flag.
                isBTEnable = dataObject.getString(KEY_ENABLE_BT).equals(VALUE_ENABLE);
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_BT, isBTEnable);
                if (onRemoteConfigListener != null) {
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_BT, isBTEnable);
                }
            }
            if (dataObject.has(KEY_ENABLE_GDT)) {
                isGDTEnable = dataObject.getString(KEY_ENABLE_GDT).equals(VALUE_ENABLE);
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_GDT, isGDTEnable);
                if (onRemoteConfigListener != null) {
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_GDT, isGDTEnable);
                }
            }
            if (dataObject.has(KEY_ENABLE_OCEAN)) {
                isOceanEnable = dataObject.getString(KEY_ENABLE_OCEAN).equals(VALUE_ENABLE);
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_OCEAN, isOceanEnable);
                if (onRemoteConfigListener != null) {
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_OCEAN, isOceanEnable);
                }
            }
            sendFetchRemoteConfigMessage(FETCH_SUCCESS_DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            sendFetchRemoteConfigMessage(FETCH_SUCCESS_DELAY_TIME);
        }
    }

    /**
     * The three no-argument getters return the in-memory flags without reading preferences.
     */
    public boolean isBTEnable() {
        return isBTEnable;
    }

    public boolean isGDTEnable() {
        return isGDTEnable;
    }

    public boolean isOceanEnable() {
        return isOceanEnable;
    }

    /**
     * The Context variants read the stored flag and also overwrite the in-memory field with it.
     */
    public boolean isBTEnable(Context context) {
        return isBTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_BT, true);
    }

    public boolean isGDTEnable(Context context) {
        return isGDTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_GDT, false);
    }

    public boolean isOceanEnable(Context context) {
        return isOceanEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_OCEAN, false);
    }

    public String getBtAppId() {
        return btAppId;
    }

    public String getOceanAppId() {
        return oceanAppId;
    }

    public String getOceanChannel() {
        return oceanChannel;
    }

    public String getGDTSecretKey() {
        return gdtSecretKey;
    }

    public String getGDTActionSetId() {
        return gdtActionSetId;
    }

    public String getXgChannelId(){
        return xgChannelId;
    }

    public String getXgAdChannelId(){
        return xgAdChannelId;
    }

    public boolean isAllowSend() {
        return isAllowSend;
    }

    public boolean isAllowSend(Context context) {
        return isAllowSend = PreferenceUtil.get(context, "whalesdk", KEY_ALLOW_SEND, true);
    }

    /**
     * The in-memory flag changes even when context is null; only persistence is skipped then.
     */
    public void setAllowSend(Context context, boolean isAllowSend) {
        this.isAllowSend = isAllowSend;
        if (context != null) {
            PreferenceUtil.write(context, "whalesdk", KEY_ALLOW_SEND, isAllowSend);
        }
    }

    public boolean isRemoteConfigSuccess(){
        return isRemoteConfigSuccess;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getElapsedTime() {
        return elapsedRealTime;
    }

    /**
     * Example: serverTime 1000000 recorded at elapsed 5000; at elapsed 8000 this returns 1003000.
     * Before any "stime" arrives both fields are 0 and the result equals elapsedRealtime.
     */
    public long getCalculateTime(){
        return SystemClock.elapsedRealtime() - elapsedRealTime + serverTime;
    }

    /**
     * Called on the fetch thread once for each flag key present in a successful response, with
     * that flag's new value.
     */
    public interface OnRemoteConfigListener {
        void onNeedInit(String key, boolean isEnable);
    }

}

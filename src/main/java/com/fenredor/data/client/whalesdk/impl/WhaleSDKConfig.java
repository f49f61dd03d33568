/*
 * Holds SDK configuration from the bundled sdk_config.properties asset in static state, so every
 * getter is a static lookup into one shared Properties object. loadFromConfig must run first. It
 * records the caller's app id, channel and Context, and reloads the properties. It then builds the
 * snapshot of reportable "xg"-prefixed entries and copies "pxg"-prefixed entries plus the ad
 * channel id into the "xgsdk" SharedPreferences. Getters then resolve a value from the explicit
 * override, then the file, then a built-in default URL where one exists. Reads of the properties
 * are synchronized on the class.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 封装从SDK配置文件读入的配置信息
 */
public class WhaleSDKConfig {
    public enum GAME_ENGINE {
        ANDROID, UNITY3D, COCOS2DX
    }

    public static final int PAY_MIN_DURATION_SECONDS = 2;
    private final static Logger logger = new Logger(WhaleSDKConfig.class.getName());
    private static final String CONFIG_KEY_XG_APP_ID = "XgAppId";
    private static final String CONFIG_KEY_XG_APP_KEY = "XgAppKey";
    private static final String CONFIG_KEY_XG_CHANNEL_ID = "XgChannelId";
    private static final String CONFIG_KEY_XG_ORIENTATITION = "XgOrientation";// 1为横屏
    private static final String CONFIG_KEY_XG_AUTH_URL = "XgAuthUrl";
    private static final String CONFIG_KEY_XG_RECHARGE_URL = "XgRechargeUrl";
    private static final String CONFIG_KEY_XG_DATA_URL = "XgDataUrl";
    private static final String CONFIG_KEY_STRATEGY_SERVER_URL = "DataReportStrategyServerUrl";
    private static final String CONFIG_KEY_XG_CPS_CHANNEL = "XgCpsChannel";
    private static final String CONFIG_KEY_XG_AD_CHANNEL_ID = "XgAdChannelId";
    private final static String SDK_CONFIG_FILE = "sdk_config.properties";
    private static final String CONFIG_KEY_XG_BUILD_NUMBER = "XgBuildNumber";
    private static final String CONFIG_KEY_XG_PLAN_ID = "XgPlanId";
    private static final String CONFIG_KEY_XG_PORTAL_URL = "XgPortalUrl";
    /**
     * Snapshot of reportable "xg"-prefixed entries, rebuilt by each loadFromConfig call; it stays
     * null until the first call, and getXgConfigs returns that null.
     */
    private static Map<String, String> toSendXgConfigs = null;

    private static final String CONFIG_KEY_SDK_VERSION = "sdkVersion";
    /**
     * Single store behind every getter; loadFromConfig clears and refills it, so values read
     * before that call come back null or as the defaults below.
     */
    private static Properties sConfigProperties = new Properties();
    private static final String DEFAULT_AUTH_URL = "http://auth.sdkvendor.example";
    private static final String DEFAULT_PORTAL_URL = "http://console.sdkvendor.example";
    private static final String DEFAULT_RECHARGE_URL = "http://pay.sdkvendor.example";
    private static final String DEFAULT_DATA_URL = "http://data.sdkvendor.example";
    private static final String ORIENTATITION_LANDSCAPE = "1";
    private static final String DEFAULT_STRATEGY_SERVER_URL = "http://10.20.80.247:7071/strategy/service/config.do";

    private static final String XGSDK_VERSION = "2.0";
    /**
     * Keys left out of getToSendXgConfigs even though they start with "xg"; List.contains matches
     * them case-sensitively, so a key spelled with different case in the file is still sent.
     */
    private static List<String> noSendKeys = new ArrayList<String>();

    static {
        noSendKeys.add(CONFIG_KEY_XG_APP_ID);
        noSendKeys.add(CONFIG_KEY_XG_APP_KEY);
        noSendKeys.add(CONFIG_KEY_XG_AUTH_URL);
        noSendKeys.add(CONFIG_KEY_XG_RECHARGE_URL);
        noSendKeys.add(CONFIG_KEY_XG_DATA_URL);
        noSendKeys.add(CONFIG_KEY_XG_BUILD_NUMBER);
        noSendKeys.add(CONFIG_KEY_XG_PLAN_ID);
        noSendKeys.add(CONFIG_KEY_XG_PORTAL_URL);
        noSendKeys.add(CONFIG_KEY_XG_ORIENTATITION);
        noSendKeys.add(CONFIG_KEY_XG_AD_CHANNEL_ID);
    }

    /**
     * A channel passed to loadFromConfig wins unless it is null or empty; otherwise the
     * XgChannelId file value is returned, which may be null.
     */
    public static String getChannelId() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return getValue(CONFIG_KEY_XG_CHANNEL_ID);
    }

    /**
     * Returns a fixed string; the properties file is not consulted.
     */
    public static String getSDKVersion() {
        return "3.0.1";
    }

    public static String getXGVersion() {
        return XGSDK_VERSION;
    }

    public static String getXGAppKey() {
        return getValue(CONFIG_KEY_XG_APP_KEY);
    }

    public static String getXGCPSChannel() {
        return getValue(CONFIG_KEY_XG_CPS_CHANNEL);
    }

    /**
     * Empty counts as absent here: a line "XgRechargeUrl=" in the file still yields
     * DEFAULT_RECHARGE_URL.
     */
    public static String getXGRechargeUrl() {
        return getValue(CONFIG_KEY_XG_RECHARGE_URL, DEFAULT_RECHARGE_URL);
    }

    public static String getStrategyServerUrl() {
        return getValue(CONFIG_KEY_STRATEGY_SERVER_URL, DEFAULT_STRATEGY_SERVER_URL);
    }

    public static String getXGAuthUrl() {
        return getValue(CONFIG_KEY_XG_AUTH_URL, DEFAULT_AUTH_URL);
    }

    public static String getXGPortalUrl() {
        return getValue(CONFIG_KEY_XG_PORTAL_URL, DEFAULT_PORTAL_URL);
    }

    public static String getXGPlanId() {
        return getValue(CONFIG_KEY_XG_PLAN_ID);
    }

    public static String getXGDataUrl() {
        return getValue(CONFIG_KEY_XG_DATA_URL, DEFAULT_DATA_URL);
    }

    /**
     * Normalises a missing build number to "", so this getter never returns null.
     */
    public static String getXGBuildNumber() {
        String buildNumber = getValue(CONFIG_KEY_XG_BUILD_NUMBER);
        return buildNumber == null ? "" : buildNumber;
    }

    /**
     * Overrides recorded by loadFromConfig; the getters test them with TextUtils.isEmpty, so an
     * empty string behaves like null and the file value is used.
     */
    private static String appId = null;
    private static String channel = null;

    public static String getXGAppId() {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return getValue(CONFIG_KEY_XG_APP_ID);
    }

    private static GAME_ENGINE sGameEngine = GAME_ENGINE.ANDROID;

    /**
     * 设置游戏使用的游戏引擎
     *
     * @param gameEngine 要设置的游戏引擎
     */
    public static void setGameEngine(GAME_ENGINE gameEngine) {
        // A null argument leaves the current engine in place, so the engine can be changed but not
        // cleared; it starts as ANDROID.
        if (gameEngine != null && gameEngine != sGameEngine) {
            sGameEngine = gameEngine;
        }
    }

    public static GAME_ENGINE getGameEngine() {
        return sGameEngine;
    }

    public static boolean isLandspcape() {
        // Missing or empty XgOrientation defaults to "1", giving true; any other value, e.g. "0",
        // gives false.
        String value = getValue(CONFIG_KEY_XG_ORIENTATITION, ORIENTATITION_LANDSCAPE);
        return TextUtils.equals(value, ORIENTATITION_LANDSCAPE);
    }

    /**
     * Set by loadFromConfig and used by every SharedPreferences access, so getPersistenceConfigs
     * and the persistence helpers need that call to have run.
     */
    private static Context context = null;

    /**
     * The overrides and Context are stored before anything can throw, so the final app id check
     * sees the passed value. With no app id and no channel, a missing asset ends in
     * RuntimeException. With app id "123" passed and no asset, the error is only logged, the
     * properties stay empty and getXGAppId returns "123".
     */
    public static void loadFromConfig(Context context, String xgAppId, String xgChannel) {
        try {
            WhaleSDKConfig.appId = xgAppId;
            WhaleSDKConfig.channel = xgChannel;
            WhaleSDKConfig.context = context;
            // Clearing first stops keys from an earlier load from surviving a reload.
            sConfigProperties.clear();
            // The asset file is always read. An app id or channel passed in overrides only that
            // value. When either is passed in, a missing file leaves the properties empty.
            try {
                sConfigProperties.load(context.getAssets().open(SDK_CONFIG_FILE));
            } catch (IOException e) {
                if (TextUtils.isEmpty(xgAppId) && TextUtils.isEmpty(xgChannel)) {
                    throw e;
                }
                logger.e("failed to load config properties from " + SDK_CONFIG_FILE, e);
            }
            // Both steps run after the load so they see the new file; persistence also needs the
            // Context stored above.
            toSendXgConfigs = getToSendXgConfigs();
            persistenceParams();
        } catch (IOException e) {
            logger.e("failed to load config properties from " + SDK_CONFIG_FILE, e);
            throw new RuntimeException("failed to load config properties from " + SDK_CONFIG_FILE, e);
        }
        // Checks both sources together, the passed app id or XgAppId from the file; if neither is
        // non-empty, loading fails even though the properties were read.
        if (TextUtils.isEmpty(getXGAppId())) {
            logger.e("can not find " + CONFIG_KEY_XG_APP_ID);
            throw new RuntimeException("can not find " + CONFIG_KEY_XG_APP_ID);
        }
        logger.i(CONFIG_KEY_XG_APP_ID + " is " + getXGAppId());
    }

    /**
     * 获取已持久化到SharedPreference中的配置；以pxg或PXG为前缀；
     */
    public static Map<String, String> getPersistenceConfigs() {
        Map<String, String> configs = new HashMap<String, String>();
        Map<String, ?> obj = context.getSharedPreferences("xgsdk", Context.MODE_PRIVATE).getAll();
        for (String key : obj.keySet()) {
            if (key == null) {
                continue;
            }
            // The prefix test ignores case, so "pxgFoo", "PXGfoo" and "PxG1" all qualify; stored
            // values of any type are turned into strings.
            if (key.toLowerCase().startsWith("pxg")) {
                Object v = obj.get(key);
                if (v != null) {
                    configs.put(key, v.toString());
                }
            }
        }
        return configs;
    }

    /**
     * 将配置文件中pxg和PXG前缀的key-value以及XgAdChannelId持久化到SP中
     */
    private static void persistenceParams() {
        Map<String, String> pConfigs = getPersistenceConfigsFromConfigFile();
        persistenceParams(pConfigs);
    }

    /**
     * 将给定的key-value持久化到SP中
     */
    private static void persistenceParams(Map<String, String> moreConfigs) {
        if (moreConfigs == null) {
            return;
        }
        for (String key : moreConfigs.keySet()) {
            if (key == null) {
                continue;
            }
            String value = moreConfigs.get(key);
            persistenceParam(key, value);
        }
    }

    /**
     * 将单个key-value持久化到SP中，值未变化时不写入
     */
    private static void persistenceParam(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("xgsdk", Context.MODE_PRIVATE);
        Object obj = sp.getString(key, null);
        // Only writes when the key is absent or its stored string differs, so a reload with
        // unchanged values causes no commit, which writes to disk synchronously.
        if (obj == null || !obj.toString().equals(value)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private static synchronized Map<String, String> getPersistenceConfigsFromConfigFile() {
        Map<String, String> configs = new HashMap<String, String>();
        for (Object keyObj : sConfigProperties.keySet()) {
            String key = keyObj.toString();
            // The ad channel key is matched ignoring case but stored under the canonical
            // "XgAdChannelId" name; e.g. "xgadchannelid=7" in the file is persisted as
            // XgAdChannelId=7.
            if (key.toLowerCase().equals(CONFIG_KEY_XG_AD_CHANNEL_ID.toLowerCase())) {
                configs.put(CONFIG_KEY_XG_AD_CHANNEL_ID, getValue(key));
            }
            // pxg-prefixed keys keep their spelling from the file when persisted.
            if (key.toLowerCase().startsWith("pxg")) {
                configs.put(key, getValue(key));
            }
        }
        return configs;
    }

    /**
     * A null key and an absent key both yield null; there is no default.
     */
    private static synchronized String getValue(String key) {
        if (key == null) {
            return null;
        }
        return sConfigProperties.getProperty(key);
    }

    /**
     * Empty and absent values both yield defaultValue, but a null key returns null rather than the
     * default.
     */
    public static synchronized String getValue(String key, String defaultValue) {
        if (key == null) {
            return null;
        }
        String value = sConfigProperties.getProperty(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static synchronized Map<String, String> getToSendXgConfigs() {
        Map<String, String> configs = new HashMap<String, String>();
        for (Object keyObj : sConfigProperties.keySet()) {
            if (keyObj == null) {
                continue;
            }
            String key = keyObj.toString();
            // The prefix test lowercases the key while the exclusion test does not; e.g.
            // "XgCpsChannel" and "XgChannelId" are sent, "XgAppKey" is not.
            if (key.toLowerCase().startsWith("xg") && !noSendKeys.contains(key)) {
                configs.put(key, getValue(key));
            }
        }
        return configs;
    }

    public static synchronized Map<String, String> getXgConfigs() {
        // Hands out the same map instance built at load time, so a caller's changes are seen by
        // later callers until the next load.
        return toSendXgConfigs;
    }

}

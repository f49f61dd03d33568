/*
 * Stores the SDK's login and configuration values in one private Android SharedPreferences file
 * through static getters and setters. Every accessor first calls init with its Context when the
 * shared _sdkPref is still null, so the first non-null Context opens the file and later contexts
 * are ignored. Getters fall back to "" or false while _sdkPref stays null. Setters, clearToken,
 * getSystemConfig and hasFristInstall dereference it directly and throw NullPointerException in
 * that case. A few values (quick-login account and flag) live only in static fields and are not
 * persisted.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class SdkPreference {
    /**
     * Preference keys; each getter and setter pair below reads and writes under one of these.
     */
    private static final String AUTOLOGIN = "autologin";
    private static final String AUTHTOKEN = "authToken";
    private static final String FRISTINSTALL = "fristInstall";
    private static final String UNIQUEID = "uniqueId";
    private static final String UID = "uid";
    private static final String SYSTEMCONFIG = "systemConfig";
    private static final String ACCOUNT_HISTORY = "accountHistory";
    private static final String ACCOUNT_TYPE = "accountType";
    private static final String USER_LANGUAGE = "userLanguage";
    private static final String ONSUCCESSPASSPORT = "onSuccessPassport";
    private static final String APPKEY = "appKey";
    private static final String APPID = "appId";
    private static final String THIRD_TYPE = "thirdType";
    private static final String THIRDTOKEN = "thirdToken";
    private static final String ONECLICKLOGINAPPID = "oneClickLoginAppId";
    private static final String ONECLICKLOGINAPPKEY = "oneClickLoginAppKey";
    /**
     * Name of the private preferences file that init opens; every persisted key lives in it.
     */
    private static final String PREF_KINGSOFT_SDK_NAME = "userdata";
    private static final String LOGIN_NAME = "name";
    private static final String LOGIN_PWD = "pwd";
    /**
     * Shared handle created once by init and reused by all methods; stays null until some caller
     * passes a non-null Context.
     */
    private static SharedPreferences _sdkPref;
    
    /**
     * In-memory only: these are never written to the preferences file, so they reset to null and
     * false when the process restarts.
     */
    private static String quickLoginAccount;
    private static boolean isIsQuickLogin;
    private static boolean isSwitchOtherAccount;

    /**
     * Removing the key, rather than writing "", makes getAuthToken fall back to its "" default.
     */
    public static void clearToken(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }

        // Every write uses commit(), which writes to disk synchronously before returning; its
        // boolean result is ignored here.
        Editor e = _sdkPref.edit();
        e.remove(AUTHTOKEN);
        e.commit();
    }

    public static String getAccountHistory(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        // Second check covers init being called with a null Context, which leaves _sdkPref null
        // and makes the getter return the default.
        if (_sdkPref != null) {
            return _sdkPref.getString(ACCOUNT_HISTORY, "");
        }
        return "";
    }

    public static String getAppId(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(APPID, "");
        }
        return "";
    }

    public static String getAppkey(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(APPKEY, "");
        }
        return "";
    }

    public static String getAuthToken(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(AUTHTOKEN, "");
        }
        return "";
    }

    public static boolean getAutoLogin(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getBoolean(AUTOLOGIN, false);
        }
        return false;
    }

    /**
     * Returns null until init has run once; the caller must commit the returned Editor itself for
     * changes to persist.
     */
    public static Editor getEditor() {
        return _sdkPref == null ? null : _sdkPref.edit();
    }

    public static String getOnSuccessPassport(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(ONSUCCESSPASSPORT, "");
        }
        return "";
    }

    public static String getOneClickLoginAppId(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(ONECLICKLOGINAPPID, "");
        }
        return "";
    }

    public static String getOneClickLoginAppKey(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(ONECLICKLOGINAPPKEY, "");
        }
        return "";
    }
    
    
    public static String getQuickLoginAccount() {
		return quickLoginAccount;
	}
    
    public static String getSystemConfig(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        // Dereferences _sdkPref without a null check, so a first call with a null Context throws
        // NullPointerException.
        String config = _sdkPref.getString(SYSTEMCONFIG, "");

        // Reverses setSystemConfig's Base64 encoding; a missing key gives "", which decodes to an
        // empty array and so an empty string, while a stored value that is not valid Base64 makes
        // decode throw IllegalArgumentException.
        byte[] bConfig = android.util.Base64.decode(config, android.util.Base64.DEFAULT);
        try {
            // UTF-8 is always supported, so the catch is not reached in practice and config keeps
            // its decoded value.
            config = new String(bConfig, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return config;
    }

    public static String getThirdToken(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(THIRDTOKEN, "");
        }
        return "";
    }

    public static String getThirdType(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(THIRD_TYPE, "");
        }
        return "";
    }

    public static String getUid(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(UID, "");
        }
        return "";
    }

    /**
     * Creates the id on first use: the first call stores a random UUID and later calls return that
     * same string until setNewUniquerId or setUniquerId replaces it.
     */
    public static String getUniqueId(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {

            String uuid = _sdkPref.getString(UNIQUEID, "");
            // An empty stored value counts as missing, so a "" written through setUniquerId is
            // replaced by a fresh UUID on the next call.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                Editor e = _sdkPref.edit();
                e.putString(UNIQUEID, uuid);
                e.commit();
            }
            return uuid;
        }
        return "";
    }

    public static String getUserLanguage(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(USER_LANGUAGE, "");
        }
        return "";
    }

    /**
     * Tests only whether the key exists; the boolean value setFristInstall writes is never read.
     */
    public static boolean hasFristInstall(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }

        return _sdkPref.contains(FRISTINSTALL);
    }

    /**
     * Unlike getUniqueId, this never creates an id, so it reports false until one has been stored.
     */
    public static boolean hasUniqueId(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        if (_sdkPref != null) {
            return !TextUtils.isEmpty(_sdkPref.getString(UNIQUEID, ""));
        }
        return false;
    }

    /**
     * Synchronized so concurrent first calls open the file once; the null check inside repeats the
     * callers' check under the lock.
     */
    private static synchronized void init(Context ct) {
        // A null Context leaves _sdkPref null, which the getters tolerate and the setters do not.
        if (_sdkPref == null && ct != null) {
            _sdkPref = ct.getSharedPreferences(PREF_KINGSOFT_SDK_NAME, Context.MODE_PRIVATE);
        }
    }
    
    public static boolean isQuickLogin() {
		return isIsQuickLogin;
	}

    public static void setAccountHistory(Context context, String accounts) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(ACCOUNT_HISTORY, accounts);
        e.commit();
    }

    public static void setAppId(Context context, String down_url) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(APPID, down_url);
        e.commit();
    }

    public static void setAppKey(Context context, String version) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(APPKEY, version);
        e.commit();
    }

    public static void setAuthToken(Context context, String token) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }

        Editor e = _sdkPref.edit();
        e.putString(AUTHTOKEN, token);
        e.commit();
    }

    public static void setAutoLogin(Context context, boolean status) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putBoolean(AUTOLOGIN, status);
        e.commit();
    }

    public static void setFristInstall(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putBoolean(FRISTINSTALL, true);
        e.commit();
    }

    public static void setIsQuickLogin(boolean isQuickLogin) {
		SdkPreference.isIsQuickLogin = isQuickLogin;
	}

    /**
     * Overwrites any existing id with a fresh random UUID, so getUniqueId returns a different
     * value afterwards.
     */
    public static void setNewUniquerId(Context context) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }

        String uuid = UUID.randomUUID().toString();
        Editor e = _sdkPref.edit();
        e.putString(UNIQUEID, uuid);
        e.commit();
    }

    public static void setOnSuccessPassport(Context context, String onSuccessPassport) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(ONSUCCESSPASSPORT, onSuccessPassport);
        e.commit();
    }

    public static void setOneClickLoginAppId(Context context, String cid) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(ONECLICKLOGINAPPID, cid);
        e.commit();
    }

    public static void setOneClickLoginAppKey(Context context, String channel) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(ONECLICKLOGINAPPKEY, channel);
        e.commit();
    }

    public static void setQuickLoginAccount(String quickLoginAccount) {
		SdkPreference.quickLoginAccount = quickLoginAccount;
	}

    public static void setSystemConfig(Context context, String config) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }

        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
        // getSystemConfig's decoding; for example "ab" is stored as "YWI=". A null config throws
        // NullPointerException here.
        String bConfig = android.util.Base64.encodeToString(config.getBytes(), android.util.Base64.DEFAULT);
        Editor e = _sdkPref.edit();
        e.putString(SYSTEMCONFIG, bConfig);
        e.commit();
    }

    public static void setThirdToken(Context context, String thirdToken) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(THIRDTOKEN, thirdToken);
        e.commit();
    }

    public static void setThirdType(Context context, String thirdType) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(THIRD_TYPE, thirdType);
        e.commit();
    }

    public static void setUid(Context context, String uid) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(UID, uid);
        e.commit();
    }

    /**
     * Stores the given string as the id unchecked; an empty value makes the next getUniqueId
     * generate a UUID instead.
     */
    public static void setUniquerId(Context context, String pvNumber) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(UNIQUEID, pvNumber);
        e.commit();
    }

    public static void setUserLanguage(Context context, String network_language) {
        if (_sdkPref == null) {
            SdkPreference.init(context);
        }
        Editor e = _sdkPref.edit();
        e.putString(USER_LANGUAGE, network_language);
        e.commit();
    }
}

/*
 * Static helpers for the SDK. App identity getters prefer the values set by initAppInfo and
 * otherwise read manifest meta-data. The class also holds package and signature queries, file
 * creation and copying, MD5, SHA-1 and SHA-256 helpers, and the login URL builder. Another part
 * fetches registration channel JSON behind a once-a-day cache keyed by openId and
 * WGAConfig.sTestEvn. getAuthUrl relies on getSignMd5Str and encryptionMD5, and generatePF relies
 * on getChannelId and getAppId. Shared state lives in static fields written by initAppInfo and
 * getChannelId.
 */
package com.tencent.wegame.opensdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.protocol.DomainUtil;
import com.tencent.wegame.opensdk.protocol.GetChannelInfoProtocol;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;
import com.tencent.wegame.opensdk.storage.DataStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONObject;

public class Util {
    private static boolean hasInit = false;
    /**
     * mScheme, mAppID and mAppKey are written only by initAppInfo. While one is null, its getter
     * falls back to manifest meta-data.
     */
    private static String mScheme;
    private static String mAppID;
    private static String mAppKey;
    /**
     * Becomes fixed the first time getChannelId runs with a non-null context; hasInitChannelId
     * records that this has happened.
     */
    private static String channelId = "";
    private static boolean hasInitChannelId = false;
    private static boolean isMSDKEnable = false;

    /**
     * While null, getWXAppId and getQQAppId read the wx_appid and qq_appid meta-data instead.
     */
    private static String mWXAppId;
    private static String mQQAppId;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is swallowed, pi stays null, and the result is false.
     */
    public static boolean checkAppInstalled(Context context, String pname) {
        if (pname == null || pname.isEmpty() || context == null) {
            return false;
        }
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pname, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }

    /**
     * Returns false whatever context is passed.
     */
    public static boolean isMSDKEnable(Context context) {
        return false;
    }

    /**
     * Deletes any existing destination, recreates it along with its parent folders, then copies
     * the whole source with a single transferTo call. The result is true only when that transfer
     * finished without an exception. A failure to create the destination is only printed, and
     * opening the output stream then decides the outcome.
     */
    public static boolean copyFile(File src, String desPath) {
        if (src == null || TextUtils.isEmpty(desPath)) {
            return false;
        }
        if (!src.exists() || !src.isFile()) {
            Log.e("copyFile", "src = " + src.getAbsolutePath() + " exists = " + src.exists() + " isFile = " + src.isFile());
            return false;
        }
        File des = new File(desPath);
        if (des.exists()) {
            des.delete();
        }
        try {
            createFile(desPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileChannel srcChannel = null;
        FileChannel desChannel = null;
        boolean sucess = false;
        try {
            srcChannel = new FileInputStream(src).getChannel();
            desChannel = new FileOutputStream(des).getChannel();
            srcChannel.transferTo(0, srcChannel.size(), desChannel);
            sucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (desChannel != null) {
                    desChannel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sucess;
    }

    public static boolean createFile(String filePath) throws IOException {
        File file = new File(filePath);
        return createFile(file);
    }

    /**
     * Returns true at once if the file exists and otherwise returns createNewFile's result. mkdirs
     * also returns false when the folders already exist, so that error log does not by itself mean
     * failure.
     */
    public static boolean createFile(File file) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            boolean mkirs = parent.mkdirs();
            if (!mkirs) {
                Log.e("Algorithm", "FileUtils unCompress mkdirs fail . file = " + file.getAbsolutePath());
            }
        } else {
            Log.e("Algorithm", "FileUtils parent == null .file = " + file.getAbsolutePath());
        }
        return file.createNewFile();
    }

    /**
     * Lowercase hex MD5, two chars per byte. For byte 0xAB (int -85, 0xFFFFFFAB), >>> 4 gives
     * 0x0FFFFFFA, which & 0x0f turns into 0xA ('a'); the low nibble 0xB gives 'b'. Any exception
     * yields "".
     */
    private static String encryption(byte[] plainText) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText);
            byte[] digest = md.digest();
            int size = digest.length;
            char[] str = new char[size * 2];
            int pos = 0;
            for (byte element : digest) {
                int i = element;
                str[pos++] = hexDigits[(i >>> 4) & 0x0f];
                str[pos++] = hexDigits[i & 0x0f];
            }
            return new String(str);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lowercase hex MD5 with zero padding: byte 0x05 gives "5" from toHexString, so "0" is added
     * in front to make "05". Null input gives "", and if MD5 is unavailable the empty buffer is
     * returned.
     */
    private static String encryptionMD5(byte[] source) {
        if (source == null) {
            return "";
        }
        java.security.MessageDigest md;
        StringBuffer md5Str = new StringBuffer();
        try {
            md = java.security.MessageDigest.getInstance("MD5");
            md.reset();
            md.update(source);
            byte tmp[] = md.digest();
            for (int i = 0; i < tmp.length; i++) {
                if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                    md5Str.append("0");
                    md5Str.append(Integer.toHexString(0xFF & tmp[i]));
                } else {
                    md5Str.append(Integer.toHexString(0xFF & tmp[i]));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str.toString();
    }

    /**
     * For example, os "a", version "1", platform "p", channel "00000000" and app id "123" give
     * "a-1-android-00000000-wegame_m_123_p".
     */
    public static String generatePF(String os, String version, String platform) {
        return os + "-" + version + "-android-" + Util.getChannelId(ContextHodler.sApplicationContext) + "-wegame_m_"
                + Util.getAppId(ContextHodler.sApplicationContext) + "_" + platform;
    }

    /**
     * A value set by initAppInfo wins even when empty; only null falls back to the wga_appid
     * meta-data.
     */
    public static String getAppId(Context ctx) {
        if (mAppID == null) {
            return getMetaData(ctx, "wga_appid");
        }
        return mAppID;
    }

    public static String getAppKey(Context ctx) {
        if (mAppKey == null) {
            return getMetaData(ctx, "wga_app_key");
        }
        return mAppKey;
    }

    /**
     * Resolves the label through its resource id. A label given as literal text has labelRes 0,
     * getString then throws, and the result is "".
     */
    public static synchronized String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int resId = info.applicationInfo.labelRes;
            return context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds against DomainUtil's domain; appendQueryParameter encodes each value. The fingerprint
     * parameter is the MD5 hex of the first signing certificate, or "" when it cannot be read.
     */
    public static String getAuthUrl(Context context, String appid, String appKey, String redirectUrl, String scope, String state,
            String codeChallenge, String codeChallengeMethod) {
        if (context == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(DomainUtil.getDomain() + "/app/middle/3rdlogin/index.html").buildUpon();
        builder.appendQueryParameter("redirect_uri", redirectUrl);
        builder.appendQueryParameter("appid", appid);
        builder.appendQueryParameter("app_key", appKey);
        builder.appendQueryParameter("state", state);
        builder.appendQueryParameter("scope", scope);
        builder.appendQueryParameter("code_challenge", codeChallenge);
        builder.appendQueryParameter("code_challenge_method", codeChallengeMethod);
        builder.appendQueryParameter("pro", "true");
        builder.appendQueryParameter("android_package_name", context.getPackageName());
        builder.appendQueryParameter("android_signing_certificate_fingerprint",
                getSignMd5Str(context.getApplicationContext(), context.getPackageName()));
        return builder.build().toString();
    }

    /**
     * The first call with a non-null context fills an empty channelId with "00000000" and marks it
     * initialised. Later calls return that value unchanged. A null context returns "" without
     * initialising anything.
     */
    public static String getChannelId(Context ctx) {
        if (ctx == null) {
            return "";
        }
        if (hasInitChannelId) {
            return channelId;
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = "00000000";
            }
            hasInitChannelId = true;
            return channelId;
        }
    }

    /**
     * Compares each constant's toString with value, ignoring case. With no match, or a null value,
     * the result is null. enumClass must be an enum: for any other class getEnumConstants returns
     * null and the loop throws.
     */
    public static <T> T getEnumValue(String value, Class<T> enumClass) {
        T[] enumConstants = enumClass.getEnumConstants();
        for (T t : enumConstants) {
            if (t.toString().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A key missing from an existing bundle gives the text "null" because of the + "". A missing
     * bundle or any lookup error gives "".
     */
    private static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.get(key) + "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPkgName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return ctx.getPackageName() + "";
    }

    public static String getQQAppId(Context ctx) {
        if (mQQAppId == null) {
            return getMetaData(ctx, "qq_appid");
        }
        return mQQAppId;
    }

    public static String getRedirectUrl(Context ctx) {
        if (mScheme == null) {
            return getMetaData(ctx, "wga_redirect_url");
        }
        return mScheme;
    }

    private static final String REGCHANNEL_JSON_KEY = "REGCHANNEL_JSON_KEY_";

    /**
     * Cached JSON whose cache_day equals today's key is delivered to the callback on the calling
     * thread with no request. Otherwise GetChannelInfoProtocol is sent and its result is cached.
     */
    public static void getRegChannelJson(String type, String openId, final ProtocolCallback callback) {
        Log.d("getRegChannelJson", "getRegChannelJson");
        // Calendar months start at zero, hence the +1. Fields are not zero-padded, so the key has
        // the form year_month_day with plain numbers.
        final String regDay = Calendar.getInstance().get(Calendar.YEAR) + "_" + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // With nothing stored the text becomes "null". new JSONObject then throws, which is
        // swallowed, and control falls through to the network request. Including sTestEvn in the
        // key keeps test and production caches apart.
        String cacheJson = "" + (String) DataStorage.readObject(ContextHodler.sApplicationContext,
                REGCHANNEL_JSON_KEY + openId + "_" + WGAConfig.sTestEvn, String.class);
        try {
            JSONObject jsonObject = new JSONObject(cacheJson);
            String day = jsonObject.optString("cache_day");
            if (TextUtils.equals(regDay, day)) {
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
                Log.d("getRegChannelJson", "cacheJson = " + cacheJson);
                return;
            }
        } catch (Exception e) {
        }
        Log.d("getRegChannelJson", "GetChannelInfoProtocol");
        String channelId = Util.getChannelId(ContextHodler.sApplicationContext);
        new GetChannelInfoProtocol(type, channelId).sendRequest(new ProtocolCallback() {

            @Override
            public void onFail(int ret, String msg) {
                Log.d("getRegChannelJson", "GetChannelInfoProtocol onFail errCode = " + ret + " errMsg = " + msg);
                if (callback != null) {
                    callback.onFail(ret, msg);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                Log.d("getRegChannelJson", "GetChannelInfoProtocol onSuccess = " + obj);
                // A null response, or one whose "error" field equals "error", is reported through
                // onFail with code -1.
                if (obj != null && !TextUtils.equals("error", obj.optString("error"))) {
                    // 注册渠道
                    if (callback != null) {
                        // The callback receives obj before cache_day is added, and the same object
                        // is then changed and saved as today's cache.
                        callback.onSuccess(obj);
                    }
                    try {
                        obj.put("cache_day", regDay);
                    } catch (Exception e) {
                    }
                    DataStorage.saveObject(ContextHodler.sApplicationContext,
                            REGCHANNEL_JSON_KEY + openId + "_" + WGAConfig.sTestEvn, obj.toString());
                } else {
                    onFail(-1, "error");
                }
            }
        });
    }

    /**
     * Uses last_month_channel from the response; when it is absent or empty, getChannelId's value
     * is used instead.
     */
    public static String getRegChannelRet(JSONObject jsonObject) {
        String regChannel = "";
        if (jsonObject != null) {
            regChannel = jsonObject.optString("last_month_channel");
        }
        if (TextUtils.isEmpty(regChannel)) {
            // 注册渠道
            regChannel = Util.getChannelId(ContextHodler.sApplicationContext);
        }
        return regChannel;
    }

    /**
     * Streams the file through SHA-1 in 1024-byte chunks. Adding 0x100 forces three hex digits,
     * and substring(1) keeps the last two: 0x0A becomes 0x10A, "10a", then "0a". Any error yields
     * "".
     */
    public static String getSHA1(File apk) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            FileInputStream fis = new FileInputStream(apk);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                sb.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hashes only the first signature returned by GET_SIGNATURES. An unknown package gives "".
     */
    private static String getSignMd5Str(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            return encryptionMD5(cert);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getWXAppId(Context ctx) {
        if (mWXAppId == null) {
            return getMetaData(ctx, "wx_appid");
        }
        return mWXAppId;
    }

    /**
     * Overrides the meta-data fallback for the redirect URL, app id and key. Passing null for one
     * restores its meta-data lookup.
     */
    public static void initAppInfo(String scheme, String appid, String appKey) {
        mScheme = scheme;
        mAppID = appid;
        mAppKey = appKey;
    }

    /**
     * getDeclaredMethod sees only methods declared on that class itself, and no setAccessible call
     * is made. The Class object is passed as the receiver, which only a static method accepts. Any
     * failure, and any void method, returns null.
     */
    public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> forName = Class.forName(className);
            Method method = forName.getDeclaredMethod(methodName, parameterTypes);
            return method.invoke(forName, args);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("invokeMethod", e.toString());
            return null;
        }
    }

    /**
     * Each line is stored after a leading "\n", so a non-empty result starts with a newline and
     * original line endings are normalised. Any error returns "".
     */
    public static String readJSONFeed(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            URL URLObj = new URL(url);
            inputStream = URLObj.openConnection().getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                stringBuilder.append("\n");
                stringBuilder.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Characters outside ASCII become '?' before hashing. The result is the 32-byte SHA-256
     * digest; if that algorithm is unavailable, the raw ASCII bytes are returned instead.
     */
    public static byte[] shaEncrypt(String input) {
        if (input == null) {
            return null;
        }
        byte[] shainput = null;
        Charset US_ASCII = Charset.forName("US-ASCII");
        shainput = input.getBytes(US_ASCII);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(shainput);
            shainput = md.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return shainput;
    }

    /**
     * Only chars at index 1 through 8 are hashed. With prefix "ab", num 123 and channel "4567",
     * the string starts "ab1234567" and the slice is "b1234567". The fixed 9-char suffix plus at
     * least one digit keeps the length at 10 or more, so substring never throws. The result is the
     * 32 bytes of the hex text.
     */
    public static byte[] sum(String prefix, int num, String channelID) {
        StringBuffer bs = new StringBuffer();
        if (prefix != null) {
            bs.append(prefix);
        }
        bs.append(num);
        bs.append(channelID);
        bs.append("mMcShCsTr");
        return encryption(bs.toString().substring(1, 9).getBytes()).getBytes();
    }
}

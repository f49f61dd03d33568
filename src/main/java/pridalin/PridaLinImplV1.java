/*
 * Sends auth requests to a fixed companion app package and turns the intents that come back into
 * SendAuthResp callbacks. sendReq first checks the target app's signature and the request's
 * arguments, then serializes the request into a Bundle and passes it to WGAMessageSender.
 * handleIntent checks the incoming data URI's checksum and token, then dispatches on the command
 * type: 1001 is plain auth and 1002 is web auth, which matches SendAuthReq.getType. The support
 * queries read the companion app's content provider. Every entry point refuses to work once
 * detached is set.
 */
package pridalin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.BaseReq;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;

public class PridaLinImplV1 implements PridaLin {
    private static final String TAG = "WGAApiImplV1";
    public String appKey;
    private String appId;
    private boolean checkSignature;
    private Context context;
    /**
     * Every public operation checks this flag first. Most throw IllegalStateException when it is
     * set; handleIntent catches its own throw and returns false.
     */
    private boolean detached = false;

    public PridaLinImplV1(Context context, String appId, String appKey, boolean checkSignature) {
        // Only the application context is kept, so holding this object does not keep an Activity
        // alive. This is also why launches from this context need the new-task flag.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.checkSignature = checkSignature;
    }

    /**
     * Returns true only for two non-empty arrays of equal length that match byte for byte. Null,
     * empty or different-length input is logged and returns false; a byte mismatch returns false
     * without a log.
     */
    private boolean checkSumConsistent(byte[] src, byte[] target) {
        String msg;
        if (src == null || src.length == 0 || target == null || target.length == 0) {
            msg = "checkSumConsistent fail, invalid arguments";
        } else if (src.length != target.length) {
            msg = "checkSumConsistent fail, length is different";
        } else {
            for (int i = 0; i < src.length; i++) {
                if (src[i] != target[i]) {
                    return false;
                }
            }
            return true;
        }
        Log.e(TAG, msg);
        return false;
    }

    @Override // pridalin.PridaLin
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override // pridalin.PridaLin
    public boolean handleIntent(Intent intent, RespCallback callback) {
        // Every query parameter below is read from the data URI, so an intent without one is
        // rejected before the detached check runs.
        if (intent == null || intent.getData() == null) {
            Log.i(TAG, "intent == null || intent.getData() == null");
            return false;
        }
        try {
            // If detached, the IllegalStateException thrown below is caught by the catch at the
            // end of this method, so the caller gets false rather than an exception.
            if (!this.detached) {
                String content = intent.getData().getQueryParameter("_wga_msg_content");
                // The checksum and token checks run only when a message content parameter is
                // present. With no content, processing goes straight to the command dispatch.
                if (!TextUtils.isEmpty(content)) {
                    // parseInt turns a missing or non-numeric version into 0, and that 0 then goes
                    // into the checksum.
                    int sdkVersion = parseInt(intent.getData().getQueryParameter("_wga_msg_sdkversion"));
                    String appPkgName = intent.getData().getQueryParameter("_wga_msg_app_pkgname");
                    if (TextUtils.isEmpty(appPkgName)) {
                        Log.e(TAG, "invalid argument");
                        return false;
                    }
                    // The received checksum is concatenated with "" before getBytes, so a missing
                    // parameter becomes the bytes of "null". It is compared with Util.sum over the
                    // same content, version and package triple that WGAMessageSender.sendMessage
                    // signs.
                    if (!checkSumConsistent((intent.getData().getQueryParameter("_wga_msg_checksum") + "").getBytes(), Util.sum(content, sdkVersion, appPkgName))) {
                        Log.e(TAG, "checksum fail");
                        return false;
                    } else if (!WGASignatureUtil.verifyIntentToken(intent, "com.tencent.tgp.openapi.token")) {
                        Log.i(TAG, "handleIntent fail, intent not from wga app");
                        return false;
                    }
                }
                // A missing or malformed command type parses to 0. That matches neither branch, so
                // the method falls through and returns false.
                int type = parseInt(intent.getData().getQueryParameter("_pridalin_command_type"));
                Log.i(TAG, "handleIntent, cmd = " + type);
                if (type == 1001) {
                    callback.onResp(new SendAuthResp(intent.getData(), false));
                    return true;
                } else if (type == 1002) {
                    if (intent.getData() != null) {
                        Intent broadcastIntent = new Intent("_wga_webauth_action");
                        broadcastIntent.setPackage(this.context.getPackageName());
                        broadcastIntent.putExtra("_wga_webauth_data", intent.getData().toString());
                        this.context.getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                    callback.onResp(new SendAuthResp(intent.getData(), true));
                    return true;
                }
            } else {
                throw new IllegalStateException("handleIntent fail, PridaLinImpl has been detached");
            }
        } catch (Exception e) {
            Log.e(TAG, "handleIntent fail, ex = " + e.getMessage());
        }
        return false;
    }

    @Override // pridalin.PridaLin
    public boolean sendReq(BaseReq baseReq) {
        String msg;
        if (!this.detached) {
            // The signature check runs before checkArgs. If it fails, the request is never
            // serialized. When checkSignature was false at construction, this check always passes.
            if (!WGASignatureUtil.checkSignature(this.context, "com.tencent.tgp", this.checkSignature)) {
                msg = "sendReq failed for wegame app signature check failed";
            } else if (!baseReq.checkArgs()) {
                msg = "sendReq checkArgs fail";
            } else {
                Log.i(TAG, "sendReq, req type = " + baseReq.getType());
                Bundle bundle = new Bundle();
                baseReq.toBundle(bundle);
                WGAMessageSender.MessageParams msg2 = new WGAMessageSender.MessageParams();
                msg2.bundle = bundle;
                // The app id and key go as plain URI parameters. WGAMessageSender signs this
                // content string into the checksum.
                msg2.content = "wgaopen://sendreq?appid=" + this.appId + "&app_key=" + this.appKey;
                msg2.targetPkgName = "com.tencent.tgp";
                msg2.targetClassName = "com.tencent.wegame.openapi.authopenpro.WGAAuthProActivity";
                // The current Activity is preferred as the launch context. Otherwise the
                // application context is used, which works because sendMessage adds the new-task
                // flag by default.
                return WGAMessageSender.sendMessage(WGASdkPlatform.getCurActivity() != null ? WGASdkPlatform.getCurActivity() : this.context, msg2);
            }
        } else {
            // Unlike handleIntent, this throw is not caught, so it reaches the caller.
            throw new IllegalStateException("sendReq fail, PridaLinImpl has been detached");
        }
        Log.e(TAG, msg);
        return false;
    }

    /**
     * Returns true whenever not detached; neither argument affects the result.
     */
    public final boolean doRegisterApp(String appid, long runtimesdkversion) {
        if (!this.detached) {
            return true;
        }
        throw new IllegalStateException("registerApp fail, PridaLinImpl has been detached");
    }

    @Override // pridalin.PridaLin
    public boolean registerApp(String appId) {
        return doRegisterApp(appId, 0);
    }

    @Override // pridalin.PridaLin
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns 0 for null, empty or non-numeric input, for example "abc", so callers never see
     * NumberFormatException.
     */
    public int parseInt(String intString) {
        try {
            return Integer.valueOf(intString).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override // pridalin.PridaLin
    public int getWGAAppSupportAPI(int type) {
        // The lookup key is the type appended to a prefix; for example, type 1001 gives
        // "_wga_contentprovider_sdkversion_key_1001".
        String keyToFind = "_wga_contentprovider_sdkversion_key_" + type;
        // Any failure along the query path returns -1: app not installed, no resolver, a null
        // cursor, no matching row, or a missing value column.
        if (!isWGAAppInstalled()) {
            return -1;
        }
        ContentResolver resolver = this.context.getContentResolver();
        if (resolver == null) {
            return -1;
        }
        Cursor cursor = resolver.query(Uri.parse("content://com.tencent.wegame.openapi/_wga_contentprovider_keyvalue_table"), null, "_wga_contentprovider_keycolumn = ?", new String[]{keyToFind}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Only the first matching row is read.
            if (!cursor.moveToNext()) {
                return -1;
            }
            int valueColumnIndex = cursor.getColumnIndex("_wga_contentprovider_valuecolumn");
            if (valueColumnIndex == -1) {
                return -1;
            }
            return cursor.getInt(valueColumnIndex);
        } finally {
            // The cursor is closed on every path after it is obtained, including the early -1
            // returns inside the try.
            cursor.close();
        }
    }

    @Override // pridalin.PridaLin
    public boolean isWGAAppInstalled() {
        return Util.checkAppInstalled(this.context, "com.tencent.tgp");
    }

    @Override // pridalin.PridaLin
    public boolean isWGAAppSupportAPI(int api) {
        // Unlike getWGAAppSupportAPI, this method rejects use after detach.
        if (this.detached) {
            throw new IllegalStateException("isWGAAppSupportAPI fail, PridaLinImpl has been detached");
        } else if (api != 1001 && api != 1002) {
            return false;
        } else {
            // Any value of 1 or more counts as supported; both the -1 failure result and a stored
            // 0 count as unsupported.
            if (getWGAAppSupportAPI(api) >= 1) {
                return true;
            }
            return false;
        }
    }

    @Override // pridalin.PridaLin
    public boolean openWGAApp() {
        if (!this.detached) {
            String msg = null;
            if (isWGAAppInstalled()) {
                try {
                    // getLaunchIntentForPackage can return null. The resulting
                    // NullPointerException on the next line is caught and logged as a start
                    // failure.
                    Intent intentLaunch = this.context.getPackageManager().getLaunchIntentForPackage("com.tencent.tgp");
                    // FLAG_ACTIVITY_NEW_TASK is set because this context is the application
                    // context, not an Activity.
                    intentLaunch.addFlags(268435456);
                    this.context.startActivity(intentLaunch);
                    return true;
                } catch (Exception e) {
                    msg = "startActivity fail, exception = " + e.getMessage();
                }
            } else {
                msg = "open WGA app failed, not installed or signature check failed";
            }
            Log.e(TAG, msg);
            return false;
        }
        throw new IllegalStateException("openWGAApp fail, PridaLinImpl has been detached");
    }
}

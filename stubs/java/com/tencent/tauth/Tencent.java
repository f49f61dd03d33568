/*
 * Sign-in state sits in each instance's QQToken; the privacy flag is static and shared by all
 * instances.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK's entry class (QQ sign-in, not served by any registry), with only
 * the members NativeLogin calls. login asks the QQ app (com.tencent.mobileqq) for a sign-in with
 * startActivityForResult; onActivityResultData hands the QQ app's answer, a JSON object in the
 * "response" extra, to the listener.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    private static boolean sPermissionGranted;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    /**
     * The host's word that the user agreed to its privacy terms; login refuses without it.
     */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!sPermissionGranted) {
            listener.onError(new UiError(-1, "privacy terms not accepted", null));
            return -1;
        }
        // Without the QQ app, login fails with onError, where the SDK falls back to web sign-in.
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage("com.tencent.mobileqq")
                .putExtra("client_id", qqToken.getAppId()).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", String.valueOf(e)));
            return -1;
        }
    }

    /**
     * expiresIn is ignored; the token keeps no expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null);
        qqToken.setOpenId(null);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            // A missing or non-JSON response extra becomes error -4.
            listener.onComplete(new JSONObject(data.getStringExtra("response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad answer from QQ", String.valueOf(e)));
        }
        return true;
    }
}

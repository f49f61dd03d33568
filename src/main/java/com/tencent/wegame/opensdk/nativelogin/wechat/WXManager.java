/*
 * Owns one lazily created IWXAPI and routes authorisation replies to NativeLogin. sendWXAuthReq
 * creates and registers the API on first use, stores a fresh random state and sends a SendAuth
 * request; handleAuthResult accepts only a SendAuth.Resp carrying that same state. A broadcast
 * receiver registers the app id again when the refresh action arrives, and logout unregisters it.
 */
package com.tencent.wegame.opensdk.nativelogin.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.nativelogin.NativeLogin;
import com.tencent.wegame.opensdk.nativelogin.NativePlatform;

import java.security.SecureRandom;

public class WXManager {
    private static final String TAG = "WXManager";
    private static IWXAPI sApi = null;
    /**
     * Overwritten by every sendWXAuthReq, so only the reply to the newest request can match it.
     */
    private static String sState = null;
    private static final SecureRandom sRandom = new SecureRandom();

    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sApi != null) {
                sApi.registerApp(Util.getWXAppId(NativePlatform.getApplicationContext()));
            }
        }
    };

    /**
     * Joins the package name, the current time in milliseconds and two random 64-bit values in hex
     * with underscores, giving a fresh value per request.
     */
    private static String generageState() {
        return NativePlatform.getApplicationContext().getPackageName() + "_" + System.currentTimeMillis() + "_"
                + Long.toHexString(sRandom.nextLong()) + Long.toHexString(sRandom.nextLong());
    }

    public static IWXAPI getWXApi() {
        if (sApi == null) {
            regToWx();
        }
        return sApi;
    }

    public static void handleAuthResult(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            Log.e(TAG, "handleAuthResult !(resp instanceof SendAuth.Resp)");
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        // Any reply whose state differs from the stored one is logged and dropped, and NativeLogin
        // is not told about it.
        if (!TextUtils.equals(authResp.state, sState)) {
            Log.e(TAG, "state invalid");
            return;
        }
        if (resp.errCode != 0) {
            NativeLogin.wxAuthFail(resp.errCode, resp.errStr);
        } else {
            NativeLogin.wxAuthSuccess(authResp.code);
        }
    }

    public static void logout() {
        try {
            // unregisterReceiver throws when the receiver is not registered; swallowing that lets
            // logout run more than once. sApi itself is kept.
            NativePlatform.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (Exception e) {
        }
    }

    private static void regToWx() {
        if (sApi != null) {
            return;
        }
        sApi = WXAPIFactory.createWXAPI(NativePlatform.getApplicationContext(), Util.getWXAppId(NativePlatform.getApplicationContext()), true);
        sApi.registerApp(Util.getWXAppId(NativePlatform.getApplicationContext()));

        try {
            // Any earlier registration is removed first; the failure raised when none exists is
            // ignored.
            NativePlatform.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (Exception e) {
        }
        NativePlatform.getApplicationContext().registerReceiver(sReceiver,
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void sendWXAuthReq(String scope) {
        IWXAPI api = getWXApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        sState = generageState();
        req.state = sState;
        api.sendReq(req);
    }
}

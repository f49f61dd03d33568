/*
 * Connects a WebView page's JavaScript to the PridaLin client so the page can start an
 * authorization request and get the outcome back as a JavaScript call. The constructor builds the
 * client and registers a non-exported receiver for the "_wga_webauth_action" broadcast, and
 * release removes that registration. sendWebAuthRequest sets mWebAuth according to whether the
 * request's redirect_uri differs from the configured schema. Every SendAuthResp built afterwards
 * receives that flag. When the WebView navigates to a URL that begins with the schema,
 * shouldOverrideUrlLoading turns its query into an ACTION_VIEW intent aimed at this app. The
 * receiver turns broadcast results into a call to the function named through registCallback.
 */
package com.tencent.wegame.opensdk.webapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import pridalin.PridaLin;
import pridalin.SendAuthReq;
import pridalin.SendAuthResp;
import pridalin.PridaLinFactory;

import com.tencent.wegame.opensdk.Log;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiInstanceV1 implements WebApi {

    public static String API_NAME = "PridaLin";
    private final static String TAG = "ApiInstanceV1";
    private PridaLin mIwgaapi;
    private Context mApplicationContext;
    private Handler mHandler;
    private JSCallbackImplementer mJsCallbackImplementer;
    private String mJSCallbackFunc;
    /**
     * Holds the schema passed to the constructor. It is compared with each request's redirect_uri,
     * used as the prefix that marks intercepted URLs, and used as the base of every callback URI.
     */
    private String webauth_callback_uri;
    /**
     * True when the last request's redirect_uri differed from the schema. It suppresses the
     * delayed closeActivity and is passed into every SendAuthResp.
     */
    private boolean mWebAuth = false;

    public ApiInstanceV1(Context context, String appid, String appkey, String schema, JSCallbackImplementer jsCallbackImplementer) {
        mHandler = new Handler(Looper.getMainLooper());
        // The receiver registration and later startActivity calls use this application context,
        // not the caller's context.
        mApplicationContext = context.getApplicationContext();
        mJsCallbackImplementer = jsCallbackImplementer;
        mIwgaapi = PridaLinFactory.createPRIDALIN(mApplicationContext, appid, appkey, true);
        webauth_callback_uri = schema;
        // Because the receiver is registered as not exported, other apps cannot deliver this
        // action to mWebAuthReceiver. It stays registered until release is called.
        ContextCompat.registerReceiver(mApplicationContext, mWebAuthReceiver, new IntentFilter("_wga_webauth_action"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /*
    注册结束，注销之后不可以再使用
     */
    public void release() {
        // Calling this a second time throws IllegalArgumentException, because the receiver is no
        // longer registered.
        mApplicationContext.unregisterReceiver(mWebAuthReceiver);
    }

    /**
     * 发送授权请求
     * {
     * "appid":"1234",
     * "scope":"get_oauth_code",
     * "state":"dd2fc5dfba72ef25115229c2048c5f8a",
     * "code_challenge":"pw5Wq0Pv1mFL26z5iNik5EvKhv",
     * "code_challenge_method":"S256",
     * "redirect_uri":""
     * }
     *
     * @param param 授权参数的json字符串
     * @return true 表示网页授权发送成功
     */
    @Override
    @JavascriptInterface
    public boolean sendWebAuthRequest(final String param) {
        // The request goes ahead if the client is installed or reports support for 1001. Otherwise
        // nothing is sent and the method returns false.
        if (isWGAAppInstalled() || isWGAAppSupportAPI(1001)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If param cannot be parsed, the empty object is kept, so every optString below
                // returns an empty string.
                jsonObject = new JSONObject(param);
            } catch (JSONException e) {
            }
            String redirect_uri = jsonObject.optString("redirect_uri");
            boolean openGameAuth = !TextUtils.equals(redirect_uri, webauth_callback_uri);
            mWebAuth = openGameAuth;
            try {
                SendAuthReq req = new SendAuthReq(openGameAuth);
                req.openId = "";
                req.transaction = "";

                req.state = jsonObject.optString("state");
                req.scope = jsonObject.optString("scope");

                req.codeChallenge = jsonObject.optString("code_challenge");
                req.codeChallengeMethod = jsonObject.optString("code_challenge_method");

                // For example, "a%2Fb" becomes "a/b". A malformed escape throws, and the catch
                // below turns that into false.
                req.redirectUri = URLDecoder.decode(jsonObject.optString("redirect_uri"), "UTF-8");
                req.callbackUri = webauth_callback_uri;

                String appid = jsonObject.optString("appid");
                String appkey = jsonObject.optString("app_key");
                // A non-empty appid or app_key replaces the value on the shared client for this
                // request and all later ones.
                if (!TextUtils.isEmpty(appid)) {
                    mIwgaapi.setAppId(appid);
                }

                if (!TextUtils.isEmpty(appkey)) {
                    mIwgaapi.setAppKey(appkey);
                }

                mIwgaapi.sendReq(req);
                // The task runs on the main looper after 1500 ms. It checks mWebAuth at that
                // moment, not when the task was posted, so a newer request can change whether the
                // activity closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mJsCallbackImplementer != null && !mWebAuth) {
                            mJsCallbackImplementer.closeActivity();
                        }
                    }
                }, 1500);
                return true;
            } catch (Exception e) {
                // Any failure while building or sending returns false, but mWebAuth and any app id
                // or key have already been changed by this point.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This overload always asks about 1001 directly.
     */
    @JavascriptInterface
    public boolean isWGAAppSupportAPI() {
        return mIwgaapi.isWGAAppSupportAPI(1001);
    }

    @JavascriptInterface
    @Override
    public boolean isWGAAppSupportAPI(int api) {
        // 1 按网页授权接口查询
        if (api == 1) {
            api = 1001;
        }
        // As a result, 1 and 1001 give the same answer, and every other value is passed through
        // unchanged.
        return mIwgaapi.isWGAAppSupportAPI(api);
    }

    @JavascriptInterface
    @Override
    public int getWGAAppSupportAPI(int api) {
        return mIwgaapi.getWGAAppSupportAPI(api);
    }

    @JavascriptInterface
    @Override
    public boolean openWGAApp() {
        return mIwgaapi.openWGAApp();
    }

    @JavascriptInterface
    @Override
    public boolean isWGAAppInstalled() {
        return mIwgaapi.isWGAAppInstalled();
    }

    @JavascriptInterface
    @Override
    public int getSdkVersion() {
        return 300000000;
    }

    @Override
    public String getSdkVersionName() {
        return "3.0.0";
    }


    @JavascriptInterface
    @Override
    public String getWGAVersionName() {
        String version;
        try {
            // If the package is not installed, the exception is caught and "unknow" is returned.
            PackageInfo pi = mApplicationContext.getPackageManager().getPackageInfo("com.tencent.tgp", 0);
            version = pi.versionName;
            return version;
        } catch (Exception e) {
            return "unknow";
        }
    }

    public String getUAString() {
        // The result combines the fixed version number, giving ";WGAOpenSdk/300000000".
        return ";WGAOpenSdk/" + getSdkVersion();
    }

    @JavascriptInterface
    @Override
    public long getWGAVersionCode() {
        long code;
        try {
            PackageInfo pi = mApplicationContext.getPackageManager().getPackageInfo("com.tencent.tgp", 0);
            // Any exception, including a missing package, makes the method return -1.
            code = pi.getLongVersionCode();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    @JavascriptInterface
    @Override
    public void registCallback(String callback) {
        // The stored name is placed directly before the argument list of every callback. Until it
        // is set to a non-empty value, the receiver drops all results.
        mJSCallbackFunc = callback;
    }

    @JavascriptInterface
    @Override
    public int getClientType() {
        return 1;
    }

    private final BroadcastReceiver mWebAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mWebAuthReceiver onReceive intent = " + intent);
            // The result arrives as a URI string in the "_wga_webauth_data" extra, and
            // SendAuthResp parses it together with the current mWebAuth flag.
            String data = intent.getStringExtra("_wga_webauth_data");
            Uri uri = Uri.parse(data);
            SendAuthResp resp = new SendAuthResp(uri, mWebAuth);
            // The response is parsed first, but nothing is delivered when no callback name is set
            // or there is no implementer.
            if (TextUtils.isEmpty(mJSCallbackFunc) || mJsCallbackImplementer == null) {
                return;
            }
            String params;
            if (resp.errCode == 0) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", resp.token);
                    result.put("state", resp.state);
                } catch (JSONException e) {
                }
                // Example: callback "cb", token "abc" and state "s" produce
                // javascript:cb('onAuthSuccess' , "{\"code\":\"abc\",\"state\":\"s\"}"). quote()
                // escapes the JSON so the page receives it as a single string argument.
                params = "('onAuthSuccess' , " + JSONObject.quote(result.toString()) + ")";
            } else {
                JSONObject result = new JSONObject();
                try {
                    result.put("errCode", resp.errCode);
                    result.put("errMsg", resp.errStr);
                    result.put("state", resp.state);
                } catch (JSONException e) {
                }
                // A nonzero errCode routes to onAuthError with errCode, errMsg and state.
                params = "('onAuthError' , " + JSONObject.quote(result.toString()) + ")";
            }
            String jsCallBack = "javascript:" + mJSCallbackFunc + params;
            mJsCallbackImplementer.loadJSCallback(jsCallBack);
        }
    };


    /**
     * Builds a response that carries only the error code and message, and encodes it onto the
     * schema with toUri. It then starts an ACTION_VIEW restricted to this app's package. NEW_TASK
     * is needed because the activity is started from the application context.
     */
    private void sendAuthFail(int errCode, String errMsg) {
        SendAuthResp resp = new SendAuthResp(mWebAuth);
        resp.errCode = errCode;
        resp.errStr = errMsg;
        Uri callBackUri = resp.toUri(Uri.parse(webauth_callback_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, callBackUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mApplicationContext.getPackageName());
        try {
            mApplicationContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Copies code and state from the intercepted URL even when an error is present. A non-empty
     * "error" sets errCode to -4. For example, "?error=access_denied&error_description=x" gives
     * errStr "access_denied x", and a missing description yields "access_denied null".
     */
    private void sendBackCode(String url) {
        String code;
        String ret_url = url;
        Uri uri = Uri.parse(ret_url);
        int result = 0;
        String errMsg = "";
        if (!TextUtils.isEmpty(uri.getQueryParameter("error"))) {
            result = -4;// 授权失败
            errMsg = uri.getQueryParameter("error") + " " + uri.getQueryParameter("error_description");
        }
        code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter("state");
        SendAuthResp resp = new SendAuthResp(mWebAuth);
        resp.token = code;
        resp.errCode = result;
        resp.errStr = errMsg;
        resp.state = state;
        Uri callBackUri = resp.toUri(Uri.parse(webauth_callback_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, callBackUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage keeps the VIEW intent inside this app. If startActivity fails, for example
        // because no activity matches, the failure is only logged.
        intent.setPackage(mApplicationContext.getPackageName());
        try {
            mApplicationContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns true, meaning the URL was consumed, only when the URL starts with the schema. In
     * that case the URL's result is forwarded as an intent and closeActivity is called when an
     * implementer exists.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        boolean isBackUrl = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(webauth_callback_uri) && (url.toLowerCase().trim().startsWith(webauth_callback_uri.toLowerCase().trim()))) {// 自定义url scheme
            isBackUrl = true;
        }
        if (isBackUrl) {
            if (TextUtils.isEmpty(url)) {
                sendAuthFail(-4, "授权失败");
            } else {
                sendBackCode(url);
            }
            if (mJsCallbackImplementer != null) {
                mJsCallbackImplementer.closeActivity();
            }
        }
        return isBackUrl;
    }
}

/*
 * Runs WeGame sign-in: interactive login with a state value and code challenge, silent auto login
 * from a stored refresh token, a token refresh that repeats every 30 minutes, and logout.
 * Interactive login hands off to the installed client through PridaLin or opens WGALoginActivity.
 * The reply reaches handleAuthResp, which checks the state and exchanges the token using the saved
 * code verifier. Auto login chains RefreshTokenProtocol, ProfileProtocol and the channel lookup
 * through ProfileCallback and RegChannelCallback. Results are saved under two DataStorage keys and
 * reported to one static observer, which must be set first or notifications are skipped.
 */
package com.tencent.wegame.opensdk.auth.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import pridalin.PridaLin;
import pridalin.SendAuthReq;
import pridalin.SendAuthResp;
import pridalin.PridaLinFactory;
import auth.protocol.RefreshTokenProtocol;
import auth.protocol.ReportDataProtocol;
import auth.protocol.AuthCodeLoginProtocol;

import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.MainLooper;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.activity.WGALoginActivity;
import com.tencent.wegame.opensdk.auth.R;
import com.tencent.wegame.opensdk.auth.api.InnerLoginObserver;
import com.tencent.wegame.opensdk.auth.api.WGASdkLogin;
import com.tencent.wegame.opensdk.auth.api.WGASdkLoginRet;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.auth.api.WGASdkRet;
import com.tencent.wegame.opensdk.nativelogin.NativePlatform;
import com.tencent.wegame.opensdk.protocol.ProfileProtocol;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;
import com.tencent.wegame.opensdk.protocol.StopableProtocolCallback;
import com.tencent.wegame.opensdk.storage.DataStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class WeGameLoginManager {

  /**
   * Log tag, also used by ProfileCallback and RegChannelCallback.
   */
  static final String tag = "WeGameLogin";

  /**
   * Set by generateState in startLogin and compared with the reply state in handleAuthResp; a new
   * startLogin replaces it, so a reply to an earlier attempt then fails the check.
   */
  private static String loginState = "";
  /**
   * Set by generateCodeVerifier in startLogin; its hash is sent as the code challenge and the raw
   * value goes to AuthCodeLoginProtocol in requestLogin.
   */
  private static String codeVerifier = "";

  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Key for the saved WGASdkLoginRet, read by auto login, refresh and getSavedLoginRet.
   */
  private static final String SAVE_KEY_WEGAME_LOGINRET = "SAVE_KEY_WEGAME_LOGINRET";
  /**
   * Key for the refresh_token string saved after login or auto login; getBigTicket returns it, and
   * autoLogin and startAutoRefreshToken send it.
   */
  private static final String SAVE_KEY_WEGAME_TOKEN = "SAVE_KEY_WEGAME_TOKEN";

  /**
   * Callback of the latest refresh request; stopAutoRefreshToken stops it so a late reply to a
   * cancelled refresh is ignored.
   */
  private static StopableProtocolCallback refreshCallback;

  public static boolean isWeGameLoginSupported() {
    return false;
  }

    /**
   * 启动登录：安装了WeGame客户端时尝试快捷登录，否则打开登录页面
   * */
  public static void startLogin(String scope) {
    Log.d(tag, "login");
    // 登录时先清楚缓存
    clearLoginCache();
    // 停止自动刷新token
    stopAutoRefreshToken();
    // A null or empty scope falls back to "openid profile".
    final String finalScope = TextUtils.isEmpty(scope) ? "openid profile" : scope;
    final Context appContext = WGASdkPlatform.getApplicationContext();
    // Both generators store their values in static fields that handleAuthResp and requestLogin
    // read later; the challenge is the hash of the verifier.
    final String state = generateState();
    final String codeChallenge = hashBase64(generateCodeVerifier());
    final String codeChallengeMethod = getCodeChallengeMethod();

    // Quick login is only tried when the package com.tencent.tgp is installed; otherwise the login
    // page opens at once, with no report sent and no login source set.
    if (Util.checkAppInstalled(appContext, "com.tencent.tgp")) {
      WGALoginActivity.startWeGameEmptyActivity(appContext);
      // After starting an empty activity, the PridaLin work is posted to the main looper 1000 ms
      // later; if the client lacks API 1001 it still falls back to the login page.
      MainLooper.getInstance().postDelayed(new Runnable() {
        @Override
        public void run() {
          String loginSource;
          PridaLin pridaLin = PridaLinFactory.createPRIDALIN(appContext, Util.getAppId(appContext), Util.getAppKey(appContext), true);
          // 判断是否可以进行快捷登录
          if (pridaLin.isWGAAppInstalled() && pridaLin.isWGAAppSupportAPI(1001)) {
            SendAuthReq authReq = new SendAuthReq(false);
            authReq.openId = "";
            authReq.transaction = "";
            authReq.state = state;
            authReq.scope = finalScope;
            authReq.codeChallenge = codeChallenge;
            authReq.codeChallengeMethod = codeChallengeMethod;
            try {
              // redirectUri gets the URL-decoded redirect URL while callbackUri gets it unchanged;
              // if decoding throws, redirectUri keeps whatever SendAuthReq set.
              authReq.redirectUri = URLDecoder.decode(Util.getRedirectUrl(appContext), "UTF-8");
            } catch (UnsupportedEncodingException e) {
              // 不处理的异常
            }
            authReq.callbackUri = Util.getRedirectUrl(appContext);

            pridaLin.sendReq(authReq);

            Properties properties = new Properties();
            // Reports event 200010 for quick login, versus 201000 for the login page; no callback
            // is passed.
            new ReportDataProtocol("200010", properties, "", "")
                .sendRequest(null);
            loginSource = "快捷登录";
          } else {
            startLoginActivity(appContext, state, codeChallenge, codeChallengeMethod, finalScope);
            Properties properties = new Properties();
            new ReportDataProtocol("201000", properties, "", "")
                .sendRequest(null);
            loginSource = "登录页面";
          }
          // Records which path this attempt took, quick login or login page.
          WGASdkLogin.setLoginSource(loginSource);
        }
      }, 1000);
    } else {
      startLoginActivity(appContext, state, codeChallenge, codeChallengeMethod, finalScope);
    }
  }

  /**
   * The observer is handed to the activity before it starts; FLAG_ACTIVITY_NEW_TASK is required
   * because the caller passes the application context, not an activity.
   */
  private static void startLoginActivity(Context context, String state, String codeChallenge, String codeChallengeMethod, String scope) {
    WGALoginActivity.setTempsObserver(loginObserver);
    Intent intent = new Intent(context, WGALoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("PERMISSIONS_KEY", scope);
    intent.putExtra("STATE_KEY", state);
    intent.putExtra("CODECHALLENGE_KEY", codeChallenge);
    intent.putExtra("CODECHALLENGEMETHOD_KEY", codeChallengeMethod);
    context.startActivity(intent);
  }

  /**
   * 清楚这次登录信息
   */
  public static void clearLoginCache() {
    Log.d(tag, "clearWeGameLoginRet");
    // Removes both the saved login result and the refresh token, so auto login and refresh have
    // nothing to send afterwards.
    DataStorage
        .clearObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_LOGINRET);
    DataStorage
        .clearObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_TOKEN);
  }

  /**
   * Cancels any pending refresh and posts sRefreshRunnable to run in 1,800,000 ms, that is 30
   * minutes; calling it again restarts the countdown instead of adding a second timer.
   */
  private static void scheduleAutoRefresh() {
    Log.d(tag, "scheduleAutoRefreshToken");
    stopAutoRefreshToken();
    MainLooper.getInstance().postDelayed(sRefreshRunnable, 1800000L);
  }

  /**
   * Sends one refresh request at once with the stored refresh token; a new
   * StopableProtocolCallback replaces the previous one each time, so stopping affects only the
   * request in flight.
   */
  public static void startAutoRefreshToken(){
    Log.d(tag, "autoRefreshToken");

    refreshCallback = new StopableProtocolCallback() {

      @Override
      public void onFail(int errCode, String errMsg) {
        Log.e(tag, "RefreshTokenProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);
        // Failures are only logged; the next try comes from the next sRefreshRunnable run, if one
        // is still posted.
        if (isStop()) {
          Log.e(tag,"autoRefreshToken onFail isStop");
          return;
        }
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Log.d(tag, "RefreshTokenProtocol onSuccess");
        if (isStop()) {
          Log.e(tag,"autoRefreshToken onSuccess isStop");
          return;
        }
        if (jsonObject == null) {
          Log.e(tag,"autoRefreshToken jsonObject == null");
          return;
        }

        // access_token together with expires_in marks success, error or error_description marks a
        // rejected token, and anything else is only logged.
        if (jsonObject.has("access_token") &&
                  jsonObject.has("expires_in")) { // success flag
          Log.d(tag, "RefreshTokenProtocol onSuccess success");

          String token = jsonObject.optString("access_token");
          long timeoutSec = jsonObject.optLong("expires_in");

          // Without a saved login result there is nothing to update, so nothing is saved or
          // reported.
          WGASdkRet ret = DataStorage
              .readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_LOGINRET, WGASdkLoginRet.class);
          if (ret == null) {
            return;
          }

          // Expiry is kept in epoch seconds, one second early: with expires_in 7200 and now
          // 1,000,000,000,500 ms it is (1,000,000,000,500 + 7,199,000) / 1000 = 1,000,007,199.
          Log.d(tag, "RefreshTokenProtocol onSuccess success ret != null");
          ((WGASdkLoginRet) ret).token = token;
          ((WGASdkLoginRet) ret).tokenExpire = (System.currentTimeMillis() + (timeoutSec - 1) * 1000) / 1000;

          DataStorage.saveObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_LOGINRET, ret);
          // methodNameID 119 and retCode 1014 are set after the save call and go to the observer
          // with the new token.
          ret.methodNameID = 119;
          ret.retCode = 1014;

          if (loginObserver == null) {
            return;
          }

          loginObserver.onBaseRetNotify(ret);
        } else if (jsonObject.has("error") ||
            jsonObject.has("error_description")) {
          Log.d(tag, "RefreshTokenProtocol onSuccess error " + jsonObject);

          // A rejected refresh ends the session: both keys are cleared, refreshing stops, and the
          // observer gets retCode 1012 with the token-expired text.
          clearLoginCache();
          stopAutoRefreshToken();

          WGASdkRet ret = new WGASdkRet();
          ret.retCode = 1012;
          ret.retMsg = WGASdkPlatform.getApplicationContext()
              .getResources().getString(R.string.wga_token_expired);
          ret.methodNameID = 119;

          if (loginObserver == null) {
            return;
          }

          loginObserver.onBaseRetNotify(ret);
        } else {
          Log.e(tag, "RefreshTokenProtocol onSuccess error " + jsonObject);
        }

      }
    };

    Log.d(tag, "RefreshTokenProtocol");

    // The stored value is the refresh_token saved at login and is sent as read, even if the cache
    // was cleared meanwhile.
    String accessToken = DataStorage
        .readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_TOKEN, String.class);
    new RefreshTokenProtocol(Util.getAppId(WGASdkPlatform.getApplicationContext()),
        Util.getAppKey(WGASdkPlatform.getApplicationContext()),
        accessToken).sendRequest(refreshCallback);
  }

  /**
   * Marks the current refresh callback stopped and removes any pending sRefreshRunnable; a request
   * already sent still completes, but its reply is ignored.
   */
  public static  void stopAutoRefreshToken() {
    Log.d(tag, "stopAutoRefreshToken");

    if (refreshCallback != null) {
      refreshCallback.stop();
    }

    MainLooper.getInstance().removeCallbacks(sRefreshRunnable);
  }

  /**
   * Clears stored data and stops refreshing before notifying the observer with retCode 0 and
   * methodNameID 117.
   */
  public static void logout(String traceid, String requestid, boolean showToast) {
    Log.d(tag, "logout");

    clearLoginCache();

    stopAutoRefreshToken();

    WGASdkRet logoutRet = new WGASdkRet();
    logoutRet.retCode = 0;
    logoutRet.retMsg = NativePlatform.getApplicationContext().getResources()
        .getString(com.tencent.wegame.opensdk.nativelogin.R.string.logout_success);
    logoutRet.methodNameID = 117;

    if (loginObserver != null) {
      loginObserver.onBaseRetNotify(logoutRet);
    }
  }

  /**
   * Called after each successful login or auto login to restart the 30-minute refresh timer.
   */
  static void rescheduleAutoRefresh() {
    scheduleAutoRefresh();
  }

  /**
   * Receiver of every result in this class; when null, results are still saved where the code
   * saves them, but no notification is sent.
   */
  private static InnerLoginObserver loginObserver;
  /**
   *
   *  设置登录的观察者
   */
  public static void setLoginObserver(InnerLoginObserver observer) {
    loginObserver = observer;
  }

  /**
   *
   * 处理授权结果，统一回调登录结果
   */
  public static void handleAuthResp(final SendAuthResp resp) {
    Log.e(tag, "handleAuthResp");

    // A null reply, a non-zero errCode, or a state that is empty or differs from loginState each
    // end with a buildErrorRet result and no network call.
    if (resp == null) {
      Log.e(tag, "handleAuthResp resp == null");
      WGASdkLoginRet loginRet = buildErrorRet(-1, WGASdkPlatform
          .getApplicationContext().getResources().getString(R.string.wga_auth_fail));
      if (loginObserver == null) {
        return;
      }
      loginObserver.onLoginRetNotify(loginRet, null);
      return;
    }

    if (resp.errCode != 0) {
      Log.e(tag, "handleAuthResp resp.errCode != 0");
      WGASdkLoginRet loginRet = buildErrorRet(resp.errCode, resp.errStr);
      if (loginObserver == null) {
        return;
      }
      loginObserver.onLoginRetNotify(loginRet, null);
      return;
    }

    // loginState holds only the state of the latest startLogin, so replies to any other request
    // fail here.
    if (TextUtils.isEmpty(resp.state) || !TextUtils.equals(loginState, resp.state)) {
      Log.e(tag, "handleAuthResp " + WGASdkPlatform
          .getApplicationContext().getResources().getString(R.string.wga_state_fail)
          + " resp.state = " + resp.state + " sState = " + loginState);
      WGASdkLoginRet loginRet = buildErrorRet(-1, WGASdkPlatform
          .getApplicationContext().getResources().getString(R.string.wga_state_fail));
      if (loginObserver == null) {
        return;
      }

      loginObserver.onLoginRetNotify(loginRet, null);
      return;
    }

    // resp.token goes through requestLogin; this callback turns the outcome into the login result.
    Log.d(tag, "handleAuthResp success getTokenAndRailIdAndProfile");
    // 登录成功，利用token换取railid/profile等信息
    requestLogin(resp.token, new ProtocolCallback() {
      @Override
      public void onFail(int errCode, String errMsg) {
        Log.d(tag, "getTokenAndRailIdAndProfile onFail errCode = " + errCode + " errMsg = " + errMsg);
        // 协议调用失败
        WGASdkLoginRet loginRet = buildErrorRet(errCode, errMsg);

        if (loginObserver == null) {
          return;
        }

        loginObserver.onLoginRetNotify(loginRet, null);
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Log.d(tag, "getTokenAndRailIdAndProfile onSuccess");

        // Manual login: buildLoginRet reads token and profile from the same flat reply and sets
        // methodNameID 112.
        boolean autoLogin = false;
        // The result and the reply's refresh_token are saved and refresh is scheduled before the
        // observer check, so a missing observer does not stop saving.
        WGASdkLoginRet loginRet = buildLoginRet(jsonObject, autoLogin);

        // 把loginret存起来(本地保存)
        DataStorage.saveObject(WGASdkPlatform.getApplicationContext(),
            SAVE_KEY_WEGAME_LOGINRET, loginRet);
        // 存token
        DataStorage.saveObject(WGASdkPlatform.getApplicationContext(),SAVE_KEY_WEGAME_TOKEN,jsonObject.optString("refresh_token"));

        // 自动刷新token
        rescheduleAutoRefresh();

        if (loginObserver == null) {
          return;
        }
        loginObserver.onLoginRetNotify(loginRet, jsonObject);
      }
    });
  }

  /**
   * Sends the app id, key, the code verifier from the latest startLogin and the given token. A
   * reply that is null or has no code fails with -2, a non-zero code fails with that code and
   * error_description, and code 0 continues to the channel lookup. Transport failures keep their
   * code and get a prefixed message.
   */
  private static void requestLogin(String accessToken, final ProtocolCallback callback) {
    Log.d(tag, "loginRequest");
    final Context appContext = WGASdkPlatform.getApplicationContext();
    new AuthCodeLoginProtocol(
        Util.getAppId(appContext),
        Util.getAppKey(appContext),
        codeVerifier,
        accessToken).sendRequest(new ProtocolCallback() {
      @Override
      public void onFail(int i, String s) {
        Log.d(tag, "ProfileProtocol onFail errCode = " + i + " errMsg = " + s);
        callback.onFail(i, "get_profile接口访问失败：" + s);
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Log.d(tag, "ProfileProtocol onSuccess");
        if (jsonObject == null) {
          callback.onFail(-2, "登录接口异常");
          return;
        }
        if (!jsonObject.has("code")) {
          callback.onFail(-2, "登录接口异常");
        } else {
          if (jsonObject.optInt("code") != 0) {
            callback.onFail(jsonObject.optInt("code"), jsonObject.optString("error_description"));
          } else {
            // The channel lookup cannot fail the login: on failure the reply is passed on
            // unchanged, and on success channel_result is added first; buildLoginRet falls back to
            // Util.getChannelId when it is missing.
            Util.getRegChannelJson(jsonObject.optString("access_token"),
                jsonObject.optString("rail_id"),
                new ProtocolCallback() {
                  @Override
                  public void onFail(int i, String s) {
                    Log.i(tag, "getRegChannelJson onFail " + i + " " + s);
                    callback.onSuccess(jsonObject);
                  }

                  @Override
                  public void onSuccess(JSONObject channelJson) {
                    Log.i(tag, "getRegChannelJson onSuccess " + channelJson);
                    String regChannelJson = Util.getRegChannelRet(channelJson);
                    try {
                      jsonObject.put("channel_result", regChannelJson);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                    callback.onSuccess(jsonObject);
                  }
                });
          }
        }
      }
    });
  }

  /**
   * Maps -3 to retCode 4 and -2 to 2 and keeps any other code, e.g. the -2 from requestLogin for a
   * reply without code becomes 2; channel, channelID and methodNameID 112 are fixed.
   */
  private static WGASdkLoginRet buildErrorRet(int errCode, String errMsg) {
    WGASdkLoginRet loginRet = new WGASdkLoginRet();
    if (errCode == -3) {
      loginRet.retCode = 4;
    } else if (errCode == -2) {
      loginRet.retCode = 2;
    } else {
      loginRet.retCode = errCode;
    }
    loginRet.retMsg = errMsg;
    loginRet.channel = "WeGame";
    loginRet.channelID = 10000;
    loginRet.methodNameID = 112;

    return loginRet;
  }

  /**
   * For auto login, token and profile come from the token_result and profile_result sub-objects
   * built by autoLogin; for manual login, one flat reply serves as both.
   */
  private static WGASdkLoginRet buildLoginRet(JSONObject jsonObject, boolean autoLogin) {
    JSONObject tokenJson = null;
    JSONObject profileJson = null;

    if (autoLogin) {
      tokenJson = jsonObject.optJSONObject("token_result");
      profileJson = jsonObject.optJSONObject("profile_result");
    } else {
      tokenJson = jsonObject;
      profileJson = tokenJson;
    }
    String channelJsonDis = jsonObject.optString("channel_result");
    if (TextUtils.isEmpty(channelJsonDis)) {
      channelJsonDis = Util.getChannelId(ContextHodler.sApplicationContext);
    }

    WGASdkLoginRet loginRet = new WGASdkLoginRet();
    loginRet.regChannelDis = channelJsonDis;
    loginRet.channelID = 10000;
    loginRet.channel = "WeGame";
    loginRet.token = tokenJson.optString("access_token");
    // Epoch seconds, one second before the reported expires_in runs out, computed as in the
    // refresh path.
    loginRet.tokenExpire = (System.currentTimeMillis() + (tokenJson.optInt("expires_in") - 1) * 1000) / 1000;
    loginRet.retCode = 0;
    // retCode starts at 0 and takes code when present; manual login only reaches this with code 0.
    if (jsonObject.has("code")) {
      loginRet.retCode = jsonObject.optInt("code");
    }
    if (jsonObject.has("error_description")) {
      loginRet.retMsg = jsonObject.optString("error_description");
    }
    loginRet.firstLogin = -1;
    loginRet.pictureUrl = profileJson.optString("avatar_url");
    loginRet.userName = profileJson.optString("nick_name");
    loginRet.openID = profileJson.optString("rail_id");
    loginRet.uid = profileJson.optString("pc_rail_id");
    loginRet.wgClient_id = profileJson.optString("client_id");
    // uid prefers pc_rail_id and falls back to rail_id, which is also the openID.
    if (TextUtils.isEmpty(loginRet.uid)) {
      loginRet.uid = loginRet.openID;
    }
    loginRet.rail_game_id = profileJson.optString("rail_game_id");
    loginRet.wgLogin_account_type = profileJson.optString("login_account_type");
    // 111 marks auto login and 112 manual login; pf combines the uid with the channel value chosen
    // above.
    loginRet.methodNameID = autoLogin ? 111 : 112;
    loginRet.pfKey = "pfKey";
    loginRet.pf = Util.generatePF("wegame_m", channelJsonDis, loginRet.uid);

    return loginRet;
  }

  /**
   * The verifier is the current time in ms, a dash, 22 random characters and the package name,
   * e.g. <millis>-<22 chars>com.example.app; it is kept for requestLogin.
   */
  private static String generateCodeVerifier() {
    codeVerifier = (System.currentTimeMillis() + "-" + randomValue()) + WGASdkPlatform.getApplicationContext().getPackageName(); //生成动态的codeVerifier
    return codeVerifier;
  }

  /**
   * The state has the form <millis>-<22 chars>:<22 chars> and is kept in loginState for
   * handleAuthResp to compare.
   */
  private static String generateState() {
    loginState = (System.currentTimeMillis() + "-" + randomValue()) + ":" + randomValue();
    return loginState;
  }

  /**
   * 16 bytes from SecureRandom encoded as URL-safe base64 without padding or line breaks, which
   * always gives 22 characters.
   */
  private static String randomValue() {
    byte[] bytes = new byte[16];
    RANDOM.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }

  /**
   * Digest of the input from Util.shaEncrypt, encoded the same way as randomValue; startLogin
   * sends it as the code challenge.
   */
  private static String hashBase64(String info) {
    byte[] hashByte = Util.shaEncrypt(info);
    String code = Base64.encodeToString(hashByte, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    code.getBytes();
    return code;
  }

  /**
   * Method name sent with the code challenge, both in the quick-login request and in the login
   * page intent.
   */
  private static String getCodeChallengeMethod() {
    return "S256";
  }

  /**
   * Wraps the callback in a ProfileCallback that carries tokenJson to the channel step, where
   * profile_result and channel_result are added.
   */
  private static void requestProfile(String accessToken, ProtocolCallback callback, JSONObject tokenJson) {
    Log.d(tag, "ProfileProtocol");

    ProfileProtocol profileProtocol = new ProfileProtocol(accessToken);
    profileProtocol.sendRequest(new ProfileCallback(callback, accessToken, tokenJson));
  }

  /**
   * Silent login from the stored refresh token: refresh the token, fetch the profile, look up the
   * channel, then check the result against the saved one. Every failure path ends in
   * onAutoLoginFail, which clears stored data.
   */
  public static void autoLogin() {
    Log.d(tag, "autoLogin");

    stopAutoRefreshToken();

    String accessToken = DataStorage
        .readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_TOKEN, String.class);
    // Fails at once without a stored token; the literal fallback text is used only when no
    // application context is available.
    if (TextUtils.isEmpty(accessToken)) {
      Log.e(tag, "autoLogin refresh_token isEmpty");
      onAutoLoginFail(WGASdkPlatform.getApplicationContext() != null ?
          WGASdkPlatform.getApplicationContext().getResources().getString(R.string.auto_login_fail_notoken) : "不存在票据");
      return;
    }

    final ProtocolCallback loginCallback = new ProtocolCallback() {
      @Override
      public void onFail(int errCode, String errMsg) {
        Log.d(tag, "autoLogin onFail errCode = " + errCode + " errMsg = " + errMsg);
        onAutoLoginFail(errMsg);
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        Log.d(tag, "autoLogin onSuccess");
        // Both parts must be present: token_result comes from the refresh step and profile_result
        // from RegChannelCallback.
        if (jsonObject == null ||
            !jsonObject.has("token_result") ||
            !jsonObject.has("profile_result")) {
          Log.d(tag, "autoLogin onSuccess error " + jsonObject);
          onAutoLoginFail("token或profile信息缺失");
          return;
        }

        WGASdkLoginRet loginRet = buildLoginRet(jsonObject, true);

        WGASdkLoginRet oldLoginRet = DataStorage
            .readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_LOGINRET, WGASdkLoginRet.class);
        // The saved result must still exist and carry the same openID; otherwise auto login fails
        // and the stored data is cleared.
        if (oldLoginRet == null) {
          Log.e(tag, "autoLogin onSuccess oldRet == null");
          onAutoLoginFail(WGASdkPlatform.getApplicationContext() != null ?
              WGASdkPlatform.getApplicationContext().getResources().getString(R.string.auto_login_localret_null) : "本地登录信息被清空");
          return;
        }
        if (!TextUtils.equals(loginRet.openID, oldLoginRet.openID)) {
          Log.e(tag, "autoLogin onSuccess !TextUtils.equals(ret.openID, oldRet.openID)");
          onAutoLoginFail(WGASdkPlatform.getApplicationContext() != null ?
              WGASdkPlatform.getApplicationContext().getResources().getString(R.string.auto_login_localret_change) : "本地登录信息已改变");
          return;
        }

        // uid is taken from the saved result rather than the new profile.
        loginRet.uid = oldLoginRet.uid;

        DataStorage.saveObject(WGASdkPlatform.getApplicationContext(),
            SAVE_KEY_WEGAME_LOGINRET, loginRet);

        // The new refresh_token replaces the stored one, so the next refresh or auto login sends
        // it.
        JSONObject tokenResult = jsonObject.optJSONObject("token_result");
        DataStorage
            .saveObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_TOKEN, tokenResult.optString("refresh_token"));
        rescheduleAutoRefresh();

        if (loginObserver == null) {
          return;
        }
        loginObserver.onLoginRetNotify(loginRet, jsonObject);
      }
    };

    // Result object for this call: filled with token_result below, then with profile_result and
    // channel_result by RegChannelCallback.
    final JSONObject tokenJson = new JSONObject();

    Log.d(tag, "RefreshTokenProtocol");

    new RefreshTokenProtocol(Util.getAppId(WGASdkPlatform.getApplicationContext()),
        Util.getAppKey(WGASdkPlatform.getApplicationContext()),
        accessToken).sendRequest(
        new ProtocolCallback() {
          @Override
          public void onSuccess(JSONObject jsonObject) {
            Log.d(tag, "autoLogin RefreshTokenProtocol onSuccess");
            // Besides the two key checks, an empty access_token also fails.
            if (jsonObject == null ||
                !jsonObject.has("access_token") ||
                !jsonObject.has("expires_in") ||
                TextUtils.isEmpty(jsonObject.optString("access_token"))) {
              onAutoLoginFail("refresh_token_proxy接口数据异常");
              return;
            }
            String accessToken = jsonObject.optString("access_token");
            try {
              tokenJson.put("token_result", jsonObject);
            } catch (JSONException e) {
              // 本地异常，不处理
            }
            requestProfile(accessToken, loginCallback, tokenJson);
          }

          @Override
          public void onFail(int errCode, String errMsg) {
            Log.d(tag, "autoLogin RefreshTokenProtocol onFail errCode = "
                + errCode + " errMsg = " + errMsg);
            // Transport failure goes through loginCallback with a prefixed message and ends in
            // onAutoLoginFail.
            loginCallback.onFail(errCode, "refresh_token_proxy接口访问失败：" + errMsg);
          }

        });
  }

  /**
   * Shared auto-login failure path: it clears both keys and stops refreshing, then reports retCode
   * 1012 with methodNameID 111, so a later autoLogin stops at the empty-token check.
   */
  private static void onAutoLoginFail(String errMsg) {
    Log.d(tag, "onAutoLoginFail");

    clearLoginCache();
    stopAutoRefreshToken();

    WGASdkLoginRet loginRet = new WGASdkLoginRet();
    loginRet.retCode = 1012;
    loginRet.retMsg = errMsg;
    loginRet.channel = "WeGame";
    loginRet.channelID = 10000;
    loginRet.methodNameID = 111;

    if (loginObserver == null) {
      return;
    }
    loginObserver.onLoginRetNotify(loginRet, null);
  }

  /**
   * Returns the stored refresh_token string, not the access token.
   */
  public static String getBigTicket(){
    Log.d(tag, "getBigTicket");
    return DataStorage.readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_TOKEN, String.class);
  }

  /**
   * Returns the last saved login result, as written by login, auto login and refresh.
   */
  public static WGASdkLoginRet getSavedLoginRet(){

    return DataStorage.readObject(WGASdkPlatform.getApplicationContext(), SAVE_KEY_WEGAME_LOGINRET, WGASdkLoginRet.class);
  }

  /**
   * Once scheduled, runs every 30 minutes: it stops the previous refresh callback, sends a new
   * refresh request, removes any duplicate posting and reposts itself with the same 1,800,000 ms
   * delay. It keeps going until stopAutoRefreshToken removes it.
   */
  private static final Runnable sRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(tag, "sRefreshRunnable run");
      stopAutoRefreshToken();
      startAutoRefreshToken();

      MainLooper.getInstance().removeCallbacks(sRefreshRunnable);
      MainLooper.getInstance().removeCallbacks(this);
      MainLooper.getInstance().postDelayed(sRefreshRunnable, 1800000L);
    }
  };
}

/*
 * Entry point of the game SDK, reached through one lazily created instance. initSDK stores the app
 * and one-click-login keys, saves the context in mContext and reports success or failure through
 * the listener. login, the unlock task and the account calls read that stored context, so initSDK
 * must run first. login and pay return silently while their lock flags are set. login sets its own
 * lock and schedules unlockRunnable to clear it.
 */
package com.obdetix.sdk;

import android.content.Context;
import android.os.Bundle;

import com.obdetix.sdk.config.KSCallbackListener;
import com.obdetix.sdk.config.KSCallbackListenerNullException;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.config.QuickLoginConfig;
import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.RealNameInfoCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonUtil;
import com.obdetix.sdk.utils.Hashon;
import com.obdetix.sdk.utils.KsAsynThreadPool;

import java.util.HashMap;

import org.json.JSONException;

public class KSGameSdk {
    private static final String CLASS_NAME = "KSGameSdk";
    private static KSGameSdk ksGameSdk;
    private static final String APPKEY = "appkey";
    private static final String APPID = "appid";
    /**
     * Set only by initSDK and read by login and unlockRunnable; it stays null until initSDK has
     * run.
     */
    private Context mContext;

    private KSGameSdk(){
    }

    /**
     * Synchronized on the class, so concurrent first callers all get the one instance built here.
     */
    public static synchronized KSGameSdk getInstance() {
        if (ksGameSdk == null) {
            synchronized (KSGameSdk.class) {
                if (ksGameSdk == null) {
                    ksGameSdk = new KSGameSdk();
                }
            }
        }

        return ksGameSdk;
    }

    /**
     * 初始化SDK
     * @param context 上下文对象 例如 Activity 或者 Application
     * @param isValid 是否跟测试环境交互，用于测试使用
     * @param appId 应用的appId
     * @param appKey 应用的appKey
     * @param oneLoginAppId 一键登录的appId
     * @param oneLoginAppKey 一键登录的appKey
     * @throws KSCallbackListenerNullException
     */
    public void initSDK(Context context, boolean isValid, String appId, String appKey, String oneLoginAppId, String oneLoginAppKey, KSCallbackListener<String> callbackListener) throws KSCallbackListenerNullException {
        //是否为测试环境
        Session.setDebug(isValid);
        // The keys are written before any null check, so they stay stored even when init then
        // reports failure.
        KingSoftConfig.setAppId(context, appId);
        KingSoftConfig.setAppKey(context, appKey);
        //一键登录配置
        KingSoftConfig.setOneClickLoginAppId(context, oneLoginAppId);
        KingSoftConfig.setOneClickLoginAppKey(context, oneLoginAppKey);

        this.mContext = context;
        // The start event is reported before validation; each later exit reports either
        // initFailure or initSuccess.
        HttpReport.logstatDataReport(context, "init/startInit");
        if (context==null) {
            // Code 0 with "failure" means a required argument was null; each of the five checks
            // ends the same way.
            callbackListener.callback(0, "failure");
            HttpReport.logstatDataReport(context, "init/initFailure");
            return;
        }
        if (appId==null) {
            callbackListener.callback(0, "failure");
            HttpReport.logstatDataReport(context, "init/initFailure");
            return;
        }
        if (appKey==null) {
            callbackListener.callback(0, "failure");
            HttpReport.logstatDataReport(context, "init/initFailure");
            return;
        }
        if (oneLoginAppId==null) {
            callbackListener.callback(0, "failure");
            HttpReport.logstatDataReport(context, "init/initFailure");
            return;
        }
        if (oneLoginAppKey==null) {
            callbackListener.callback(0, "failure");
            HttpReport.logstatDataReport(context, "init/initFailure");
            return;
        }
        // Code 1 with "success" is sent only when context, both app keys and both one-click keys
        // are non-null.
        callbackListener.callback(1, "success");
        HttpReport.logstatDataReport(context, "init/initSuccess");
    }

    /**
     * 获取个人详细信息
     * @param context
     * @param callback
     */
    public void getUserInfo(Context context, UserInfoCallback callback) {
        PassportLoginModel.getUserInfo(context, callback);
    }

    /**
     * 获取实名信息
     * @param context
     * @param callback
     */
    public void getRealNameInfo(Context context, RealNameInfoCallback callback) {
        AccountAuthenticationModel.getRealNameInfo(context, callback);
    }

    /**
     * 数据配置
     * @param context
     * @param appKey
     */
    public void getConfig(Context context, String appKey) {
        try {
            QuickLoginConfig.setConfig(context, appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *拉起登录界面
     */
    public void login(Context context) {
        // A set login lock makes repeat calls return with no effect until unlockRunnable clears
        // it.
        if (KingSoftAccount.getInstance(mContext).isLockLogin()) {
            return;
        }
        // An existing session is cleared first, so the new login starts without old OAuth or
        // session data.
        if (KingSoftAccount.getInstance(mContext).isLogin()) {
            KingSoftAccountData.getInstance().clearOAuth();
            KingSoftAccountData.getInstance().clearAccountSession();
        }

        CommonUtil.handleUncaughtException(context);
        showLogin(context);
        // The lock is set after the login screen is requested, and the delayed task releases it
        // after 500.
        KingSoftAccount.getInstance(mContext).setLockLogin(true);
        KsAsynThreadPool.getInstance().postDelay(unlockRunnable, 500);
    }
    /**
     *拉起支付界面
     */
    public void pay(Context context, HashMap<String, Object> paraMap) {
        // Null input ends the call with no callback or report.
        if(context == null ||  paraMap == null){
            return;
        }
        Bundle mPayData = new Bundle();
        mPayData.putString("payRequest", new Hashon().fromHashMap(paraMap));
        // A set pay lock or a click too soon after the last one drops the request silently.
        if (KingSoftAccount.getInstance(context).isLockPay()) {
            return;
        }
        if (AndroidUtil.isFastClick()) {
            return;
        }

        KingSoftAccount.getInstance(context).pay();
    }

    /**
     * 退出登录
     * @param context
     */
    public void logout(Context context) {
        HttpReport.logstatDataReport(context, "logout/clickLogout");
        // The time is taken before the saved name and password are blanked and is passed on to the
        // account logout.
        long start = System.currentTimeMillis();
        SaveAccount.setName("");
        SaveAccount.setPwd("");
        KingSoftAccount.getInstance(context).logout(start);
    }

    public final void showLogin(Context context){
    }

    public void userInfoCenter(Context context) {
        // Rapid repeat clicks are ignored.
        if (AndroidUtil.isFastClick()) {
            return;
        }
        showUserInformation(context);
    }

    public final void showUserInformation(Context context) {
    }


    /**
     * Clears the login lock set in login; it runs from the delayed post made there.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            KingSoftAccount.getInstance(mContext).setLockLogin(false);
        }
    };
}

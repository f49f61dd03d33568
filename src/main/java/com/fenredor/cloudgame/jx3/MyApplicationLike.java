/*
 * Acts as the Tinker application delegate. On base-context attach it installs MultiDex and Tinker.
 * On create it sets up crash reporting, a shared Volley request queue and the WeGame SDK, but only
 * in the main process, whose name equals the package name. The static context captured in
 * onBaseContextAttached is read by getContext and by the process checks in onCreate and
 * onTerminate, so attach must run first. The class also registers itself for activity lifecycle
 * callbacks and counts started minus stopped activities to set
 * FenredorCloudGameBridge.isForeground. The public static size, ratio and server-IP fields hold
 * shared defaults for other code to read and overwrite.
 */
package com.fenredor.cloudgame.jx3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.tinker.TinkerLogImpl;
import com.fenredor.cloudgame.jx3.utils.RequestQueueUtil;
import com.fenredor.cloudgame.jx3.utils.SampleApplicationContext;
import com.fenredor.cloudgame.jx3.utils.TinkerManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.wegame.opensdk.WGAConfig;
import com.tencent.wegame.opensdk.auth.api.WGASdkLogin;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.xsj.crasheye.Crasheye;

public class MyApplicationLike extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities: incremented in onActivityStarted, decremented in
     * onActivityStopped, and read only by isForeground. It is a plain int, changed only from
     * lifecycle callbacks, which Android delivers on the main thread.
     */
    private int activityCount = 0;

    /**
     * These are defaults only; nothing in this class changes these sizes or ratios, so any other
     * value is written by code elsewhere through the public statics.
     */
    public static int mGameFullWidth = 1920;
    public static int mGameFullHeigth = 1080;

    public static int mSafeWidth = 1920;
    public static int mSafeHeigth = 1080;

    public static int mWidth = 1280;
    public static int mHeigth = 720;

    public static double screenAspectRatio = 1;
    public static double screenSafeAspectRatio = 1;

    public static String mGlobalServerIp = "";

    /**
     * Assigned only in onCreate and only in the main process, so nothing here sets it in other
     * processes and users of it depend on onCreate having run first.
     */
    public static RequestQueue sRequestQueue; // 全局缓存

    /**
     * Set from the base context at the start of onBaseContextAttached, so getContext returns null
     * before that callback.
     */
    private static Context mContext;

    public MyApplicationLike(Application application, int tinkerFlags,
                             boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                             long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);

    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid() against the running app
     * processes, and returns null when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Log.e("test", "application onBaseContextAttached");


        // Must be stored first, because getCurrentProcessName and the package check below both
        // read it through getContext.
        mContext = base;
        String currentPackageName = getContext().getPackageName();
        String processName = getCurrentProcessName(getContext());


        // Only the process named com.fenredor.data.client.service skips installation; other
        // non-main processes still go on to install MultiDex and Tinker. In the main process the
        // two names are equal, so the inner check is never reached.
        if (!currentPackageName.equals(processName)) {
            if (processName.equals("com.fenredor.data.client.service")) {
                Log.e("test", "application onBaseContextAttached return");
                return;
            }
        }

        Log.e("test", "application onBaseContextAttached111111111111111");

        /**
         * 安装tinker
         */
        MultiDex.install(base);
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        TinkerManager.setTinkerApplicationLike(this);

        // Crash protection and the retry flag are configured before installTinker, as the existing
        // comment requires. MultiDex.install above runs earlier still, so classes outside the main
        // dex can load.
        TinkerManager.initFastCrashProtect();
        //should set before tinker is installed
        TinkerManager.setUpgradeRetryEnable(true);

        //optional set logIml, or you can use default debug log
        TinkerInstaller.setLogIml(new TinkerLogImpl());

        //installTinker after load multiDex
        //or you can put com.tencent.tinker.** to main dex
        TinkerManager.installTinker(this);

        // Reads the patchVersion entry from the Tinker load result so the active patch shows up in
        // the log.
        String patchName = Tinker.with(this.getApplication()).getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion");
        Log.e("test", "patchVersion = " + patchName);


        // From Android P on, each process that uses WebView needs its own data directory. Non-main
        // processes therefore get their process name as a suffix, which keeps their WebView data
        // apart from the main process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String appProcessName = Utils.getProcessName(getApplication());
            String packageName = getApplication().getPackageName();
            if (!packageName.equals(appProcessName)) {
                WebView.setDataDirectorySuffix(appProcessName);
            }
        }
    }


    @Override
    public void onCreate() {
        Log.e("test", "application onCreate");
        super.onCreate();


        // Everything below runs for the main process only; other processes return right after the
        // superclass call.
        String currentPackageName = getContext().getPackageName();
        String processName = getCurrentProcessName(getContext());
        if (!currentPackageName.equals(processName)) {
            Log.e("test", "application onCreate return");
            return;
        }


        Crasheye.enableDebug();
        //you can customize the level of crash report
        Crasheye.setLogging(1000);

        Crasheye.setURL("internal_cn");
        Crasheye.setAppVersion("0.0.678");
        Crasheye.initWithNativeHandle(getApplication(), "YOUR_CRASHEYE_APP_KEY");
        // Kept in the static field so that receivers and other classes share this one queue.
        sRequestQueue = RequestQueueUtil.getRequestQueue(getApplication());

        // 注册Activity生命周期监听
        registerActivityLifecycleCallbacks(this);

        Log.e("test", "mCode = " + Utils.getLocalVersionCode(getContext()) + " " + "678");
        // The config flag is written before WGASdkPlatform.init runs.
        WGAConfig.sTestEvn = false;
        WGASdkPlatform.init(this.getApplication());

        WGASdkLogin.enableAutoShowTips(false);
        WGASdkPlatform.setCustomChannel("seasungame");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("test", "application onTerminate");

        // Uses the same main-process guard as onCreate, so WhaleSDK is destroyed only in the main
        // process.
        String currentPackageName = getContext().getPackageName();
        String processName = getCurrentProcessName(getContext());
        if (!currentPackageName.equals(processName)) {
            Log.e("test", "application onTerminate return");
            return;
        }

        WhaleSDK.instance().destroy();
    }

    /**
     * Forwards to the wrapped Application, because the delegate itself is not the Application that
     * dispatches the callbacks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Sets FenredorCloudGameBridge.isForeground to activityCount > 0 and returns nothing. Example:
     * with two activities started and one stopped, the count is 1 and the flag is true; when the
     * last one stops, the count is 0 and the flag is false.
     */
    private void isForeground() {
        if (activityCount > 0) {
            FenredorCloudGameBridge.isForeground = true;
        } else {
            FenredorCloudGameBridge.isForeground = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // The count rises on start, but the flag is refreshed only on resume or stop, so a started
        // activity that has not yet resumed does not change isForeground.
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("test", "onActivityResumed");
        isForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("test", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity)

    {
        Log.e("test", "onActivityStopped");
        // Decrement first, then refresh: when the last visible activity stops, the count drops to
        // 0 and the flag turns false.
        activityCount--;
        isForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}

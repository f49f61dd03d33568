/*
 * Keeps the ApplicationLike in a static field for later calls. installTinker sets Tinker up with
 * the default reporters and listener, SampleResultService for results and UpgradePatch, and a flag
 * makes any second call only log. initFastCrashProtect puts a default uncaught-exception handler
 * in front of the one already set. setTinkerApplicationLike must run before setUpgradeRetryEnable,
 * which reads the stored application, and before a crash if the protection is to act.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.fenredor.cloudgame.jx3.service.SampleResultService;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Installs Tinker (hot patches) for the app, once per process.
 */
public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";
    /** A crash this soon after the start of a patched app is blamed on the patch. */
    private static final long QUICK_CRASH_MILLIS = 10 * 1000;

    private static ApplicationLike applicationLike;
    /**
     * Lives per process: each process loads the class afresh, so each process installs Tinker
     * once.
     */
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * A patched app that crashes right after its start loses the patch, so that a bad patch can't
     * keep it from starting.
     */
    public static void initFastCrashProtect() {
        // Captured before it is replaced, so the new handler can pass the crash on. If no handler
        // was set, nothing more is done with the crash.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Read once into a local variable so that all the checks below test the same
                // object.
                ApplicationLike appLike = applicationLike;
                // All four conditions must hold: an app-like has been set, a Tinker result exists,
                // the patch loaded, and less than 10 s has passed since start on the
                // elapsed-realtime clock. For example, a crash 4 s after a patched start cleans
                // the patch, while a crash at 12 s leaves it in place.
                if (appLike != null && appLike.getTinkerResultIntent() != null
                        && TinkerApplicationHelper.isTinkerLoadSuccess(appLike)
                        && SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime() < QUICK_CRASH_MILLIS) {
                    TinkerLog.e(TAG, "crash right after the start of a patched app, the patch is cleaned");
                    TinkerApplicationHelper.cleanPatch(appLike);
                }
                // Runs on every crash, whether or not a patch was cleaned, so the earlier handler
                // still deals with the exception.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Throws NullPointerException if setTinkerApplicationLike has not been called first.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike,
                new DefaultLoadReporter(appLike.getApplication()),
                new DefaultPatchReporter(appLike.getApplication()),
                new DefaultPatchListener(appLike.getApplication()),
                SampleResultService.class, new UpgradePatch());
        // Set only after install returns. If install throws, the flag stays false and a later call
        // tries again.
        isInstalled = true;
    }
}

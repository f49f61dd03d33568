package com.fenredor.cloudgame.jx3.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * The name of the process this code runs in, or null when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * The app's version code from its package, or 0 when it can't be read.
     */
    public static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

/*
 * Static logging front end. Each level call writes to Android logcat and, once setILogImpl has
 * accepted an ILog, forwards the same tag and message to it as well. appendException goes only to
 * the installed ILog.
 */
package com.tencent.wegame.opensdk;

public class Log {
    /**
     * Stays null until setILogImpl accepts an implementation, so until then only logcat receives
     * output.
     */
    private static ILog mILog;

    public static void appendException(Thread t, Throwable e) {
        if (mILog != null) {
            mILog.appendException(t, e);
        }
    }

    public static void d(String tag, String log) {
        android.util.Log.d(tag, log);
        if (mILog != null) {
            mILog.d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        android.util.Log.e(tag, log);
        if (mILog != null) {
            mILog.e(tag, log);
        }
    }

    public static void i(String tag, String log) {
        android.util.Log.i(tag, log);
        if (mILog != null) {
            mILog.i(tag, log);
        }
    }

    /**
     * An implementation is installed only when its checkWritePermission returns true. Otherwise
     * any earlier one stays in place, and a null impl throws.
     */
    public static void setILogImpl(ILog impl) {
        if (impl.checkWritePermission()) {
            mILog = impl;
        }
    }

    public static void v(String tag, String log) {
        android.util.Log.v(tag, log);
        if (mILog != null) {
            mILog.v(tag, log);
        }
    }

    public static void w(String tag, String log) {
        android.util.Log.w(tag, log);
        if (mILog != null) {
            mILog.w(tag, log);
        }
    }
}

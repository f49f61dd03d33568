/*
 * A thin wrapper over android.util.Log with one tag per instance. There is no level filtering, so
 * every call reaches the system log, and the forms that take a Throwable add its stack trace.
 */
package com.fenredor.data.client.utils;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the tag given (a class name).
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}

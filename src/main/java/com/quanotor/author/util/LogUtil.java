/*
 * Logs errors with a stack frame appended and splits long text into logcat pieces.
 */
package com.quanotor.author.util;

import android.util.Log;

public class LogUtil {
	public static boolean errorLogEnabled = true;
	public static String TAG = "JDPAY_EXCEPTION";
	public static boolean stackTraceEnabled = true;

	private static StackTraceElement getStackElement(int offset) {
		Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[offset];
		return stackTraceElement;
	}

	private static String withCaller(String message) {
		String result = message;
		if (stackTraceEnabled) {
			// Index 5 counts from the top of this thread's stack, so adding or removing a call
			// level between here and the caller changes which frame is reported.
			int offset = 5;
			StackTraceElement stackTraceElement = getStackElement(offset);
			result += " [" + stackTraceElement + "]";
		}
		return result;
	}

	/**
	 * log超过长度时分割显示打印
	 */
	public static void logChunked(String data, int length) {
		// For 7000 characters at length 3000, this logs 0–3000, then recurses on the remaining
		// 4000, logging 3000 and then the final 1000.
		int bytecount = length;
		if (data.length() > bytecount) {
			Log.i("响应信息", "" + data.substring(0, bytecount));
			if ((data.length() - bytecount) > bytecount) {
				logChunked(data.substring(bytecount, data.length()), bytecount);
			} else {
				Log.i("响应信息", "" + data.substring(bytecount, data.length()));
			}
		} else {
			Log.i("响应信息", "" + data);
		}
	}

	/**
	 * The error log depends on errorLogEnabled, but the chunked info log is always written.
	 */
	public static void logError(String TAG, String message) {
		if (errorLogEnabled)
			Log.e(TAG, withCaller(message));
		logChunked(withCaller(message), 3000);
	}

}

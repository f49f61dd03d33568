/*
 * Runs one shared countdown on the thread that calls start, decrementing a static counter once per
 * second until it reaches zero. A static string map of extra values is kept alongside it. Callers
 * read the remaining seconds through getDelay, and cancel zeroes the count and removes the pending
 * tick.
 */
package com.obdetix.sdk.utils;

import android.os.Handler;

import java.util.HashMap;

public class DelayTimer {

	// 倒计时
	private static Handler DelayHandler;
	private static int DelayTimes;
	private static HashMap<String, String> extra;

	// 定时器
	static Runnable DelayRunnable = new Runnable() {
		public void run() {
			int _time = getDelay();
			// Example: start(3) ticks at once to 2, then to 1 and 0 a second apart, and the next
			// tick sees 0 and stops posting.
			if (_time > 0) {
				--_time;
				setDelay(_time);
				DelayHandler.postDelayed(DelayRunnable, 1000);
			} else {
				setDelay(0);
			}
		}
	};

	// 取消计时并重置为0
	public static void cancel() {
		setDelay(0);
		if (DelayHandler != null) {
			DelayHandler.removeCallbacks(DelayRunnable);
		}
	}

	// 清空变量
	public static void clearExtra() {
		if (extra == null) {
			extra = new HashMap<String, String>();
		}
		extra.clear();
	}

	// 获取还剩多少时间
	public static int getDelay() {
		return DelayTimes;
	}

	public static String getExtra(String field) {
		if (extra == null) {
			extra = new HashMap<String, String>();
		}
		// A missing field reads as an empty string rather than null.
		return extra.containsKey(field) ? extra.get(field) : "";
	}

	public static void setDelay(int delay) {
		DelayTimes = delay;
	}

	// 设置额外的域
	public static void setExtra(String field, String value) {
		if (extra == null) {
			extra = new HashMap<String, String>();
		}
		extra.put(field, value);
	}

	/**
	 * 倒计时
	 * 
	 * @param number
	 *            倒计时数字
	 */
	public static void start(int number) {
		DelayTimes = number;
		// A new Handler binds to the calling thread's looper, so start must be called on a thread
		// that has one, normally the UI thread.
		DelayHandler = new Handler();
		DelayHandler.post(DelayRunnable);
	}
}

/*
 * Stateless helpers for ids, screen size, version and input. The exceptions are isFastClick, which
 * keeps the last tap time in a static field shared by every caller, and random, which draws from
 * one shared Random.
 */
package com.obdetix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Device, screen and small helpers that the SDK and the app share.
 */
public class AndroidUtil {

	/** Taps closer together than this count as one. */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * Starts at 0, so the first isFastClick call sees a huge gap and returns false.
	 */
	private static long lastClickTime;
	private static final Random RANDOM = new Random();

	/**
	 * The device's Android id, or the SDK's own stored unique id where the device gives none.
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(androidId) ? SdkPreference.getUniqueId(context) : androidId;
	}

	/**
	 * The Wi-Fi MAC address, or "" when it can't be read.
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.0
		// + 0.5, cast to 15, and 3 dp at 1.5 gives 4.5 + 0.5, cast to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The app's version name, or "" when the package can't be read.
	 */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static void hideKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, because hiding the keyboard needs the focused
		// view's window token.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * True when the previous call was less than FAST_CLICK_INTERVAL ago.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
		// The time is stored on every call, fast or not, so a steady run of taps 400 ms apart
		// keeps returning true.
		lastClickTime = now;
		return fast;
	}

	/**
	 * A random whole number from min to max, both included.
	 */
	public static int random(int min, int max) {
		// max - min + 1 is the number of possible values: random(3, 5) calls nextInt(3), which
		// gives 0 to 2, shifted to 3 to 5. min must not exceed max, and a span wider than
		// Integer.MAX_VALUE overflows; either way nextInt gets a bound of 0 or less and throws.
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static String urlEncode(String text) {
		try {
			// Form encoding, so a space becomes +. Every Java platform must support UTF-8, so
			// returning the raw text is not expected to happen.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}

package com.obdetix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CommonMethod {

	private final static String TAG = "CommonMethod";

	/**
	 * Posted by runOnUiToast; when it runs it frees the message so the same text can be toasted
	 * again.
	 */
	public static class ToastDelay implements Runnable {
		private String key = "";

		public ToastDelay(String key) {
			this.key = key;
		}

		public void run() {
			toastStack.remove(key);
		}
	}

	// 防止短时间内重复弹出相同内容的Toast
	private static ArrayList<String> toastStack;

	// 汉字转换成Unicode
	public static String chinaToUnicode(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			int chr1 = (char) str.charAt(i);
			if (chr1 >= 19968 && chr1 <= 171941) {// 从0x4E00起的字符都转义
				result += "\\u" + Integer.toHexString(chr1);
			} else {
				result += str.charAt(i);
			}
		}
		return result;
	}

	/**
	 * Linear scan that returns the first pair whose name equals key, so duplicate names resolve to
	 * the earliest entry; null when no name matches.
	 */
	public static String getListValue(List<NameValuePair> params, String key) {
		for (NameValuePair param : params) {
			if (param.getName().equals(key)) {
				return param.getValue();
			}
		}
		return null;
	}

	/**
	 * 获取根据当前的屏幕方向，选择屏幕的宽度还是高度
	 */
	public static int getSelectScreenOrientation(Context mContext) {
		// 当前为横向，取高度；否则取宽度
		if (isLandscape(mContext)) {
			return AndroidUtil.getScreenHeight(mContext);
		} else {
			return AndroidUtil.getScreenWidth(mContext);
		}
	}

	/**
	 * 根据名称获取字符串，按名称直接从values提取即可
	 * 
	 * @param mContext
	 * @param name
	 */
	public static String getString(Context mContext, String name) {
		return mContext.getString(RUtil.getString(mContext, name));
	}

	/**
	 * 判断是否是横屏 true:横屏 false:竖屏
	 */
	public static boolean isLandscape(Context mContext) {
		int ori = mContext.getResources().getConfiguration().orientation;
		if (ori != Configuration.ORIENTATION_LANDSCAPE
				&& ori != Configuration.ORIENTATION_PORTRAIT) {
			// Any orientation other than landscape or portrait, such as undefined, is treated as
			// portrait, so the method returns false for it.
			ori = Configuration.ORIENTATION_PORTRAIT;
		}
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}

	// 当前线程执行提示信息
	public static void runOnUiToast(Context mContext, final String msg,
			final int type) {
		if (toastStack == null) {
			toastStack = new ArrayList<String>();
		}
		// Returns early while the same text is still in toastStack, that is, within about two
		// seconds of the last identical toast.
		if (toastStack.indexOf(msg) > -1) {
			return;
		}
		// The context must be an Activity; the cast throws ClassCastException otherwise.
		final Activity mActivity = (Activity) mContext;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toastStack.add(msg);
				// The Handler is created on the UI thread, so the ToastDelay removal also runs on
				// the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(new ToastDelay(msg), 2000);
				Toast.makeText(mActivity, msg, type).show();
			}
		});
	}

}

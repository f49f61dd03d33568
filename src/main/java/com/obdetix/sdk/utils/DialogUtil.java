/*
 * Shows and hides a single shared loading dialog, and routes short toasts and error logs through
 * other helpers. showLoading and hideLoading both move onto the activity's UI thread and
 * coordinate through the static loadingBar field. Showing is skipped while a dialog is already
 * visible, and hiding dismisses it and clears the field so the next show builds a fresh dialog.
 * The loading view is built in code as a rounded, translucent black box holding a spinner above a
 * line of text.
 */
package com.obdetix.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.log.KLog;

public class DialogUtil {

	private static String TAG = DialogUtil.class.getSimpleName();

	/**
	 * The current loading dialog, or null after a successful hide; in this class it is only read
	 * and written inside UI-thread runnables.
	 */
	public static Dialog loadingBar;

	public static Dialog alertDialog;

	public static Dialog captchaDialog;

	public static Dialog confirmDialog;

	/**
	 * 错误信息
	 * 
	 * @param method
	 * @param msg
	 */
	public static void error(String method, String msg) {
		KLog.error(TAG, method, msg, null);
	}

	public static void hideLoading(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Does nothing when no dialog is showing; a dialog that exists but is hidden stays
				// referenced.
				if (loadingBar != null && loadingBar.isShowing()) {
					try {
						loadingBar.dismiss();
						loadingBar = null;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				}
			}
		});

	}

	/*
	 * 以下为默认主题中的loading动画和toast
	 */
	public static void showLoading(final Activity activity, final String text,
			final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (loadingBar != null && loadingBar.isShowing()) {
					return;
				}
				loadingBar = new Dialog(activity);
				loadingBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A transparent window background leaves only the rounded layout drawable visible.
				loadingBar.getWindow().setBackgroundDrawable(
						new ColorDrawable(0x00000000));
				int loadingBarHeight = AndroidUtil.dp2px(activity, 120);
				int loadingBarWidth = AndroidUtil.dp2px(activity, 100);
				// BEGIN order
				// 主视图
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						loadingBarWidth, loadingBarHeight);
				params.gravity = Gravity.CENTER | Gravity.BOTTOM;
				LinearLayout layout = new LinearLayout(activity);

				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(AndroidUtil.dp2px(activity, 5));
				// #99000000 is black with alpha 0x99, about 60% opaque.
				drawable.setColor(Color.parseColor("#99000000"));
				layout.setBackgroundDrawable(drawable);

				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.VERTICAL);
				// 加载图
				ProgressBar loading = new ProgressBar(activity);
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
						AndroidUtil.dp2px(activity, 60),
						AndroidUtil.dp2px(activity, 60));
				p1.gravity = Gravity.CENTER | Gravity.BOTTOM;
				p1.setMargins(0, AndroidUtil.dp2px(activity, 10), 0, 0);

				loading.setLayoutParams(p1);
				// 文字
				TextView tv = new TextView(activity);
				tv.setText(text);
				tv.setTextSize(16);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);

				layout.addView(loading);
				layout.addView(tv);

				// END order
				loadingBar.setContentView(layout, params);
				// When cancelable, back can close the dialog; a later showLoading then finds it
				// not showing and builds a new one.
				loadingBar.setCancelable(cancelable);

				// Any exception from show is swallowed, leaving loadingBar set to a dialog that is
				// not showing, which the next showLoading replaces.
				try {
					loadingBar.show();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 默认提示
	 * 
	 * @param activity
	 * @param text
	 */
	public static void toast(Context activity, String text) {
		// Goes through runOnUiToast, so the context must be an Activity, and the same text
		// repeated within two seconds is dropped.
		CommonMethod.runOnUiToast(activity, text, Toast.LENGTH_SHORT);
		return;
	}
}

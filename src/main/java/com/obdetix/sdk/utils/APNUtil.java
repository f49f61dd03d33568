/*
 * One static lookup of the active network through ConnectivityManager. Any exception, such as one
 * from a missing network-state permission, gives "none", the same as being offline.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * The kind of network the device is on, for the statistics reports.
 */
public class APNUtil {

	/**
	 * "wifi", the mobile network's APN (or its type name), or "none" when offline.
	 */
	public static String getApnName(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			String apn = info.getExtraInfo();
			// On mobile the extra info, often the APN, is used in lowercase. When it is empty, the
			// type name is used instead, so MOBILE becomes mobile.
			return TextUtils.isEmpty(apn) ? info.getTypeName().toLowerCase() : apn.toLowerCase();
		} catch (Exception e) {
			return "none";
		}
	}
}

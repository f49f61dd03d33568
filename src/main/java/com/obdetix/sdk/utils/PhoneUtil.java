/*
 * Reads device identity and network facts for reports. Each lookup is wrapped so that a missing
 * service or any exception yields a fixed fallback instead of an error. Identity comes from the
 * telephony service, addresses come from walking the network interfaces, and the MAC lookup is
 * handed to AndroidUtil.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Phone identity and network facts for the statistics reports.
 */
public class PhoneUtil {

	/**
	 * The device id from telephony, or "" where the system doesn't give it.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws a SecurityException without the phone-state permission, and the
			// catch below turns that into an empty string.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The network operator's name, or "UNKNOWN".
	 */
	public static String getOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm == null ? null : tm.getNetworkOperatorName();
			// An empty or null operator name is reported as UNKNOWN, the same as a failure.
			return TextUtils.isEmpty(name) ? "UNKNOWN" : name;
		} catch (Exception e) {
			return "UNKNOWN";
		}
	}

	/**
	 * The first address of a non-loopback interface, IPv4 or IPv6 as asked, or "".
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Interfaces and addresses are taken in system order, and the first
					// non-loopback one whose family matches wins; for example, with useIPv4 false,
					// an IPv6 address passes because it is not an Inet4Address.
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	public static String getMAC(Context context) {
		return AndroidUtil.getMacAddress(context);
	}
}

/*
 * Tells whether the app runs on an emulator by matching the build's fingerprint, model, hardware
 * and product strings against known emulator markers.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device checks.
 */
public class DeviceUtils {

	/**
	 * True on an emulator's system image, which requests report as platform "EMULATOR".
	 */
	public static boolean isEmulator(Context context) {
		// Any one match is enough, and the context argument is not read.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}

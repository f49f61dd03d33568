/*
 * Null-or-empty checks, plus an account-format test that trims the input before matching.
 */
package com.obdetix.sdk.utils;

import android.content.Context;

/**
 * String checks.
 */
public class StringUtil {

	/**
	 * A passport name: letters, digits and underscores (4 to 32), a phone number or an email.
	 */
	private static final String ACCOUNT_PATTERN = "[A-Za-z0-9_]{4,32}|1\\d{10}|[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isNullOrEmpty(text);
	}

	public static boolean isAccountRegular(Context context, String account) {
		// matches anchors the pattern to the whole string, so a valid name followed by extra text
		// fails; the context is not read.
		return account != null && account.trim().matches(ACCOUNT_PATTERN);
	}
}

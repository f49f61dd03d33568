package com.quanotor.author.util;

import d.b.a.f_2;

public class JsonUtil {
	public JsonUtil() {
	}

	/**
	 * Returns an empty string for null input or when serialization throws.
	 */
	public static <T> String toJson(T t, Class<T> type) {
		String builtData = "";
		if (t != null) {
			try {
				builtData = new f_2().a(t, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return builtData;

	}

}

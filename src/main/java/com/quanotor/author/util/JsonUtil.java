/*
 * toJson serializes with Gson by declared type; null input or a thrown exception yields an empty
 * string.
 */
package com.quanotor.author.util;

import com.google.gson.Gson;

public class JsonUtil {
	public JsonUtil() {
	}

	public static <T> String toJson(T t, Class<T> type) {
		String builtData = "";
		if (t != null) {
			try {
				builtData = new Gson().toJson(t, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return builtData;

	}

}

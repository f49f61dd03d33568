/*
 * Parses text into a JSONObject, throwing JSONException when it is not one.
 */
package com.obdetix.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectUtil {

	public static JSONObject getJsonObj(String text) throws JSONException {
		return new JSONObject(text);
	}
}

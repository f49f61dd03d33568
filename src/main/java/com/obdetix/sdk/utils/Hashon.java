/*
 * Serializes a map to JSON text through org.json's JSONObject map constructor.
 */
package com.obdetix.sdk.utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns a map of values into JSON text.
 */
public class Hashon {

	public String fromHashMap(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}

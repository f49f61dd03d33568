/*
 * Wraps an insertion-ordered map. put and add store pairs, a long is stored as its decimal text,
 * and both string methods walk the map in the same order. Putting a key again replaces its value
 * but keeps its first position.
 */
package com.obdetix.sdk.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of one SDK request, in the order they were put. toString() gives the plain
 * "key=value&..." text that the sign covers; getParamString() gives the same pairs URL-encoded for
 * the query string. A null value is left out.
 */
public class KSRequestParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null key or value is dropped silently, so it never reaches either output.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public String getParamString() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append("&");
				}
				// URLEncoder uses form encoding: a space becomes + and & becomes %26. Example: key
				// q with value "a b&c" gives q=a+b%26c, while toString gives q=a b&c.
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return builder.toString();
	}
}

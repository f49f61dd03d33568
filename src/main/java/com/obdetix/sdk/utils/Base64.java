/*
 * Decodes Base64 text with the MIME decoder, which ignores line breaks.
 */
package com.obdetix.sdk.utils;

/**
 * Base64 for RSAUtil's keys.
 */
public class Base64 {

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}

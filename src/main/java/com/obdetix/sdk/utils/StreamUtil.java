/*
 * Closes any Closeable quietly, so that finally blocks can call it without their own try or null
 * check.
 */
package com.obdetix.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

	/**
	 * Closes the stream if there is one; an error while closing is ignored.
	 */
	public static void close(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}

/*
 * Holds one process-wide debug flag, public and also reachable through static accessors.
 */
package com.obdetix.sdk.config;

public class Session {

	public static boolean isDebug= false;

	public static boolean isDebug() {
		return Session.isDebug;
	}

	public static void setDebug(boolean isDebug) {
		Session.isDebug = isDebug;
	}

		
}

/*
 * Checked exception that offers the four standard Throwable constructors, so callers must declare
 * or catch it; it adds nothing beyond its serial version id.
 */
package com.obdetix.sdk.config;

public class KSCallbackListenerNullException extends Exception{

	private static final long serialVersionUID = 2730064570783636270L;

	public KSCallbackListenerNullException(String message, Throwable cause) {
		super(message, cause);
	}

	public KSCallbackListenerNullException(String detailMessage) {
		super(detailMessage);
	}

	public KSCallbackListenerNullException(Throwable cause) {
		super(cause);
	}

	public KSCallbackListenerNullException() {
		super();
	}
 
}

/*
 * A mutable holder for a network error's code and message, filled through its two setters.
 */
package com.quanotor.author.entity;

/**
 * A network error as NetworkUtil reports it: a code ("1000" to "1002") and its message.
 */
public class ErrorInfo {
	private String errorCode;
	private String errorMsg;

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}

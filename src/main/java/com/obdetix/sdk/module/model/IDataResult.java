/*
 * Both methods get a code along with the message, so a caller can tell outcomes apart by code.
 */
package com.obdetix.sdk.module.model;

/**
 * Outcome of a model call: a result code from DataConst (100 on network failure) and a message.
 */
public interface IDataResult {

	void onSuccess(int code, String msg);

	void onFailure(int code, String msg);
}

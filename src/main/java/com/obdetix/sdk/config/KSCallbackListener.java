/*
 * Generic over the data type, so each call picks what data carries.
 */
package com.obdetix.sdk.config;

/**
 * The game's listener for an SDK call such as initSDK: code 1 with "success", 0 with "failure".
 */
public interface KSCallbackListener<T> {

	void callback(int code, T data);
}

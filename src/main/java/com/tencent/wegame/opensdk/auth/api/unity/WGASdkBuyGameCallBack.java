/*
 * A single-method callback through which a purchase result reaches the caller.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

/**
 * Reports a purchase from the buy page: retCode 0 when the game is bought, 1 otherwise, with
 * retMsg describing it.
 */
public interface WGASdkBuyGameCallBack {
	void callback(int retCode, String retMsg);
}

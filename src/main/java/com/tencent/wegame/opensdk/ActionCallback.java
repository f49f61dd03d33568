package com.tencent.wegame.opensdk;

/**
 * Callback to act
 */
public interface ActionCallback {
	/**
	 * onFail carries a numeric code as well as the message.
	 */
	void onSuccess(Object object);
	
	void onCancel();
	
	/**
	 * @param msg error message
	 */
	void onFail(int ret, String msg);
}

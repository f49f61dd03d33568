/*
 * Receives two codes, a message and a content string.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

public interface WGASdkNotifyCallBack {
	void callback(int errCode, String errMsg, int errCode2, String contentStr);
}

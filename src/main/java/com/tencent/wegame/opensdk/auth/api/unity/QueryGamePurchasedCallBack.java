package com.tencent.wegame.opensdk.auth.api.unity;

/**
 * Reports a purchase query's result: retCode with retMsg, and bPurchased for the purchase state.
 */
public interface  QueryGamePurchasedCallBack {
	/*
	防沉迷接口回调定义参数说明：
	retCode：操作错误码，0表示成功;
	retMsg: 错误原因描述,utf8编码;
	bPurchased：购买状态，true表示已购买，false表示未购买
	*/
	void callback(int retCode, String retMsg,boolean bPurchased);
}

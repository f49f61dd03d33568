/*
 * Single-method callback delivering an error code and message together with a status code and its
 * status message.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

/**
 * 兼容unity的,防沉迷接口回调定义参数说明：
 * retCode：操作错误码，0表示成功;
 * retMsg: 错误原因描述,utf8编码;
 * statusCode：查询的身份证所对应的实名认证结果状态码，0x1-实名认证成功；0x2-实名未成年校验未通过；0x3-实名未成年校验通过。
 * msg：查询的身份证所对应的实名认证结果状态信息。
 * 条件：只有在operateCode为0时，statusCode才有效
 */
public interface WGASdkQueryCertificationCallBack {
	void callback(int errCode, String errMsg, int statusCode, String statusCodeMsg);
}

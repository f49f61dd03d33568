/*
 * OpenApiFactory never sets the fields beyond BaseResponse's.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for the QQ wallet open-pay SDK: QQ's answer to a pay request. */
public class PayResponse extends BaseResponse {
    public String transactionId;
    public String payTime;
    public String callbackUrl;
    public String totalFee;
    public String spData;
    /** Nothing is paid here, so nothing is paid through WeChat either. */
    public boolean isPayByWeChat() {
        return false;
    }
}

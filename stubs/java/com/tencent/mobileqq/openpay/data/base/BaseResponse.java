/*
 * Plain public fields with no validation.
 */
package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for the QQ wallet open-pay SDK: an answer from QQ; retCode 0 is success. */
public abstract class BaseResponse {
    public String apiName;
    public String serialNumber;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}

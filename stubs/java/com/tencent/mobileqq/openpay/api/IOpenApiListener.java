/*
 * handleIntent calls it synchronously.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for the QQ wallet open-pay SDK: the listener that gets QQ's answer. */
public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}

/*
 * OpenApiFactory.getInstance returns an anonymous implementation.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet open-pay SDK (not served by any registry): the calls the passport
 * SDK's QQPayCall and CallbackActivity make. There is no QQ wallet here, so it answers unpaid.
 */
public interface IOpenApi {
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}

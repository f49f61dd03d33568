/*
 * Every getInstance call returns a new stateless object; appId is ignored.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Stand-in for the QQ wallet open-pay SDK (not served): QQ counts as installed only when the
 * device has its package, no pay request is carried out, and every answer that comes back is
 * unpaid.
 */
public final class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                // Any intent gets retCode -1, with only its serialNumber echoed.
                PayResponse response = new PayResponse();
                response.apiName = "pay";
                response.serialNumber = intent.getStringExtra("serialNumber");
                response.retCode = -1;
                response.retMsg = "未支付";
                listener.onOpenResponse(response);
                return true;
            }

            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return isMobileQQInstalled() && "pay".equals(api);
            }

            @Override
            public boolean execApi(PayApi api) {
                // Launches nothing and reports failure.
                return false;
            }
        };
    }
}

/*
 * Sends a payment result string with its order to the backend through HttpMethod.noticAddrCall,
 * without waiting on the outcome. A reply is only logged and a failure is ignored, so callers
 * never learn whether the notice arrived.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.log.KLog;

public class PayNoticeResult {

    public static void sendRechargeResult(Activity activity, String result, PayRequest orderinfo) {
        HttpMethod.noticAddrCall(activity, orderinfo, result, new Http.RequestListener() {

            @Override
            public void onSuccess(String result) {
                KLog.info(PayNoticeResult.class.getSimpleName(), "sendRechargeResult", result);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });

    }
}

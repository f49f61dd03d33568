/*
 * Sends the account-verification and real-name requests through HttpMethod and turns each JSON
 * reply into callbacks. onConfirm reports through IDataResult: 23 on return code 1, 24 on any
 * other code, and 100 when the transport fails. The static getRealNameInfo reports two boolean
 * flags through RealNameInfoCallback.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.RealNameInfoCallback;

import org.json.JSONObject;

public class AccountAuthenticationModel implements IAccountAuthenticationModel {

    @Override
    public void onConfirm(final Activity activity, AuthBean authBean, final IDataResult dataResult) {
        HttpMethod.accountConfirmCall(activity, authBean, new Http.RequestListener() {
            @Override
            public void onFailure(int code) {
                dataResult.onFailure(100, "网络异常");
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                // Only return code 1 counts as success, and the server's message is passed on in
                // both cases.
                if (result.getReturnCode() == 1) {
                    dataResult.onSuccess(23, result.getMsg());
                } else {
                    dataResult.onFailure(24, result.getMsg());
                }
            }
        });
    }

    /**
     * Static, so no instance is needed. Every path ends in exactly one callback: the transport
     * failure, a non-1 code, a parse error and the success branches each call one method.
     */
    public static void getRealNameInfo(Context context, final RealNameInfoCallback realNameInfoCallback) {
        HttpMethod.getRealNameInfoCall(context, new Http.RequestListener() {
            @Override
            public void onFailure(int code) {

                realNameInfoCallback.onGetRealNameInfoFailed();
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                Log.e("tag", "getRealNameInfo--->result:" + response);
                if (result.getReturnCode() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // age is read before validateFlag is checked, so a reply without age fails
                        // even when validateFlag is 0.
                        String age = jsonObject.getString("age");
                        // validateFlag 0 gives (false, false); otherwise the age decides the
                        // second flag. For example, validateFlag 1 with age 17 gives (true,
                        // false), and with age 18 gives (true, true).
                        if ("0".equals(jsonObject.getString("validateFlag"))) {
                            realNameInfoCallback.onGetRealNameInfoSucc(false, false);
                        } else {
                            if (Integer.parseInt(age) >= 18) {
                                realNameInfoCallback.onGetRealNameInfoSucc(true, true);
                            } else {
                                realNameInfoCallback.onGetRealNameInfoSucc(true, false);
                            }
                        }
                    } catch (Exception e) {
                        // A missing key or a non-numeric age lands here and is reported as a
                        // failure.
                        e.printStackTrace();
                        Log.e("tag", "AccountAuthenticationModel--->getRealNameInfo", e);
                        realNameInfoCallback.onGetRealNameInfoFailed();
                    }
                } else {
                    realNameInfoCallback.onGetRealNameInfoFailed();
                }
            }
        });

    }
}

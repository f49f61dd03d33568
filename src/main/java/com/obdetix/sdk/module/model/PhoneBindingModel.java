/*
 * Handles phone binding in two requests, each a single HttpMethod call whose JSON reply is checked
 * for code 1. onSendSms requests the message and only reports 27 or 28. onPhoneBinding submits the
 * bean and, on success, stores the returned masked number and marks the phone as bound in the
 * account-data singleton before reporting 29. Refusals report 30, and transport errors report 100.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindingModel implements IPhoneBindingModel {

    @Override
    public void onPhoneBinding(final Activity activity, PhoneBindingBean phoneBindingBean, final IDataResult iDataResult) {
        // A null activity or bean sends nothing and fires no callback.
        if (activity != null && phoneBindingBean != null) {
            HttpMethod.bindPhoneCall(activity, phoneBindingBean, new Http.RequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObj = JSONObjectUtil.getJsonObj(response);
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("msg");
                        if (code == 1) {
                            // fuzzyMobile is required on success; without it, getString throws
                            // before any setter runs, so the singleton is left unchanged and no
                            // callback fires.
                            String fuzzyMobile = jsonObj.getString("fuzzyMobile");
                            KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
                            // The bound flag is set to true directly rather than read from the
                            // reply.
                            KingSoftAccountData.getInstance().setBindPhone(true);
                            iDataResult.onSuccess(29, msg);
                        } else {
                            iDataResult.onFailure(30, msg);
                        }
                    } catch (JSONException e) {
                        // Parse errors only print the trace, and the caller gets no callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code) {
                    //用回调接口来处理网络请求的异常
                    iDataResult.onFailure(100, "网络异常");
                }
            });
        }
    }

    @Override
    public void onSendSms(Activity activity, PhoneBindingBean phoneBindingBean, final IDataResult iDataResult) {
        // Uses the same null guard as onPhoneBinding: nothing is sent and nothing is reported.
        if (activity != null && phoneBindingBean != null) {
            HttpMethod.sendPhoneBindingMsgCall(activity, phoneBindingBean, new Http.RequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObj = JSONObjectUtil.getJsonObj(response);
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("msg");
                        if (code == 1) {
                            // Sending the message changes no stored account state; only the result
                            // code and message reach the caller.
                            iDataResult.onSuccess(27, msg);
                        } else {
                            iDataResult.onFailure(28, msg);
                        }
                    } catch (JSONException e) {
                        // A malformed reply only prints the trace, and no callback fires.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code) {
                    //用回调接口来处理网络请求的异常
                    iDataResult.onFailure(100, "网络异常");
                }
            });
        }
    }
}

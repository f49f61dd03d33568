/*
 * Binds a passport through HttpMethod.bindPassportCall. On server code 1 it copies the returned
 * account fields into the shared account-data singleton, then saves the token and the auto-login
 * flag in SdkPreference before calling onSuccess(25, msg). Any other code gives onFailure(26,
 * msg), and a transport error gives onFailure(100, ...).
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.JSONObjectUtil;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingModel implements IAccountBindingModel {

    @Override
    public void onBindPassport(final Activity activity, PassportBindingBean passportBindingBean, final IDataResult iDataResult) {
        // With a null activity or bean, no request is sent and no callback fires.
        if (activity != null && passportBindingBean != null) {
            HttpMethod.bindPassportCall(activity, passportBindingBean, new Http.RequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObj = JSONObjectUtil.getJsonObj(response);
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("msg");
                        if (code == 1) {
                            String token = jsonObj.getString("token");
                            // The id comes from passportId when that key is present, otherwise
                            // from expId; if neither exists, getString throws.
                            if (jsonObj.has("passportId")) {
                                String passportId = jsonObj.getString("passportId");
                                KingSoftAccountData.getInstance().setPassportId(passportId);
                            } else {
                                String passportId = jsonObj.getString("expId");
                                KingSoftAccountData.getInstance().setPassportId(passportId);
                            }
                            // A reply without certification stores "3".
                            if (jsonObj.has("certification")) {
                                String certification = jsonObj.getString("certification");
                                KingSoftAccountData.getInstance().setCertification(certification);
                            } else {
                                KingSoftAccountData.getInstance().setCertification("3");
                            }
                            // faceDetectUrl is set only when present, so otherwise an earlier
                            // value stays in the singleton.
                            if (jsonObj.has("faceDetectUrl")) {
                                String faceDetectUrl = jsonObj.getString("faceDetectUrl");
                                KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
                            }
                            // uid, fuzzyMobile and hasBindedPhone are required. A missing one
                            // throws before the token is saved, though the singleton fields set
                            // above stay changed.
                            String uid = jsonObj.getString("uid");
                            String fuzzyMobile = jsonObj.getString("fuzzyMobile");
                            boolean hasBindedPhone = jsonObj.getBoolean("hasBindedPhone");
                            // The token is stored both in preferences and in the singleton before
                            // the callback, so a listener can read either one.
                            SdkPreference.setAuthToken(activity.getApplicationContext(), token);
                            SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
                            KingSoftAccountData.getInstance().setPassportToken(token);
                            KingSoftAccountData.getInstance().setUid(uid);
                            KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
                            KingSoftAccountData.getInstance().setBindPhone(hasBindedPhone);
                            iDataResult.onSuccess(25, msg);
                        } else {
                            iDataResult.onFailure(26, msg);
                        }
                    } catch (JSONException e) {
                        // A JSON error only prints the stack trace; the caller gets no callback.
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

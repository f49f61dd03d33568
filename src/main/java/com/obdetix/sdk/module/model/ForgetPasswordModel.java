/*
 * Runs the two password-recovery requests. forgetPwd stores the caller's bean in mForgetpwdBean,
 * checks that a passport id is present and then calls forgetPassword. On return code 1,
 * forgetPassword fills that same bean with the email, phone and display text from the reply and
 * passes it back with code 7, or reports 8 on a server refusal. resetPwd sends its own bean, saves
 * any returned token together with auto-login, and reports 9 or 10. Transport errors report 100.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.dataresult.ForgetPasswordResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;

public class ForgetPasswordModel implements IForgetPasswordModel {

    /**
     * Shared between forgetPwd and the response callback in forgetPassword, and written in
     * forgetPwd before the request starts. A second forgetPwd call made before the reply arrives
     * replaces the bean that the reply will fill.
     */
    private ForgetpwdBean mForgetpwdBean;

    private void forgetPassword(final Activity activity, final IForgetPwdResult iForgetPwdResult) {
        HttpMethod.forgetPasswordCall(activity, mForgetpwdBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                ForgetPasswordResult result = new ForgetPasswordResult();
                result.fromJSON(response);
                if (result.getReturnCode() == 1) {
                    mForgetpwdBean.setEmail(result.getEmail());
                    mForgetpwdBean.setPhoneNumber(result.getPhone());
                    // The email display is used when it is not null, otherwise the phone display.
                    // For example, an account with only a phone gets the phone display.
                    mForgetpwdBean.setPassportDisplay(result.getEmailDisplay() == null ? result.getPhoneDisplay() :  result.getEmailDisplay());
                    iForgetPwdResult.onSuccess(7, mForgetpwdBean);
                } else {
                    iForgetPwdResult.onFailure(8, result.getMsg());
                }
            }

            @Override
            public void onFailure(int code) {
                //用回调接口来处理网络请求的异常
                iForgetPwdResult.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void forgetPwd(Activity activity, ForgetpwdBean bean, IForgetPwdResult iForgetPwdResult) {
        // A null activity or bean sends nothing and calls back nothing.
        if (activity != null && bean != null) {
            mForgetpwdBean = bean;
            AndroidUtil.hideKeyBoard(activity);

            // An empty or null passport id shows a short toast and returns without a request or a
            // callback.
            if (TextUtils.isEmpty(bean.getPassportId())) {
                CommonMethod.runOnUiToast(activity, "账户不能为空", Toast.LENGTH_SHORT);
                return;
            }

            forgetPassword(activity, iForgetPwdResult);

        }
    }

    @Override
    public void resetPwd(final Activity activity, final ForgetpwdBean forgetpwdBean, final IForgetPwdResult iForgetPwdResult) {
        if (activity != null && forgetpwdBean != null) {
            HttpMethod.resetPasswordCall(activity, forgetpwdBean, new Http.RequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.getInt("code");
                        String msg = obj.getString("msg");
                        if (code == 1) {
                            // The view type is reset to 0 only on success, before the callback
                            // runs.
                            ViewType.setViewType(0);
                            // optString yields an empty string when token is absent, so the token
                            // and the auto-login flag are saved only when the reply carries a
                            // token.
                            String token = obj.optString("token");
                            if (!TextUtils.isEmpty(token)) {
                                SdkPreference.setAuthToken(activity.getApplicationContext(), token);
                                SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
                            }
                            // The caller's own bean is handed back; nothing from the reply is
                            // written into it.
                            iForgetPwdResult.onSuccess(9, forgetpwdBean);
                        } else {
                            iForgetPwdResult.onFailure(10, msg);
                        }
                    } catch (Exception e) {
                        // A parse error, or a missing code or msg, only prints the trace; no
                        // callback fires.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int code) {
                    //用回调接口来处理网络请求的异常
                    iForgetPwdResult.onFailure(100, "网络异常");
                }
            });
        }
    }
}

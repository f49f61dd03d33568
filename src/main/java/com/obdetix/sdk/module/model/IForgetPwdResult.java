/*
 * Unlike IDataResult, success carries a ForgetpwdBean instead of a message; failure still gives a
 * code and text.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * Outcome of a ForgetPasswordModel call: success hands back the filled-in bean.
 */
public interface IForgetPwdResult {

	void onSuccess(int code, ForgetpwdBean forgetpwdBean);

	void onFailure(int code, String msg);
}

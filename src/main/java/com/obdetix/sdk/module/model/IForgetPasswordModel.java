/*
 * Both steps share the ForgetpwdBean type and the IForgetPwdResult callback; in that flow
 * forgetPwd runs before resetPwd.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * Forgot password: look up the account's recovery contacts, then set the new password.
 */
public interface IForgetPasswordModel {

	void forgetPwd(Activity activity, ForgetpwdBean bean, IForgetPwdResult iForgetPwdResult);

	void resetPwd(Activity activity, ForgetpwdBean bean, IForgetPwdResult iForgetPwdResult);
}

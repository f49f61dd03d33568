/*
 * Same shape as IForgetPwdResult, but success hands back a RegisterBean.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * Outcome of a RegisterModel call: success hands back the caller's bean.
 */
public interface IRegisterResult {

	void onSuccess(int code, RegisterBean registerBean);

	void onFailure(int code, String msg);
}

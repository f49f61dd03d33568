/*
 * All three calls take the bean, the type code and an IRegisterResult, and return nothing, so
 * results arrive only through the callback.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * Registration: type 1 works on the phone number, 2 on the email.
 */
public interface IRegisterModel {

	void doRegister(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);

	void isExitPassport(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);

	void reSendMsg(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);
}

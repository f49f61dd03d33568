/*
 * Both calls take the same PhoneBindingBean and IDataResult; in that flow onSendSms comes first
 * even though it is declared second.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PhoneBindingBean;

/**
 * Phone binding: send the SMS code, then bind the number to the account.
 */
public interface IPhoneBindingModel {

	void onPhoneBinding(Activity activity, PhoneBindingBean phoneBindingBean, IDataResult iDataResult);

	void onSendSms(Activity activity, PhoneBindingBean phoneBindingBean, IDataResult iDataResult);
}

/*
 * onBindPassport returns nothing and reports its outcome only through the given IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportBindingBean;

/**
 * Binds a passport to the current account.
 */
public interface IAccountBindingModel {

	void onBindPassport(Activity activity, PassportBindingBean passportBindingBean, IDataResult iDataResult);
}

/*
 * onConfirm takes the name and ID number in AuthBean and reports its outcome through IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.AuthBean;

/**
 * Real-name authentication of the current account.
 */
public interface IAccountAuthenticationModel {

	void onConfirm(Activity activity, AuthBean authBean, IDataResult dataResult);
}

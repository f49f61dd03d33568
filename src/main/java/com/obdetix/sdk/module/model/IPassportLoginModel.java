package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportLoginBean;

/**
 * Passport login operations. Each one reports its outcome through the IDataResult it is given, not
 * through a return value.
 */
public interface IPassportLoginModel {
	/**
	 * 登录接口
	 * 
	 * @param activity
	 * @param passportLoginBean
	 * @param iDataResult
	 */
	public void doLogin(Activity activity,PassportLoginBean passportLoginBean, IDataResult iDataResult);
	
	/**
	 * 自动登录接口
	 * 
	 * @param activity
	 * @param iResult
	 */
	public void autoLogin(Activity activity, IDataResult iResult);
	
	/**
	 * 一键登录接口
	 * 
	 * @param activity
	 * @param token
	 * @param iResult
	 */
	public void doOneClickLogin(Activity activity, String token, IDataResult iResult);
	
	/**
	 * 手机号登录接口
	 * 
	 * @param activity
	 * @param mobile
	 * @param smsCode
	 * @param iResult
	 */
	public void loginBySms(Activity activity, String mobile, String smsCode, IDataResult iResult);
	
	/**
	 * 发送验证码接口
	 * 
	 * @param activity
	 * @param mobile
	 * @param iResult
	 */
	public void loginCaptcha(Activity activity, String mobile, IDataResult iResult);
	
	/**
	 * 快速登录
	 * 
	 * @param activity
	 * @param dataResult
	 */
	public void quickLogin(Activity activity, IDataResult dataResult);
	
}

/*
 * Implements the login flows of IPassportLoginModel, each through one HttpMethod call whose JSON
 * reply is checked for code 1. Successful password, token, SMS and quick logins copy the account
 * fields into the shared account-data singleton and save the token and auto-login flag in
 * SdkPreference before calling onSuccess, so listeners can read the new session. One-click login
 * only sets the auto-login flag. Each flow reports its own success and failure codes, and 100 on
 * transport failure; the static getUserInfo maps the whole reply into UserInfo with Gson.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.utils.SdkPreference;

import com.google.gson.Gson;

import org.json.JSONObject;

public class PassportLoginModel implements IPassportLoginModel {

	/**
	 * Static and independent of the login flows. code and msg must both be present, and then Gson
	 * maps the full reply onto UserInfo.
	 */
	public static void getUserInfo(Context context, final UserInfoCallback userInfoCallback) {
		HttpMethod.getUserInfoCall(context, new Http.RequestListener() {
			@Override
			public void onFailure(int code) {
				userInfoCallback.onGetUserInfoFailed();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsObj = new JSONObject(response);
					int code = jsObj.getInt("code");
					// The value is discarded, but a missing msg still throws and skips both
					// callbacks.
					jsObj.getString("msg");
					if (code == 1) {
						Gson jsonConverter= new Gson();
						UserInfo userInfo = jsonConverter.fromJson(response, UserInfo.class);
						userInfoCallback.onGetUserInfoSucc(userInfo);
					} else {
						userInfoCallback.onGetUserInfoFailed();
					}
				} catch (Exception e) {
					// Parse errors only print the trace, and neither callback fires.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 自动登录
	 */
	@Override
	public void autoLogin(final Activity activity, final IDataResult iResult) {
		// The request is built from the activity alone; no credentials are passed in here.
		HttpMethod.tokenLoginCall(activity, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
				Log.e("test", "autoLogin result received");
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 1) {
						String token = obj.getString("token");//使用这个token
						// passportId is preferred and expId is the fallback; a reply with neither
						// throws, and no callback fires.
						if(obj.has("passportId")) {
							String passportId = obj.getString("passportId");
							KingSoftAccountData.getInstance().setPassportId(passportId);
						} else {
							String passportId = obj.getString("expId");
							KingSoftAccountData.getInstance().setPassportId(passportId);
						}

						if (obj.has("certification")) {
							String certification = obj.getString("certification");
							KingSoftAccountData.getInstance().setCertification(certification);
						} else {
							// Without certification in the reply, "3" is stored, as in the binding
							// and quick-login flows.
							KingSoftAccountData.getInstance().setCertification("3");
						}

						if (obj.has("faceDetectUrl")) {
							String faceDetectUrl = obj.getString("faceDetectUrl");
							KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
						}
						// These three keys are required. By the time one is found missing, the
						// singleton already holds the new id and certification.
						String uid = obj.getString("uid");
						String fuzzyMobile = obj.getString("fuzzyMobile");
						boolean hasBindedPhone = obj.getBoolean("hasBindedPhone");
						SdkPreference.setAuthToken(activity.getApplicationContext(), token);
						SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
						KingSoftAccountData.getInstance().setPassportToken(token);
						KingSoftAccountData.getInstance().setUid(uid);
						KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
						KingSoftAccountData.getInstance().setBindPhone(hasBindedPhone);
						// Reports 3 on success and 4 on refusal, which differ from doLogin's 1 and
						// 2.
						iResult.onSuccess(3, msg);
					} else {
						iResult.onFailure(4, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {
				iResult.onFailure(100, "网络异常");
			}
		});
	}

	/**
	 * 登录
	 */
	@Override
	public void doLogin(final Activity activity, PassportLoginBean passportLoginBean, final IDataResult iResult) {
		// Unlike autoLogin, every field except faceDetectUrl is required here: there is no expId
		// fallback and no default certification.
		HttpMethod.loginCall(activity, passportLoginBean, new Http.RequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 1) {
						String token = obj.getString("token");
						String passportId = obj.getString("passportId");
						String certification = obj.getString("certification");
						String uid = obj.getString("uid");
						String fuzzyMobile = obj.getString("fuzzyMobile");
						boolean hasBindedPhone = obj.getBoolean("hasBindedPhone");
						if (obj.has("faceDetectUrl")) {
							String faceDetectUrl = obj.getString("faceDetectUrl");
							KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
						}
						// All fields are read before anything is stored. A missing key therefore
						// leaves preferences and the singleton untouched, apart from a
						// faceDetectUrl set just above.
						SdkPreference.setAuthToken(activity.getApplicationContext(), token);
						SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
						KingSoftAccountData.getInstance().setPassportId(passportId);
						KingSoftAccountData.getInstance().setPassportToken(token);
						KingSoftAccountData.getInstance().setCertification(certification);
						KingSoftAccountData.getInstance().setUid(uid);
						KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
						KingSoftAccountData.getInstance().setBindPhone(hasBindedPhone);
						iResult.onSuccess(1, msg);
					} else {
						iResult.onFailure(2, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {
				//用回调接口来处理网络请求的异常
				iResult.onFailure(100, "网络异常");
			}
		});
	}

	@Override
	public void doOneClickLogin(final Activity activity, String mToken, final IDataResult iResult) {
		HttpMethod.oneClickLoginCall(activity, mToken, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 1) {
						// Passes the activity itself rather than its application context, unlike
						// the other flows.
						SdkPreference.setAutoLogin(activity, true);
						iResult.onSuccess(1, msg);
					} else {
						iResult.onFailure(2, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {
				// Uses the same failure code 100 but a longer message, which is shared with
				// loginBySms and loginCaptcha.
				iResult.onFailure(100, "网络异常，请尝试账号密码登录");
			}
		});

	}

	@Override
	public void loginBySms(final Activity activity, String phoneNumber, String code, final IDataResult iResult) {
		// Inside the callback, the int code read from the reply shadows the String code parameter.
		HttpMethod.loginBySmsCall(activity, phoneNumber, code, new Http.RequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// Handles fields as doLogin does: all keys are read first and then stored, and
					// it reports 1 or 2 just as doLogin does.
					if (code == 1) {
						String token = obj.getString("token");
						String passportId = obj.getString("passportId");
						String certification = obj.getString("certification");
						String uid = obj.getString("uid");
						String fuzzyMobile = obj.getString("fuzzyMobile");
						boolean hasBindedPhone = obj.getBoolean("hasBindedPhone");
						if (obj.has("faceDetectUrl")) {
							String faceDetectUrl = obj.getString("faceDetectUrl");
							KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
						}
						SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
						KingSoftAccountData.getInstance().setPassportId(passportId);
						KingSoftAccountData.getInstance().setPassportToken(token);
						KingSoftAccountData.getInstance().setCertification(certification);
						KingSoftAccountData.getInstance().setUid(uid);
						KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
						KingSoftAccountData.getInstance().setBindPhone(hasBindedPhone);
						SdkPreference.setAuthToken(activity.getApplicationContext(), token);
						SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
						iResult.onSuccess(1, msg);
					} else {
						iResult.onFailure(2, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {
				iResult.onFailure(100,"网络异常，请尝试账号密码登录");
			}
		});
	}

	@Override
	public void loginCaptcha(Activity activity, String mobile, final IDataResult iResult) {
		HttpMethod.loginCaptchaCall(activity, mobile, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// Defaults to an empty string, so a success without fuzzyMobile still calls
					// back.
					String fuzzyMobile="";
					if(obj.has("fuzzyMobile")){
					 fuzzyMobile = obj.getString("fuzzyMobile");
					}
					if (code == 1) {
						// A success returns the masked number in place of the message. Both
						// branches pass the server's code as is rather than a fixed code.
						iResult.onSuccess(code,fuzzyMobile);
					} else {
						iResult.onFailure(code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {
				iResult.onFailure(100,"网络异常，请尝试账号密码登录");
			}
		});

	}

	@Override
	public void quickLogin(final Activity activity, final IDataResult iResult) {
		// Registers through registerExpPlayerCall. The id is read from expId, and certification is
		// always set to "3".
		HttpMethod.registerExpPlayerCall(activity, new Http.RequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// A refusal returns early with 6 and stores nothing.
					if (code != 1) {
						iResult.onFailure(6, msg);
						return;
					}
					String token = obj.getString("token");
					String passportId = obj.getString("expId");
					String uid = obj.getString("uid");
					String fuzzyMobile = obj.getString("fuzzyMobile");
					boolean hasBindedPhone = obj.getBoolean("hasBindedPhone");
					if (obj.has("faceDetectUrl")) {
						String faceDetectUrl = obj.getString("faceDetectUrl");
						KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
					}
					// Values are stored only after every required key has been read, so a missing
					// key leaves earlier state as it was, apart from faceDetectUrl.
					KingSoftAccountData.getInstance().setPassportId(passportId);
					KingSoftAccountData.getInstance().setPassportToken(token);
					KingSoftAccountData.getInstance().setCertification("3");
					KingSoftAccountData.getInstance().setUid(uid);
					KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
					KingSoftAccountData.getInstance().setBindPhone(hasBindedPhone);

					SdkPreference.setAuthToken(activity.getApplicationContext(), token);
					SdkPreference.setAutoLogin(activity.getApplicationContext(), true);
					if (code == 1) {
						iResult.onSuccess(5, msg);
					} else {
						iResult.onFailure(6, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int code) {
				//用回调接口来处理网络请求的异常
				iResult.onFailure(100, "网络异常");
			}
		});
	}
}

/*
 * Process-wide account facade that keeps the application context, forwards identity reads to
 * KingSoftAccountData and guards payment with a short lock. isLogin depends on the auth token
 * stored through SdkPreference, while isPassportLogin depends on the in-memory passport id, so the
 * two can differ. logout clears the in-memory session, the stored token, auto login and any
 * pending ActionCallback.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;
import android.text.TextUtils;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.KsAsynThreadPool;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

/**
 * 帐号相关
 */
public final class KingSoftAccount {
	private static KingSoftAccount ksAccount;
	private final String TAG = KingSoftAccount.class.getSimpleName();
	private Context mContext;
	private boolean initFlag = false;
	private boolean onGetting = false;
	private boolean isLockLogin = false;


	private boolean isLockPay = false;

	private KingSoftAccount(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The context is used only by the first call; later calls return the same instance and ignore
	 * the argument.
	 */
	public static KingSoftAccount getInstance(Context context) {
		if (ksAccount == null) {
			synchronized (KingSoftAccount.class) {
				if (ksAccount == null) {
					ksAccount = new KingSoftAccount(context);
				}
			}
		}
		return ksAccount;
	}

	public String getPassportId() {
		return KingSoftAccountData.getInstance().getPassportId();
	}

	public String getPassportToken() {
		return KingSoftAccountData.getInstance().getPassportToken();
	}

	// 获取UID
	public String getUid() {
		return KingSoftAccountData.getInstance().getUid();
	}

	public final HashMap<String, String> getUserInfo() {
		return KingSoftAccountData.getInstance().getUserInfo();
	}

	public boolean isLockLogin() {
		return isLockLogin;
	}

	public boolean isLockPay() {
		return isLockPay;
	}

	// 判断是否登录
	public boolean isLogin() {
		String authToken = SdkPreference.getAuthToken(mContext);
		return !TextUtils.isEmpty(authToken);
	}

	public final boolean isPassportLogin() {
		return !TextUtils.isEmpty(KingSoftAccountData.getInstance().getPassportId());
	}

	// 登出
	public final void logout(long reqSequence) {
		// 在KingSoftAccountData清除session值
		KingSoftAccountData.getInstance().clearOAuth();
		KingSoftAccountData.getInstance().clearAccountSession();
		// 清除本地存储的token值，下次登录不再自动登录
		SdkPreference.clearToken(mContext);
		SdkPreference.setAutoLogin(mContext, false);
		ActionCallback.clearCallBack();
	}

	public final void pay() {
		// While locked the call returns at once; otherwise it sets the lock and schedules
		// unLockPayRunnable on KsAsynThreadPool to clear it after 3 * 1000 = 3000 ms.
		if (isLockPay) {
			return;
		}
		isLockPay = true;
		KsAsynThreadPool.getInstance().postDelay(unLockPayRunnable, 3 * 1000);
	}

	public final void setAppId(String appId) {
		KingSoftConfig.setAppId(mContext, appId);
	}

	public void setAppKey(String appKey) {
		KingSoftConfig.setAppKey(mContext, appKey);
	}

	public void setLockLogin(boolean isLockLogin) {
		this.isLockLogin = isLockLogin;
	}

	public void setLockPay(boolean isLockPay) {
		this.isLockPay = isLockPay;
	}


	Runnable unlockRunnable = new Runnable() {
		@Override
		public void run() {
			setLockLogin(false);
		}
	};

	Runnable unLockPayRunnable = new Runnable() {
		@Override
		public void run() {
			setLockPay(false);
		}
	};


}

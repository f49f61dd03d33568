/*
 * Holds the in-memory session of the signed-in account in a lazily created singleton: uid,
 * passport id and token, third-party account fields, and binding and identity verification flags.
 * Setters for uid, passport id, token and account type also pass the value to GameAccount.
 * setSuccessPassport stores token and uid, lowercases the passport id and records it in a login
 * history kept as JSON in SdkPreference. KingSoftAccount.logout empties the session through
 * clearOAuth and clearAccountSession.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;
import android.text.TextUtils;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏登录相关的status等变量数据管理
 */
public final class KingSoftAccountData {
	private static KingSoftAccountData ksAccountData;

	private final String TAG = KingSoftAccountData.class.getSimpleName();

	private String uid = null;
	private String passportId = null;
	private String passportToken = null;
	private String tpToken = null;
	private String tpNickName = null;
	private String tpAccountId = null;
	private String expId;
	/**
	 * Stays -1 until setAccountType is called.
	 */
	private int accountType = -1;
	private int count = 0;
	// 绑定的金山通行证
	private String bindingPassportId = null;
	private String bingdingPwd = null;


	// 是否需要验证身份证
	private boolean needVerifyIdCard = true;
	private boolean forcedVerifyIdCard = false;
	private String certification;
	private boolean canTouristPay = false;
	private boolean isBindPhone = false;
	// 脱敏后的手机
	public String fuzzyMobile;
	private boolean isBindEmail = false;

	private String faceDetectUrl;

	public static KingSoftAccountData getInstance() {
		if (ksAccountData == null) {
			ksAccountData = new KingSoftAccountData();
		}
		return ksAccountData;
	}

	// 清除与账号相关的session
	public final void clearAccountSession() {
		// Fields are assigned directly, so the values setUid, setPassportId and setPassportToken
		// passed to GameAccount are not cleared here; tpToken, accountType and the email flag also
		// stay as they were.
		uid = null;
		passportId = null;
		passportToken = null;
		isBindPhone = false;
		fuzzyMobile = null;
	}

	// 清除第三方相关账号
	public void clearOAuth() {
		// tpToken is not among the fields cleared here.
		tpNickName = null;
		tpAccountId = null;
		expId = null;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getBindingPassportId() {
		return bindingPassportId;
	}

	public String getBindingPassportpwd() {
		return bingdingPwd;
	}

	public String getCertification() {
		return certification;
	}

	public String getExpId() {
		return expId;
	}

	public String getFaceDetectUrl() {
		return faceDetectUrl;
	}

	public String getFuzzyMobile() {
		return fuzzyMobile;
	}

	public String getPassportId() {
		return passportId;
	}

	public String getPassportToken() {
		return passportToken;
	}

	public String getTpAccountId() {
		return tpAccountId;
	}

	public String getTpNickName() {
		return tpNickName;
	}

	public String getTpToken() {
		return tpToken;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Builds a new map on each call: empty while uid is empty, otherwise uid, passportId and
	 * token, where the last two may be null.
	 */
	public final HashMap<String, String> getUserInfo() {
		HashMap<String, String> userInfo = new HashMap<String, String>();
		if (!TextUtils.isEmpty(getUid())) {
			userInfo.put("uid", uid);
			userInfo.put("passportId", passportId);
			userInfo.put("token", passportToken);
		}
		return userInfo;
	}

	/**
	 * isBindEmai and isBindEmail, and their setters, read and write the same flag.
	 */
	public boolean isBindEmai() {
		return isBindEmail;
	}

	public boolean isBindEmail() {
		return isBindEmail;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}

	public boolean isCanTouristPay() {
		return canTouristPay;
	}

	public boolean isForcedVerifyIdCard() {
		return forcedVerifyIdCard;
	}

	public boolean isNeedVerifyIdCard() {
		return needVerifyIdCard;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
		GameAccount.getInstance().setAccoutType(accountType);
	}

	public void setBindEmai(boolean bindEmail) {
		isBindEmail = bindEmail;
	}

	public void setBindEmail(boolean bindEmail) {
		isBindEmail = bindEmail;
	}

	public void setBindPhone(boolean bindPhone) {
		isBindPhone = bindPhone;
	}

	public void setBindingPassportId(String bindingPassportId) {
		this.bindingPassportId = bindingPassportId;
	}

	public void setBindingPassportpwd(String pwd) {
		this.bingdingPwd = pwd;
	}

	public void setCanTouristPay(boolean canTouristPay) {
		this.canTouristPay = canTouristPay;
	}

	public void setCertification(String certification) {
		this.certification = certification;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}

	public void setFaceDetectUrl(String faceDetectUrl) {
		this.faceDetectUrl = faceDetectUrl;
	}

	public void setForcedVerifyIdCard(boolean verifyIdCard) {
		this.forcedVerifyIdCard = verifyIdCard;
	}

	public void setFuzzyMobile(String mobile) {
		this.fuzzyMobile = mobile;
	}

	public void setNeedVerifyIdCard(boolean verifyIdCard) {
		this.needVerifyIdCard = verifyIdCard;
	}

	public void setPassportId(String passportId) {
		// The value is kept as given; lowercasing happens only in setSuccessPassport.
		GameAccount.getInstance().setPassportId(passportId);
		this.passportId = passportId;
	}

	public void setPassportToken(String passportToken) {
		GameAccount.getInstance().setToken(passportToken);
		this.passportToken = passportToken;
	}

	/**
	 * 保存登录成功的通行证信息，并记录到账号历史中
	 * 
	 * @param context
	 * @param passportId
	 * @param passportToken
	 * @param loginUid
	 */

	public void setSuccessPassport(Context context, String passportId, String passportToken, String loginUid) {
		// Token and uid are stored even when passportId is empty; that case skips only the
		// passport id and history steps.
		setPassportToken(passportToken);
		SdkPreference.setUid(context, loginUid);
		setUid(loginUid);

		if (TextUtils.isEmpty(passportId)) {
			return;
		}

		// Lowercased so one passport entered in different case maps to a single history entry; Foo
		// and foo both become foo.
		String mPassportId = passportId.toLowerCase();
		setPassportId(mPassportId);
		JSONObject accountJSON = null;
		JSONObject lastTimeJSON = null;
		try {
			// History is a JSON array of two JSON strings: index 0 maps passport id to token:uid,
			// index 1 maps it to the last login time in milliseconds.
			String json = SdkPreference.getAccountHistory(context);
			if (!TextUtils.isEmpty(json)) {
				JSONArray arr = new JSONArray(json);
				// Bad JSON or fewer than two entries throws JSONException, leaving the stored
				// history unchanged although the passport id is already set.
				accountJSON = new JSONObject(arr.getString(0));// 用户信息
				lastTimeJSON = new JSONObject(arr.getString(1));// 最后登录时间
			} else {
				accountJSON = new JSONObject();
				lastTimeJSON = new JSONObject();
			}

			// With id foo, token t and uid 42 the first object gains "foo":"t:42"; an existing key
			// is overwritten, so each id keeps only its latest login.
			accountJSON.put(mPassportId, passportToken + ":" + loginUid);
			lastTimeJSON.put(mPassportId, System.currentTimeMillis());

			JSONArray resultArr = new JSONArray();
			resultArr.put(accountJSON.toString());
			resultArr.put(lastTimeJSON.toString());
			SdkPreference.setAccountHistory(context, resultArr.toString());// 设置游戏登录的通行证成功账号记录

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setTpAccountId(String tpAccountId) {
		this.tpAccountId = tpAccountId;
	}

	public void setTpNickName(String tpNickName) {
		this.tpNickName = tpNickName;
	}

	public void setTpToken(String tpToken) {
		this.tpToken = tpToken;
	}

	public void setUid(String uid) {
		GameAccount.getInstance().setUid(uid);
		this.uid = uid;
	}

}

/*
 * Parses an account response and copies its values to four places: this object's fields, the
 * shared account-data singleton, the auth token preference in SdkPreference, and an account row in
 * DBManager. fromJSON first lets BaseResult read the return code. Only SUCCESS leads to reading
 * the account fields; any other code keeps only passportId. The constructor's Context is used for
 * the trial-account string and the database, while the Context passed to fromJSON is used for the
 * token preference and the singleton's passport record.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value returned by BaseResult's getReturnCode() decides which branch fromJSON takes.
 */
public class UserResult extends BaseResult{

	//#是否已绑定手机号
	private boolean hasBindedPhone;

	//#是否已绑定邮箱
	private boolean hasBindedEmail;

	//#是否实名认证
	private boolean needVerifyIdCard;

	//# 强制实名认证，影响部分功能
	private boolean forcedVerifyIdCard;

	//是否允许游客支付
	private boolean canTouristPay;

	//#绑定的手机号，如1550****1234
	private String fuzzyMobile;

	//#    通行证
	private String passportId;

	//金山通行证的登录token
	private String token;

	private String uid;

	private int accountType;

	private String expId;

	/**
	 * Kept from construction; fromJSON uses this field, not its own context argument, for RUtil
	 * and DBManager.
	 */
	private Context mContext;

	public UserResult(Context context){
		super();
		this.mContext = context;
	}
	
	public void fromJSON(Context context, String jsonStr) {
		// Must run before the branch below, because it sets the return code that the comparison
		// reads.
		super.fromJSON(jsonStr);
		if(getReturnCode() == ReturnCode.SUCCESS){
					String accountName;
					try {
						JSONObject json = new JSONObject(jsonStr);
						if(json.has("hasBindedPhone")){
							this.setBindPhoneCode(json.getBoolean("hasBindedPhone"));
							// Each optional boolean goes both to this object and to the singleton;
							// an absent key leaves this object's field at false and the singleton
							// unchanged.
							KingSoftAccountData.getInstance().setBindPhone(json.getBoolean("hasBindedPhone"));
						}
						if(json.has("hasBindedEmail")){
							this.setBindEmailCode(json.getBoolean("hasBindedEmail"));
							KingSoftAccountData.getInstance().setBindEmail(json.getBoolean("hasBindedEmail"));
						}

						//客户端需要判断空
						if(json.has("expId")){
							KingSoftAccountData.getInstance().setExpId(json.getString("expId"));
							this.setExpId(json.getString("expId"));
						}
						if(json.has("fuzzyMobile")){
							this.setFuzzyMobile(json.getString("fuzzyMobile"));
							KingSoftAccountData.getInstance().setFuzzyMobile(json.getString("fuzzyMobile"));
						}
						// token is the one required key: if it is missing, getString throws
						// JSONException, which skips every later step including the database save,
						// while fields already set above remain.
						this.setToken(context,json.getString("token"));
						if (json.has("passportId")) {
							this.setPassportId(json.getString("passportId"));
						}
						if (json.has("accountType")) {
							// accountType is read as a string and then parsed; a non-numeric value
							// throws NumberFormatException, which the JSONException handler does
							// not catch, so it reaches the caller.
							this.setAccountType(Integer.parseInt(json.getString("accountType")));
						}

						if(json.has("uid")){
							this.setUid(json.getString("uid"));
						}

						// 是否需要实名认证
						if (json.has("needVerifyIdCard")) {
							boolean needVerify = json.getBoolean("needVerifyIdCard");
							this.setNeedVerifyIdCard(needVerify);
							KingSoftAccountData.getInstance().setNeedVerifyIdCard(needVerify);
						}

						// 是否强制实名
						if (json.has("forcedVerifyIdCard")) {
							boolean forcedVerify = json.getBoolean("forcedVerifyIdCard");
							this.setForcedVerifyIdCard(forcedVerify);
							KingSoftAccountData.getInstance().setForcedVerifyIdCard(forcedVerify);
						}

						//是否已实名
						if (json.has("certification")) {
							// certification, canTouristPay and faceDetectUrl update only the
							// singleton, not fields of this object.
							String certification = json.getString("certification");
							KingSoftAccountData.getInstance().setCertification(certification);
						}

						//是否允许游客支付
						if (json.has("canTouristPay")) {
							boolean canTourist = json.getBoolean("canTouristPay");
							KingSoftAccountData.getInstance().setCanTouristPay(canTourist);
						}

						if (json.has("faceDetectUrl")) {
							String faceDetectUrl = json.getString("faceDetectUrl");
							KingSoftAccountData.getInstance().setFaceDetectUrl(faceDetectUrl);
						}

						// Runs after the optional keys, so it stores whatever passportId and uid
						// were read, which are null if the response lacked them.
						KingSoftAccountData.getInstance().setSuccessPassport(context,this.getPassportId(),this.getToken(),this.getUid());
						KingSoftAccountData.getInstance().setAccountType(this.getAccountType());
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.setAccountType(getAccountType());
						// 账号类型3为试玩账号
						if (getAccountType() == 3) {
							// For account type 3, the name is the localized ks_try_login format
							// filled with expId; for example, expId "42" yields that text with 42
							// substituted. Any other type uses passportId as the name.
							accountName = String.format(mContext.getString(RUtil.getString(mContext, "ks_try_login")), getExpId());
						} else {
							accountName = getPassportId();
						}
						accountInfo.setAccountName(accountName);
						accountInfo.setToken(this.getToken());
						// The booleans are stored as the strings "true" or "false".
						accountInfo.setHasBindedPhone(String.valueOf(isHasBindedPhone()));
						accountInfo.setForcedVerifyIdCard(String.valueOf(isForcedVerifyIdCard()));
						accountInfo.setNeedVerifyIdCard(String.valueOf(isNeedVerifyIdCard()));
						//保存账号信息到本地数据库
						try {
							// Any exception from the database is caught and dropped, so a failed
							// save never fails parsing.
							DBManager dbManager = DBManager.getInstance(mContext);
							// Deleting an existing row with the same name before inserting keeps
							// one row per account name; two logins as the same passport leave a
							// single row.
							if (dbManager.queryCount(accountName)) {
								dbManager.delete(accountName);
							}
							dbManager.insert(accountInfo);
						} catch (Exception e) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		}else{
			// On any other code only passportId is read; token, uid and the rest stay unset and
			// nothing is stored.
			try {
				JSONObject json = new JSONObject(jsonStr);
				if(json.has("passportId")){	
					this.setPassportId(json.getString("passportId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getAccountType() {
		return accountType;
	}

	public String getExpId() {
		return expId;
	}

	public String getFuzzyMobile() {
		return fuzzyMobile;
	}

	public String getPassportId() {
		return passportId;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public boolean isCanTouristPay() {
		return canTouristPay;
	}

	public boolean isForcedVerifyIdCard() {
		return forcedVerifyIdCard;
	}

	public boolean isHasBindedEmail() {
		return hasBindedEmail;
	}

	public boolean isHasBindedPhone() {
		return hasBindedPhone;
	}

	public boolean isNeedVerifyIdCard() {
		return needVerifyIdCard;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setBindEmailCode(boolean hasBindedEmail) {
		this.hasBindedEmail = hasBindedEmail;
	}

	public void setBindPhoneCode(boolean hasBindedPhone) {
		this.hasBindedPhone = hasBindedPhone;
	}

	public void setCanTouristPay(boolean canTouristPay) {
		this.canTouristPay = canTouristPay;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}

	public void setForcedVerifyIdCard(boolean forcedVerifyIdCard) {
		this.forcedVerifyIdCard = forcedVerifyIdCard;
	}

	public void setFuzzyMobile(String fuzzyMobile) {
		this.fuzzyMobile = fuzzyMobile;
	}

	public void setNeedVerifyIdCard(boolean needVerifyIdCard) {
		this.needVerifyIdCard = needVerifyIdCard;
	}

	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}

	/**
	 * Also persists the token through SdkPreference, which is why this setter needs a Context.
	 */
	public void setToken(Context context, String token) {
		SdkPreference.setAuthToken(context, token);
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Writes only code, passportId, token and uid; a null value drops its key, because
	 * JSONObject.put with null removes the mapping.
	 */
	@Override
	public String toJSON() {

		JSONObject json = new JSONObject();
		try {
			json.put("code", getReturnCode());
			json.put("passportId", getPassportId());
			json.put("token", getToken());
			json.put("uid", getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


}

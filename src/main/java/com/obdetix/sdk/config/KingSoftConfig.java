/*
 * Keeps the SDK's runtime settings in static fields: payment and account switches, UI type and
 * channel, the account-history limit, the account-cancel page address and app credentials.
 * setConfig parses a JSON string, falling back to the system config saved in SdkPreference when
 * the string is empty, and passes each key it finds to the matching setter. Settings whose keys
 * are absent keep their defaults or earlier values. Credential setters write both the static field
 * and SdkPreference, and the credential getters reload from SdkPreference while the field is null.
 * Because all state is static, every change is seen by every later caller in the process.
 */
package com.obdetix.sdk.config;

import android.content.Context;
import android.util.Log;

import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class KingSoftConfig {

	/**
	 * Theme values accepted by setUIType and by the uiType key of setConfig; neither checks the
	 * range, so any other int is stored unchanged as well.
	 */
	public static final int UI_TYPE_WHITE = 1;
	public static final int UI_TYPE_BLACK = 2;
	public static final int UI_TYPE_BLUE = 3;
	public static final int UI_TYPE_RED = 4;
	/**
	 * Current theme, UI_TYPE_WHITE until setUIType or setConfig replaces it; read through
	 * getUIType.
	 */
	private static int UI_TYPE = UI_TYPE_WHITE;
	/**
	 * Value returned by sdkVersion().
	 */
	public static String SDK_VERSION = "4.5.0";
	/**
	 * Channel values that isKingsoft and isXoyobox compare CHANNEL_UI against.
	 */
	public static int CHANNEL_KINGSOFT = 1;
	public static int CHANNEL_XOYOBOX = 2;
	/**
	 * Current channel, assigned only by setChannelUI; setConfig never changes it.
	 */
	private static int CHANNEL_UI = CHANNEL_KINGSOFT;
	/**
	 * Credential caches where null means not yet read, so the matching getter fills the field from
	 * SdkPreference on first use; the setters keep field and preference in step.
	 */
	private static String appId = null;
	private static String appKey = null;
	private static String oneClickLoginAppId = null;
	private static String oneClickLoginAppKey = null;
	/**
	 * Upper bound on remembered accounts, 3 by default; setAccountHistoryLimit or the
	 * accontHistoryLimit key replaces it without any range check.
	 */
	private static int accontHistoryLimit = 3;
	private static String cancelAccountUrl = "";
	/**
	 * Tag passed to KLog.debug by setConfig.
	 */
	private static final String TAG = KingSoftConfig.class.getSimpleName();

	/**
	 * 是否允许快速登录多账号存储
	 */
	public static boolean isMultiQuickLoginAccount() {
		// These getters only read the current static values and never consult SdkPreference, so
		// they reflect a saved config only after setConfig has run.
		return isMultiQuickLoginAccount;
	}

	/**
	 * 是否允许手机号注册/绑定多用户多次绑定
	 */
	public static boolean isMultiConnectPhone() {
		return isMultiConnectPhone;
	}

	/**
	 * 游客账号是否长期保存，即不删除
	 */
	public static boolean isLongTermSaveQuickAccount() {
		return isLongTermSaveQuickAccount;
	}

	/**
	 * 是否允许京东支付
	 */
	public static boolean isEnableJDPayment() {
		return isEnableJDPayment;
	}

	/**
	 * 是否允许微信支付
	 */
	public static boolean isEnableWXPayment() {
		return isEnableWXPayment;
	}

	/**
	 * 是否支持红包支付
	 */
	public static boolean isIsEnableHBPayment() {
		return isEnableHBPayment;
	}

	/**
	 * 是否支持QQ支付
	 */
	public static boolean isEnableQQPayment() {
		return isEnableQQPayment;
	}

	/**
	 * 是否支持支付宝支付
	 */
	public static boolean isEnableAlipayPayment() {
		return isEnableAlipayPayment;
	}

	/**
	 * 是否支持充值卡支付
	 */
	public static boolean isEnableRCARDPayment() {
		return isEnableRCARDPayment;
	}

	/**
	 * 是否支持网银支付
	 */
	public static boolean isEnableAlibankPayment() {
		return isEnableAlibankPayment;
	}

	/**
	 * 是否支持手机支付
	 */
	public static boolean isEnableMobilePayment() {
		return isEnableMobilePayment;
	}

	/**
	 * 获取UI版本
	 */
	public static int getUIType() {
		return UI_TYPE;
	}

	/**
	 * Defaults stay in effect until a setter or setConfig changes them; for example,
	 * isEnableWXPayment stays false unless a config carries isEnableWXPayment:true.
	 */
	private static boolean isEnableLogStat = true;
	private static boolean isEnableWXPayment = false;
	private static boolean isEnableHBPayment = true;
	private static boolean isEnableJDPayment = false;
	private static boolean isEnableQQPayment = true;
	private static boolean isEnableAlipayPayment = true;
	private static boolean isEnableRCARDPayment = true;
	private static boolean isEnableAlibankPayment = true;
	private static boolean isEnableMobilePayment = false;
	private static boolean isMultiQuickLoginAccount = true;
	private static boolean isMultiConnectPhone = false;
	private static boolean isLongTermSaveQuickAccount = false;
	private static boolean isDisplayLanguageBar = true;
	private static boolean isDisplayRegisterPhone = false;
	private static boolean usePurge = true;
	/**
	 * 游客是否提示绑定
	 */
	private static boolean isTouristPromptBind = true;

	public static boolean isTouristPromptBind() {
		return isTouristPromptBind;
	}

	public static int getAccountHistoryLimit() {
		return accontHistoryLimit;
	}

	public static String getCancelAccountUrl() {
		return cancelAccountUrl;
	}

	public static int getChannelUI() {
		return CHANNEL_UI;
	}

	/**
	 * When the channel is set to any int other than the two constants, both isKingsoft and
	 * isXoyobox return false.
	 */
	public static boolean isKingsoft() {
		return getChannelUI() == CHANNEL_KINGSOFT;
	}

	public static boolean isXoyobox() {
		return getChannelUI() == CHANNEL_XOYOBOX;
	}

	/**
	 * 是否显示语言栏
	 */
	public static boolean isDisplayLanguageBar() {
		return isDisplayLanguageBar;
	}

	/**
	 * 游客绑定页是否显示手机绑定按钮
	 */
	public static boolean isDisplayRegisterPhone() {
		return isDisplayRegisterPhone;
	}

	/**
	 * 是否保存登录记录
	 */
	public static boolean isUsePurge() {
		return usePurge;
	}

	/**
	 * 设置历史账号最大数量上限
	 * 
	 * @param count
	 */
	public static void setAccountHistoryLimit(int count) {
		accontHistoryLimit = count;
	}

	/**
	 * Stores the id in memory and in SdkPreference, so a later process, whose static field starts
	 * out null, gets it back through getAppId.
	 */
	public static void setAppId(Context context, String appId) {
		KingSoftConfig.appId = appId;
		SdkPreference.setAppId(context, appId);
	}

	/**
	 * Same two-place write as setAppId, here for the app key read by getAppKey.
	 */
	public static void setAppKey(Context context, String appkey) {
		KingSoftConfig.appKey = appkey;
		SdkPreference.setAppKey(context, appkey);
	}

	/**
	 * 设置注销账号使用的h5页面地址
	 * 
	 * @param cancelAccountUrl
	 */
	public static void setCancelAccountUrl(String cancelAccountUrl) {
		KingSoftConfig.cancelAccountUrl = cancelAccountUrl;
	}

	/**
	 * Stores the value as given, without comparing it to CHANNEL_KINGSOFT or CHANNEL_XOYOBOX.
	 */
	public static void setChannelUI(int controlMode) {
		CHANNEL_UI = controlMode;
	}

	/**
	 * sdk配置。config为空时使用本地保存的系统配置
	 *
	 * @param config {isMultiQuickLoginAccount:bool,isMultiConnectPhone:bool,isLongTermSaveQuickAccount:bool,isEnableJDPayment:bool,isEnableWXPayment:bool,
	 *             isEnableAlipayPayment:bool,isEnableQQPayment:bool,isEnableHBPayment:bool,isEnableRCARDPayment:bool,isEnableAlibankPayment:bool,
	 *             isEnableMobilePayment:bool,uiType:int,isEnableLogStat:bool,heartBeat:int}
	 * @throws JSONException
	 */
	public static void setConfig(Context context, String config) throws JSONException {
		// Returns with nothing changed when both the argument and the saved system config are null
		// or empty.
		if (StringUtil.isNullOrEmpty(config) && StringUtil.isNullOrEmpty(SdkPreference.getSystemConfig(context)))
			return;
		// A non-empty argument wins; only otherwise is the saved config read again and parsed.
		// Invalid JSON throws JSONException here, before any setting changes.
		JSONObject response = StringUtil.isNullOrEmpty(config) ? new JSONObject(SdkPreference.getSystemConfig(context))
				: new JSONObject(config);
		// Keys are applied one by one in this order, each only when present. getBoolean and getInt
		// throw JSONException for a value they cannot convert, and keys already applied keep their
		// new values. For example, with {"isEnableWXPayment":true,"uiType":"x"}, isEnableWXPayment
		// becomes true, then uiType throws and no later key is read.
		if (response.has("isMultiQuickLoginAccount")) {
			setMultiQuickLoginAccount(response.getBoolean("isMultiQuickLoginAccount"));
			KLog.debug(TAG, "setConfig", "setMultiQuickLoginAccount is " + response.getBoolean("isMultiQuickLoginAccount"));
		}
		if (response.has("isMultiConnectPhone")) {
			setMultiConnectPhone(response.getBoolean("isMultiConnectPhone"));
			KLog.debug(TAG, "setConfig", "setMultiConnectPhone is " + response.getBoolean("isMultiConnectPhone"));
		}
		if (response.has("isLongTermSaveQuickAccount")) {
			setLongTermSaveQuickAccount(response.getBoolean("isLongTermSaveQuickAccount"));
			KLog.debug(TAG, "setConfig", "setLongTermSaveQuickAccount is " + response.getBoolean("isLongTermSaveQuickAccount"));
		}
		if (response.has("isEnableJDPayment")) {
			setEnableJDPayment(response.getBoolean("isEnableJDPayment"));
			KLog.debug(TAG, "setConfig", "setEnableJDPayment is " + response.getBoolean("isEnableJDPayment"));
		}
		if (response.has("isEnableWXPayment")) {
			setEnableWXPayment(response.getBoolean("isEnableWXPayment"));
			KLog.debug(TAG, "setConfig", "setEnableWXPayment is " + response.getBoolean("isEnableWXPayment"));
		}
		if (response.has("isEnableAlipayPayment")) {
			setEnableAlipayPayment(response.getBoolean("isEnableAlipayPayment"));
			KLog.debug(TAG, "setConfig", "setEnableAlipayPayment is " + response.getBoolean("isEnableAlipayPayment"));
		}
		if (response.has("isEnableQQPayment")) {
			setEnableQQPayment(response.getBoolean("isEnableQQPayment"));
			KLog.debug(TAG, "setConfig", "setEnableQQPayment is " + response.getBoolean("isEnableQQPayment"));
		}
		if (response.has("isEnableHBPayment")) {
			setIsEnableHBPayment(response.getBoolean("isEnableHBPayment"));
			KLog.debug(TAG, "setConfig", "setIsEnableHBPayment is " + response.getBoolean("isEnableHBPayment"));
		}
		if (response.has("isEnableRCARDPayment")) {
			setEnableRCARDPayment(response.getBoolean("isEnableRCARDPayment"));
			KLog.debug(TAG, "setConfig", "setEnableRCARDPayment is " + response.getBoolean("isEnableRCARDPayment"));
		}
		if (response.has("isEnableAlibankPayment")) {
			setEnableAlibankPayment(response.getBoolean("isEnableAlibankPayment"));
			KLog.debug(TAG, "setConfig", "setEnableAlibankPayment is " + response.getBoolean("isEnableAlibankPayment"));
		}
		if (response.has("isEnableMobilePayment")) {
			setEnableMobilePayment(response.getBoolean("isEnableMobilePayment"));
			KLog.debug(TAG, "setConfig", "setEnableMobilePayment is " + response.getBoolean("isEnableMobilePayment"));
		}
		// getInt also converts a numeric string or a fractional number by truncation, so
		// uiType:2.9 is stored as 2.
		if (response.has("uiType")) {
			setUIType(response.getInt("uiType"));
			KLog.debug(TAG, "setConfig", "setUIType is " + response.getInt("uiType"));
		}
		if (response.has("isEnableLogStat")) {
			setEnableLogStat(response.getBoolean("isEnableLogStat"));
			KLog.debug(TAG, "setConfig", "setEnableLogStat is " + response.getBoolean("isEnableLogStat"));
		}
		if (response.has("heartBeat")) {
			KLog.debug(TAG, "setConfig", "setHeartbeatInterval is " + response.getInt("heartBeat"));
		}
		response.has("channelUI");
		if (response.has("isDisplayLanguageBar")) {
			setDisplayLanguageBar(response.getBoolean("isDisplayLanguageBar"));
			KLog.debug(TAG, "setConfig", "setDisplayLanguageBar is " + response.getBoolean("isDisplayLanguageBar"));
		}
		if (response.has("isDisplayRegisterPhone")) {
			setDisplayRegisterPhone(response.getBoolean("isDisplayRegisterPhone"));
			KLog.debug(TAG, "setConfig", "setDisplayRegisterPhone is " + response.getBoolean("isDisplayRegisterPhone"));
		}
		if (response.has("usePurge")) {
			setUsePurge(response.getBoolean("usePurge"));
			KLog.debug(TAG, "setConfig", "setUsePurge is " + response.getBoolean("usePurge"));
		}

		// The key is read exactly as accontHistoryLimit; a key spelled any other way is ignored.
		if (response.has("accontHistoryLimit")) {
			setAccountHistoryLimit(response.getInt("accontHistoryLimit"));
			KLog.debug(TAG, "setConfig", "accontHistoryLimit is " + response.getInt("accontHistoryLimit"));
		}
		// A value that is neither a boolean nor the text true or false throws JSONException before
		// cancelAccountUrl, the last key, is read.
		if (response.has("isTouristPromptBind")) {
			Log.d("test", "set touristBind,the bind is-->" + response.getBoolean("isTouristPromptBind"));
			KingSoftConfig.setIsTouristPromptBind(response.getBoolean("isTouristPromptBind"));
		}

		// getString turns a non-string value, such as a number, into its text instead of throwing.
		if (response.has("cancelAccountUrl")) {
			Log.d("test", "set cancelAccountUrl,the cancelAccountUrl is-->" + response.getString("cancelAccountUrl"));
			KingSoftConfig.setCancelAccountUrl(response.getString("cancelAccountUrl"));
		}
	}

	/**
	 * 设置是否显示语言栏
	 * 
	 * @param isDisplayLanguageBar
	 */
	public static void setDisplayLanguageBar(boolean isDisplayLanguageBar) {
		KingSoftConfig.isDisplayLanguageBar = isDisplayLanguageBar;
	}

	/**
	 * 设置游客绑定页是否显示手机绑定按钮
	 * 
	 * @param isDisplayRegisterPhone
	 */
	public static void setDisplayRegisterPhone(boolean isDisplayRegisterPhone) {
		KingSoftConfig.isDisplayRegisterPhone = isDisplayRegisterPhone;
	}

	/**
	 * 是否启用统计功能
	 * 
	 * @param isEnableLogStat
	 */
	public static void setEnableLogStat(boolean isEnableLogStat) {
		KingSoftConfig.isEnableLogStat = isEnableLogStat;
	}

	/**
	 * 设置是否允许支付宝支付
	 * 
	 * @param isEnableAlipayPayment
	 */
	public static void setEnableAlipayPayment(boolean isEnableAlipayPayment) {
		KingSoftConfig.isEnableAlipayPayment = isEnableAlipayPayment;
	}

	/**
	 * 设置是否允许网银支付
	 * 
	 * @param isEnableAlibankPayment
	 */
	public static void setEnableAlibankPayment(boolean isEnableAlibankPayment) {
		KingSoftConfig.isEnableAlibankPayment = isEnableAlibankPayment;
	}

	/**
	 * 设置是否允许QQ支付
	 * 
	 * @param isEnableQQPayment
	 */
	public static void setEnableQQPayment(boolean isEnableQQPayment) {
		KingSoftConfig.isEnableQQPayment = isEnableQQPayment;
	}

	/**
	 * 设置是否允许充值卡支付
	 * 
	 * @param isEnableRCARDPayment
	 */
	public static void setEnableRCARDPayment(boolean isEnableRCARDPayment) {
		KingSoftConfig.isEnableRCARDPayment = isEnableRCARDPayment;
	}

	/**
	 * 设置是否允许京东支付
	 * 
	 * @param isEnableJDPayment
	 */
	public static void setEnableJDPayment(boolean isEnableJDPayment) {
		KingSoftConfig.isEnableJDPayment = isEnableJDPayment;
	}

	/**
	 * 设置是否允许手机支付
	 * 
	 * @param isEnableMobilePayment
	 */
	public static void setEnableMobilePayment(boolean isEnableMobilePayment) {
		KingSoftConfig.isEnableMobilePayment = isEnableMobilePayment;
	}

	/**
	 * 设置是否允许微信支付
	 * 
	 * @param isEnableWXPayment
	 */
	public static void setEnableWXPayment(boolean isEnableWXPayment) {
		KingSoftConfig.isEnableWXPayment = isEnableWXPayment;
	}

	/**
	 * 设置是否允许红包支付
	 * 
	 * @param isEnableHBPayment
	 */
	public static void setIsEnableHBPayment(boolean isEnableHBPayment) {
		KingSoftConfig.isEnableHBPayment = isEnableHBPayment;
	}

	public static void setIsTouristPromptBind(boolean isTouristPromptBind) {
		KingSoftConfig.isTouristPromptBind = isTouristPromptBind;
	}

	/**
	 * 设置游客账号是否长期保存，即不删除
	 * 
	 * @param isLongTermSaveQuickAccount
	 */
	public static void setLongTermSaveQuickAccount(boolean isLongTermSaveQuickAccount) {
		KingSoftConfig.isLongTermSaveQuickAccount = isLongTermSaveQuickAccount;
	}

	/**
	 * 设置是否允许手机号注册/绑定多用户多次绑定
	 * 
	 * @param isMultiConnectPhone
	 */
	public static void setMultiConnectPhone(boolean isMultiConnectPhone) {
		KingSoftConfig.isMultiConnectPhone = isMultiConnectPhone;
	}

	/**
	 * 设置是否允许快速登录多账号存储
	 * 
	 * @param isMultiQuickLoginAccount
	 */
	public static void setMultiQuickLoginAccount(boolean isMultiQuickLoginAccount) {
		KingSoftConfig.isMultiQuickLoginAccount = isMultiQuickLoginAccount;
	}

	/**
	 * Writes both memory and SdkPreference, like setAppId.
	 */
	public static void setOneClickLoginAppId(Context context, String oneClickLoginAppId) {
		KingSoftConfig.oneClickLoginAppId = oneClickLoginAppId;
		SdkPreference.setOneClickLoginAppId(context, oneClickLoginAppId);
	}

	public static void setOneClickLoginAppKey(Context context, String oneClickLoginAppkey) {
		KingSoftConfig.oneClickLoginAppKey = oneClickLoginAppkey;
		SdkPreference.setOneClickLoginAppKey(context, oneClickLoginAppkey);
	}

	/**
	 * 设置UI版本
	 * @param uiType UI版本
	 */
	public static void setUIType(int uiType) {
		UI_TYPE = uiType;
	}

	/**
	 * 是否保存登录账号切换账号的登录记录
	 * 
	 * @param usePurge
	 */
	public static void setUsePurge(boolean usePurge) {
		KingSoftConfig.usePurge = usePurge;
	}

	/**
	 * 获取当前sdk版本
	 * 
	 * @return sdk版本
	 */
	public static String sdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * 获取当前appid
	 * 
	 * @return appid
	 */
	public static String getAppId(Context context) {
		// SdkPreference is read only while the field is null; if the preference also yields null,
		// the next call reads it again.
		if (appId == null) {
			appId = SdkPreference.getAppId(context);
		}
		return appId;
	}

	/**
	 * 获取当前appkey
	 * 
	 * @return appkey
	 */
	public static String getAppKey(Context context) {
		// Same lazy load as getAppId, using the app key preference.
		if (appKey == null) {
			appKey = SdkPreference.getAppkey(context);
		}
		return appKey;
	}

	/**
	 * 获取当前一键登录appid
	 * 
	 * @return oneClickLoginAppId
	 */
	public static String getOneClickLoginAppId(Context context) {
		// Same lazy load, paired with setOneClickLoginAppId.
		if (oneClickLoginAppId == null) {
			oneClickLoginAppId = SdkPreference.getOneClickLoginAppId(context);
		}
		return oneClickLoginAppId;
	}

	/**
	 * 获取当前一键登录秘钥
	 * 
	 * @return oneClickLoginAppKey
	 */
	public static String getOneClickLoginAppKey(Context context) {
		// Same lazy load, paired with setOneClickLoginAppKey.
		if (oneClickLoginAppKey == null) {
			oneClickLoginAppKey = SdkPreference.getOneClickLoginAppKey(context);
		}
		return oneClickLoginAppKey;
	}
}

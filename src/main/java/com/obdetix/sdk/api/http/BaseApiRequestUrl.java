/*
 * Builds the full URL for each SDK HTTP call from an integer endpoint id. A static table maps each
 * id to a path. getURL picks a host from the id and from Session.isDebug(), then joins host and
 * path. Log reports and the Alipay callback each have their own release and test hosts. Every
 * other id uses the main API host, or in debug one of two test hosts chosen by channel UI.
 */
package com.obdetix.sdk.api.http;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.config.Session;

import java.util.HashMap;

public class BaseApiRequestUrl {
	
	private final static String TAG = "BaseApiRequestUrl";
	private static final String META_URL = "com.obdetix.config.kssdk";
	private static final String LOG_TEST_HOST = "http://203.0.113.2:10030";
	private static final String MCHARGE_TEST_HOST = "http://203.0.113.2:8097";
	private static String sdkserver = "https://api.example:11443";
	private static String mcharge="https://pay.example:18443";
    private static String sdklog="https://log.example";
	private static final String TEST_HOST = "http://203.0.113.1:18345";
	private static final String XOYO_TEST_HOST = "http://10.20.71.103:18346";
	private String product_host = null;
	private static HashMap<Integer, String> serverUrl = new HashMap<Integer, String>();
	
	// SDK
	public final static int URL_LOGIN = 0;
	public final static int URL_REGISTER = 1;
	public final static int URL_SEND_MSG = 2;
	public final static int URL_RESET_PASSWORD = 3;
	public final static int URL_BINDING_PASSPORT = 4;
	public final static int URL_BINDING_PHONE = 5;
	public final static int URL_HAS_BINDING_PHONE = 6;
	public final static int URL_REGIST_EREXP_PLAYER = 7;
	public final static int URL_IS_EXIST_PASSPORT = 8;
	public final static int URL_ORDER_ADDR = 9;
	public final static int URL_NOTIC_ADDR = 10;
	public final static int URL_ALIPAY_NOTIFY = 11;
	public final static int URL_GET_CONFIG = 12;
	public final static int URL_LOG_PORT = 13;
	public final static int URL_TOKEN_LOGIN = 14;
	public final static int URL_GET_CAPTCHA = 15;
	public final static int URL_RES_UPDATE = 16;
    public final static int URL_THIRD_LOGIN = 17;
    public final static int URL_GET_AD = 18;
    public final static int URL_UPLOAD_GAME_INFO = 19;
    public final static int URL_SEND_VERIFY_EMAIL = 20;
    public final static int URL_FORGET_PASSWORD = 21;
    /**
     * The ids are not contiguous: 22 to 29 and 31 to 39 are unused. A new id needs its own entry
     * in the static table below.
     */
    public final static int URL_ACCOUNT_CONFIRM = 40;
    public final static int URL_ORDER_ADDR_SCAN = 41;
    public final static int URL_SEND_EMAIL = 30;
    public final static int URL_REALNAME_INFO = 42;
    public final static int URL_GET_USERINFO = 43;
    public final static int URL_ONECLICK_LOGIN = 44;
    public final static int URL_LOGIN_CAPTCHA = 45;
    public final static int URL_LOGIN_BY_SMS = 46;
	static {
		// The table is filled once, at class load. Some ids share a path: URL_REGIST_EREXP_PLAYER
		// resolves to the same /v3/login as URL_LOGIN, and URL_SEND_EMAIL to the same path as
		// URL_SEND_VERIFY_EMAIL.
		serverUrl.put(URL_LOGIN, "/v3/login");
		serverUrl.put(URL_REGISTER, "/v3/register");
		serverUrl.put(URL_SEND_MSG, "/v3/sendSmsCaptcha");
		serverUrl.put(URL_RESET_PASSWORD, "/v3/changePassword");
		serverUrl.put(URL_BINDING_PASSPORT, "/v3/bindPassport");
		serverUrl.put(URL_BINDING_PHONE, "/v3/bindPhone");
		serverUrl.put(URL_HAS_BINDING_PHONE, "/v3/hasBindPhone");
		serverUrl.put(URL_REGIST_EREXP_PLAYER, "/v3/login");
		serverUrl.put(URL_IS_EXIST_PASSPORT, "/v3/passport");
		serverUrl.put(URL_ORDER_ADDR, "/v3/createOrder");
        serverUrl.put(URL_ORDER_ADDR_SCAN, "/v3/createWxQrCode");
		serverUrl.put(URL_NOTIC_ADDR, "/v3/rechargeNotice");
		// This is the only path under /mcharge2, and getURL pairs it with the charge host rather
		// than the API host.
		serverUrl.put(URL_ALIPAY_NOTIFY, "/mcharge2/callback/async/wap/alipayMinimalism.json");
		serverUrl.put(URL_GET_CONFIG, "/v3/config");
		serverUrl.put(URL_LOG_PORT, "/v3/sdk/stat/report");
		serverUrl.put(URL_TOKEN_LOGIN, "/v3/loginByToken");
		serverUrl.put(URL_GET_CAPTCHA, "/v3/captcha");
		serverUrl.put(URL_RES_UPDATE, "/v3/resLastUpdate");
		serverUrl.put(URL_THIRD_LOGIN, "/v3/thirdPartyLogin");
		serverUrl.put(URL_GET_AD, "/v3/getAd");
		// This path has no /v3 prefix, but it still goes to the main API host through the default
		// branch.
		serverUrl.put(URL_UPLOAD_GAME_INFO, "/sdk/jinshan/uploadGameInfo");
        serverUrl.put(URL_SEND_VERIFY_EMAIL, "/v3/sendEmailCaptcha");
        serverUrl.put(URL_FORGET_PASSWORD, "/v3/forgotPassword");
        serverUrl.put(URL_SEND_EMAIL, "/v3/sendEmailCaptcha");
		serverUrl.put(URL_ACCOUNT_CONFIRM, "/v3/verifyCardId");
		serverUrl.put(URL_REALNAME_INFO, "/v3/antiAddiction");
        serverUrl.put(URL_GET_USERINFO,"/v3/reapAccountInfo");
        serverUrl.put(URL_ONECLICK_LOGIN, "/v3/oneClickLogin");
        serverUrl.put(URL_LOGIN_CAPTCHA, "/v3/loginCaptcha");
        serverUrl.put(URL_LOGIN_BY_SMS, "/v3/loginBySms");
	}
	
	public static String getURL(Integer port) {
		
		String path;
		String url;
		switch (port) {
		case URL_LOG_PORT:
			if(!Session.isDebug()){
				path = sdklog;
			}else{				
				path = LOG_TEST_HOST;
			}
			break;
		case URL_ALIPAY_NOTIFY:
			if (!Session.isDebug()) {
				path = mcharge;
			} else {
				path = MCHARGE_TEST_HOST;
			}
			break;
		default:
			if(!Session.isDebug()){
				path = sdkserver;
			} else {
				// In debug, this channel check alone decides between the two main test hosts.
				if (KingSoftConfig.getChannelUI() == KingSoftConfig.CHANNEL_KINGSOFT) {
					path = TEST_HOST;
				} else {
					path = XOYO_TEST_HOST;
				}
			}
			break;
		}
		// The debug flag is read on each call, so later URLs follow a change to it without any
		// rebuild.
		url = path + serverUrl.get(port);
		return url;
	}
}

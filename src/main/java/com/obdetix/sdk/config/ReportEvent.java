/*
 * Defines the event name strings the SDK uses, grouped by screen or flow into nested classes. Each
 * name is a group prefix, then the shared "/" separator, then an action, so INIT.START_INIT is
 * "init/startInit". Every piece is a constant, so each name is a compile-time constant that Java
 * copies into any code that references it. The class has no state and no methods. Callers read the
 * names as ReportEvent.GROUP.NAME.
 */
package com.obdetix.sdk.config;

/**
 * The groups are inner, non-static classes, but their fields are static constant expressions. They
 * are read through the class name, e.g. ReportEvent.LOGIN.CLICK_LOGIN, with no ReportEvent
 * instance. Names must stay unique across groups; only the prefix separates fields that share a
 * name.
 */
public class ReportEvent {
	/**
	 * Every group joins its prefix to its action names with this separator, and the nested classes
	 * can read it even though it is private. Changing it changes every event name. Because the
	 * names are inlined constants, code compiled against the old value keeps the old strings until
	 * it is rebuilt.
	 */
	private final static String SEPARATOR = "/";

	/**
	 * 初始化相关
	 */
	public class INIT  {
		/**
		 * Prefix for the three initialization events: start, success and failure. For example,
		 * INIT_FAILURE resolves to "init/initFailure".
		 */
		private final static String INIT_PREFIX = "init";
		/** 开始初始化 */
		public final static String START_INIT = INIT_PREFIX + SEPARATOR + "startInit";
		/** 初始化成功 */
		public final static String INIT_SUCCESS = INIT_PREFIX + SEPARATOR + "initSuccess";
		/** 初始化失败 */
		public final static String INIT_FAILURE = INIT_PREFIX + SEPARATOR + "initFailure";
	}

	/**
	 * 登录相关
	 */
	public class LOGIN  {
		/**
		 * Login events cover three routes: account and password, quick login and auto login. Each
		 * route has its trigger event plus its own success and failure event, and there are
		 * page-level events for register, forgot password and close. For example,
		 * QUICK_LOGIN_FAILURE is "login/quickLoginFailure" and AUTO_LOGIN is "login/autoLogin".
		 */
		private final static String LOGIN_PREFIX = "login";
		/** 点击账号密码登录 */
		public final static String CLICK_LOGIN = LOGIN_PREFIX + SEPARATOR + "clickLogin";
		/** 点击快捷登录 */
		public final static String CLICK_QUICK_LOGIN = LOGIN_PREFIX + SEPARATOR + "clickQuickLogin";
		/** 点击用户注册 */
		public final static String ENTER_REGISTER = LOGIN_PREFIX + SEPARATOR + "enterRegister";
		/** 点击忘记密码 */
		public final static String ENTER_FORGET_PASSWORD = LOGIN_PREFIX + SEPARATOR + "enterForgetPassword";
		/** 关闭登录页 */
		public final static String CLOSE_LOGIN = LOGIN_PREFIX + SEPARATOR + "closeLogin";
		/** 自动登录 */
		public final static String AUTO_LOGIN = LOGIN_PREFIX + SEPARATOR + "autoLogin";
		/** 用户名密码 登录 成功 */
		public final static String LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "loginSuccess";
		/** 用户名密码 登录 失败 */
		public final static String LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "loginFailure";
		/** 快捷登录 成功 */
		public final static String QUICK_LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "quickLoginSuccess";
		/** 快捷登录 失败 */
		public final static String QUICK_LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "quickLoginFailure";
		/** 自动登录 成功 */
		public final static String AUTO_LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "autoLoginSuccess";
		/** 自动登录 失败 */
		public final static String AUTO_LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "autoLoginFailure";
	}

	/**
	 * 注销相关
	 */
	public class LOGOUT  {
		/**
		 * The logout group holds a single name: CLICK_LOGOUT resolves to "logout/clickLogout".
		 */
		private final static String LOGOUT_PREFIX = "logout";
		/** 点击注销 */
		public final static String CLICK_LOGOUT = LOGOUT_PREFIX + SEPARATOR + "clickLogout";
	}

	/**
	 * 欢迎页面相关
	 */
	public class WELCOME {
		/**
		 * This group has one event, "welcome/enterUserCenter", kept under the welcome prefix even
		 * though it names the user center.
		 */
		private final static String WELCOME_PREFIX = "welcome";
		/** 返回个人中心 */
		public final static String ENTER_USER_CENTER = WELCOME_PREFIX + SEPARATOR + "enterUserCenter";
	}

	/**
	 * 用户中心相关
	 */
	public class USER_CENTER  {
		/**
		 * User-center names use the camel-case prefix "userCenter". List-account switching has a
		 * tap event, CHANGE_LIST_ACCOUNT ("userCenter/changeListAccount"), and two outcome events,
		 * LOGIN_LIST_ACCOUNT_SUCCESS and LOGIN_LIST_ACCOUNT_FAILURE. DELETE_LIST_ACCOUT resolves
		 * to "userCenter/deleteListAccount", so match on the string, not the field name.
		 */
		private final static String USER_CENTER_PREFIX = "userCenter";
		/** 关闭个人中心 */
		public final static String CLOSE_USER_CENTER = USER_CENTER_PREFIX + SEPARATOR + "closeUserCenter";
		/** 登录其他账号 */
		public final static String ENTER_LOGIN_OTHER_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "enterLoginOtherAccount";
		/** 进入绑定账号 */
		public final static String ENTER_BIND_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "enterBindAccount";
		/** 安全中心 */
		public final static String ENTER_SECURITY_CENTER = USER_CENTER_PREFIX + SEPARATOR + "enterSecurityCenter";
		/** 点击切换账号 */
		public final static String CLICK_LOGIN_LIST_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "clickLoginListAccount";
		/** 点击删除账号 */
		public final static String DELETE_LIST_ACCOUT = USER_CENTER_PREFIX + SEPARATOR + "deleteListAccount";
		/** 对列表账号点击切换 */
		public final static String CHANGE_LIST_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "changeListAccount";
		/** 列表账号切换成功 */
		public final static String LOGIN_LIST_ACCOUNT_SUCCESS = USER_CENTER_PREFIX + SEPARATOR + "loginListAccountSuccess";
		/** 列表账号切换失败 */
		public final static String LOGIN_LIST_ACCOUNT_FAILURE = USER_CENTER_PREFIX + SEPARATOR + "loginListAccountFailure";
	}

	/**
	 * 绑定账号页面
	 */
	public class BIND_ACCOUNT {
		/**
		 * BINDA_CCOUNT_PREFIX produces "bindAccount/..." names. CLICK_BIND_ACCOUNT here is
		 * "bindAccount/clickBindAccount", while PAY.CLICK_BIND_ACCOUNT is "pay/clickBindAccount".
		 * The two same-named fields differ only by prefix, so the strings never collide. Plain
		 * bind and register-and-bind each have their own success and failure pair.
		 */
		private final static String BINDA_CCOUNT_PREFIX = "bindAccount";
		/** 绑定已有账号 */
		public final static String ENTER_BIND_EXISTING_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "enterBindExistingAccount";
		/** 继续快捷登录 */
		public final static String CONTINUE_QUICK_LOGIN = BINDA_CCOUNT_PREFIX + SEPARATOR + "continueQuickLogin";
		/** 注册并绑定账号 */
		public final static String CLICK_REGISTER_AND_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "clickRegisterAndBindAccount";
		/** 点击绑定按钮  */
		public final static String CLICK_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "clickBindAccount";
		/** 绑定账号操作成功 */
		public final static String BIND_ACCOUNT_SUCCESS = BINDA_CCOUNT_PREFIX + SEPARATOR + "bindAccountSuccess";
		/** 绑定账号操作失败 */
		public final static String BIND_ACCOUNT_FAILURE = BINDA_CCOUNT_PREFIX + SEPARATOR + "bindAccountFailure";
		/** 注册并绑定账号操作成功 */
		public final static String REGISTER_AND_BIND_ACCOUNT_SUCCESS = BINDA_CCOUNT_PREFIX + SEPARATOR + "registerAndBindAccountSuccess";
		/** 注册并绑定账号操作失败 */
		public final static String REGISTER_AND_BIND_ACCOUNT_FAILURE = BINDA_CCOUNT_PREFIX + SEPARATOR + "registerAndBindAccountFailure";
		/** 关闭绑定账号页面 */
		public final static String CLOSE_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "closeBindAccount";
	}


	/**
	 * 安全中心相关
	 */
	public class SECURITY_CENTER {
		/**
		 * Four security-center events, e.g. "securityCenter/enterIdAuth". ENTER_ID_AUTH and
		 * ENTER_BIND_PHONE match the ID_AUTH and BIND_PHONE groups, whose own events carry the
		 * "idAuth" and "bindPhone" prefixes rather than this one. CLOSE_SECURITY_CENTER is one
		 * string for two triggers, so the name alone cannot tell them apart.
		 */
		private final static String SECURITY_CENTER_PREFIX = "securityCenter";
		/** 进入实名认证 */
		public final static String ENTER_ID_AUTH = SECURITY_CENTER_PREFIX + SEPARATOR + "enterIdAuth";
		/** 进入绑定手机 */
		public final static String ENTER_BIND_PHONE = SECURITY_CENTER_PREFIX + SEPARATOR + "enterBindPhone";
		/** 点击注销账号按钮 */
		public final static String CANCEL_ACCOUNT = SECURITY_CENTER_PREFIX + SEPARATOR + "cancelAccount";
		/** 点击返回按钮或注销成功 */
		public final static String CLOSE_SECURITY_CENTER  = SECURITY_CENTER_PREFIX + SEPARATOR + "closeSecurityCenter";
	}

	/**
	 * 绑定手机相关
	 */
	public class BIND_PHONE {
		/**
		 * Two request flows, binding the phone and fetching its captcha, each have a click event
		 * plus a success and failure event. There is also one close event. For example,
		 * GET_BIND_PHONE_CAPTCHA_FAILURE resolves to "bindPhone/getBindPhoneCaptchaFailure".
		 */
		private final static String BIND_PHONE_PREFIX = "bindPhone";
		/** 点击绑定手机按钮 */
		public final static String CLICK_BIND_PHONE = BIND_PHONE_PREFIX + SEPARATOR + "clickBindPhone";
		/** 绑定手机接口回调成功 */
		public final static String BIND_PHONE_SUCCESS = BIND_PHONE_PREFIX + SEPARATOR + "bindPhoneSuccess";
		/** 绑定手机接口回调失败 */
		public final static String BIND_PHONE_FAILURE = BIND_PHONE_PREFIX + SEPARATOR + "bindPhoneFailure";
		/** 关闭绑定手机页面 */
		public final static String CLOSE_BIND_PHONE = BIND_PHONE_PREFIX + SEPARATOR + "closeBindPhone";
		/** 点击获取验证码按钮 */
		public final static String CLICK_GET_BIND_PHONE_CAPTCHA = BIND_PHONE_PREFIX + SEPARATOR + "clickGetBindPhoneCaptcha";
		/** 绑定手机获取验证码成功 */
		public final static String GET_BIND_PHONE_CAPTCHA_SUCCESS = BIND_PHONE_PREFIX + SEPARATOR + "getBindPhoneCaptchaSuccess";
		/** 绑定手机获取验证码失败 */
		public final static String GET_BIND_PHONE_CAPTCHA_FAILURE = BIND_PHONE_PREFIX + SEPARATOR + "getBindPhoneCaptchaFailure";
	}

	/**
	 * 实名验证相关
	 */
	public class ID_AUTH {
		/**
		 * ID_AUTH has four events: click, pass, fail and close. For example, ID_AUTH_SUCCESS is
		 * "idAuth/idAuthSuccess".
		 */
		private final static String ID_AUTH_PREFIX = "idAuth";
		/** 点击验证按钮 */
		public final static String CLICK_ID_AUTH = ID_AUTH_PREFIX + SEPARATOR + "clickIdAuth";
		/** 用户实名认证通过 */
		public final static String ID_AUTH_SUCCESS = ID_AUTH_PREFIX + SEPARATOR + "idAuthSuccess";
		/** 用户实名认证失败 */
		public final static String ID_AUTH_FAILURE = ID_AUTH_PREFIX + SEPARATOR + "idAuthFailure";
		/** 关闭实名认证页面 */
		public final static String CLOSE_ID_AUTH = ID_AUTH_PREFIX + SEPARATOR + "closeIdAuth";
	}

	/**
	 * 支付相关
	 */
	public class PAY {
		/**
		 * Pay names are split by payment channel, but the channels do not have the same set. Only
		 * Alipay, HUAWEI and JD have cancel events, and the WX group has a click and a failure
		 * event but no success event. Values use camel case that differs from the field names:
		 * CLICK_HBPAY is "pay/clickHBPay" but HBPAY_SUCCESS is "pay/hbPaySuccess", and
		 * ALIPAY_SUCCESS is "pay/aliPaySuccess". PAY_CUSTOM_TYPE, "pay/payCustomType", is the one
		 * name not tied to a channel.
		 */
		private final static String PAY_PREFIX = "pay";
		/** 支付方式完全依赖于服务器端，客户端只关注类型即可 */
		public final static String PAY_CUSTOM_TYPE = PAY_PREFIX + SEPARATOR + "payCustomType";

		/** 支付宝支付成功回调 */
		public final static String ALIPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "aliPaySuccess";
		/** 返回应用 */
		public final static String BACK_PAY = PAY_PREFIX + SEPARATOR + "backPay";
		/** 点击HUAWEI支付 */
		public final static String CLICK_HBPAY = PAY_PREFIX + SEPARATOR + "clickHBPay";
		/** 点击微信支付 */
		public final static String CLICK_WXPAY = PAY_PREFIX + SEPARATOR + "clickWXPay";
		/** 点击支付宝支付 */
		public final static String CLICK_ALIPAY = PAY_PREFIX + SEPARATOR + "clickAliPay";
		/** 点击京东支付 */
		public final static String CLICK_JDPAY = PAY_PREFIX + SEPARATOR + "clickJDPay";
		/** 点击QQ支付 */
		public final static String CLICK_QQPAY = PAY_PREFIX + SEPARATOR + "clickQQPay";
		/** 点击绑定账号 */
		public final static String CLICK_BIND_ACCOUNT = PAY_PREFIX + SEPARATOR + "clickBindAccount";
		/** 点击继续支付 */
		public final static String CLICK_CONTINUE_PAY = PAY_PREFIX + SEPARATOR + "clickContinuePay";

		/** 支付宝支付失败回调 */
		public final static String ALIPAY_FAILURE = PAY_PREFIX + SEPARATOR + "aliPayFailure";
		/** 支付宝支付取消回调 */
		public final static String ALIPAY_CANCEL = PAY_PREFIX + SEPARATOR + "aliPayCancel";
		/** 微信支付失败回调 */
		public final static String WXPAY_FAILURE = PAY_PREFIX + SEPARATOR + "wxPayFailure";

		/** QQ钱包支付成功回调 */
		public final static String QQPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "qqPaySuccess";
		/** QQ钱包支付失败回调 */
		public final static String QQPAY_FAILURE = PAY_PREFIX + SEPARATOR + "qqPayFailure";

		/** HUAWEI支付成功回调 */
		public final static String HBPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "hbPaySuccess";
		/** HUAWEI支付失败回调 */
		public final static String HBPAY_FAILURE = PAY_PREFIX + SEPARATOR + "hbPayFailure";
		/** HUAWEI支付取消回调 */
		public final static String HBPAY_CANCEL = PAY_PREFIX + SEPARATOR + "hbPayCancel";

		/** 京东支付成功回调 */
		public final static String JDPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "jdPaySuccess";
		/** 京东支付失败回调 */
		public final static String JDPAY_FAILURE = PAY_PREFIX + SEPARATOR + "jdPayFailure";
		/** 京东取消回调 */
		public final static String JDPAY_CANCEL = PAY_PREFIX + SEPARATOR + "jdPayCancel";

		/** 关闭支付页面回调 */
		public final static String CLOSE_PAY = PAY_PREFIX + SEPARATOR + "closePay";
	}

	/**
	 * 注册相关
	 */
	public class REGISTER {
		/**
		 * Register events form two parallel sets, phone and mail. Each set has click, success,
		 * failure and close events, plus a captcha trio of click, success and failure. Only mail
		 * also has an enter event, "register/enterMailRegister". For example,
		 * GET_PHONE_REGISTER_CAPTCHA_SUCCESS is "register/getPhoneRegisterCaptchaSuccess".
		 */
		private final static String REGISTER_PREFIX = "register";
		/** 进入邮箱注册 */
		public final static String ENTER_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "enterMailRegister";
		/** 点击手机注册按钮 */
		public final static String CLICK_PHONE_REGISTER = REGISTER_PREFIX + SEPARATOR + "clickPhoneRegister";
		/** 手机注册接口回调成功 */
		public final static String PHONE_REGISTER_SUCCESS = REGISTER_PREFIX + SEPARATOR + "phoneRegisterSuccess";
		/** 手机注册接口回调失败 */
		public final static String PHONE_REGISTER_FAILURE = REGISTER_PREFIX + SEPARATOR + "phoneRegisterFailure";
		/** 关闭手机注册页面回调 */
		public final static String CLOSE_PHONE_REGISTER = REGISTER_PREFIX + SEPARATOR + "closePhoneRegister";
		/** 点击获取手机验证码按钮 */
		public final static String CLICK_GET_PHONE_REGISTER_CAPTCHA = REGISTER_PREFIX + SEPARATOR + "clickGetPhoneRegisterCaptcha";
		/** 获取手机验证码接口成功 */
		public final static String GET_PHONE_REGISTER_CAPTCHA_SUCCESS = REGISTER_PREFIX + SEPARATOR + "getPhoneRegisterCaptchaSuccess";
		/** 获取手机验证码接口回调失败 */
		public final static String GET_PHONE_REGISTER_CAPTCHA_FAILURE = REGISTER_PREFIX + SEPARATOR + "getPhoneRegisterCaptchaFailure";
		/** 点击邮箱注册按钮 */
		public final static String CLICK_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "clickMailRegister";
		/** 邮箱注册接口回调成功 */
		public final static String MAIL_REGISTER_SUCCESS = REGISTER_PREFIX + SEPARATOR + "mailRegisterSuccess";
		/** 邮箱注册接口回调失败 */
		public final static String MAIL_REGISTER_FAILURE = REGISTER_PREFIX + SEPARATOR + "mailRegisterFailure";
		/** 关闭邮箱注册页面回调 */
		public final static String CLOSE_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "closeMailRegister";
		/** 点击获取邮箱验证码按钮 */
		public final static String CLICK_GET_MAIL_REGISTER_CAPTCHA = REGISTER_PREFIX + SEPARATOR + "clickGetMailRegisterCaptcha";
		/** 获取邮箱验证码接口成功回调 */
		public final static String GET_MAIL_REGISTER_CAPTCHA_SUCCESS = REGISTER_PREFIX + SEPARATOR + "getMailRegisterCaptchaSuccess";
		/** 获取邮箱验证码接口失败回调 */
		public final static String GET_MAIL_REGISTER_CAPTCHA_FAILURE = REGISTER_PREFIX + SEPARATOR + "getMailRegisterCaptchaFailure";
	}

	/**
	 * 忘记密码页面
	 */
	public class FORGET_PASSWORD {
		/**
		 * Every forgot-password and reset-password event shares the "forgetPassword" prefix. The
		 * two close events therefore differ only in their action:
		 * "forgetPassword/closeResetPassword" versus "forgetPassword/closeForgetPassword". The
		 * captcha and reset steps each have a click event and a success and failure pair.
		 */
		private final static String FORGET_PASSWORD_PREFIX = "forgetPassword";
		/** 跳转忘记密码页面 */
		public final static String ENTER_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "enterResetPassword";
		/** 点击获取忘记密码验证码按钮 */
		public final static String CLICK_GET_FORGET_PASSWORD_CAPTCHA = FORGET_PASSWORD_PREFIX + SEPARATOR + "clickGetForgetPasswordCaptcha";
		/** 获取忘记密码页面验证码成功回调 */
		public final static String GET_FORGET_PASSWORD_CAPTCHA_SUCCESS = FORGET_PASSWORD_PREFIX + SEPARATOR + "getForgetPasswordCaptchaSuccess";
		/** 获取忘记密码页面验证码失败回调 */
		public final static String GET_FORGET_PASSWORD_CAPTCHA_FAILURE = FORGET_PASSWORD_PREFIX + SEPARATOR + "getForgetPasswordCaptchaFailure";
		/** 点击重置密码按钮 */
		public final static String CLICK_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "clickResetPassword";
		/** 密码重置成功回调 */
		public final static String RESET_PASSWORD_SUCCESS = FORGET_PASSWORD_PREFIX + SEPARATOR + "resetPasswordSuccess";
		/** 密码重置失败回调 */
		public final static String RESET_PASSWORD_FAILURE = FORGET_PASSWORD_PREFIX + SEPARATOR + "resetPasswordFailure";
		/** 关闭忘记密码页面 */
		public final static String CLOSE_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "closeResetPassword";
		/** 关闭忘记密码（选择）页面 */
		public final static String CLOSE_FORGET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "closeForgetPassword";
	}


}

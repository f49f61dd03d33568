/*
 * Builds the request parameter sets the SDK sends to its server: guest registration, account
 * registration and checks, password, token, one-click and SMS login, password reset, phone and
 * passport binding, real-name checks, order creation, channel notices and statistics reports. Each
 * builder creates a fresh KSRequestParams and fills it from a bean, a PayRequest, SdkPreference or
 * the KingSoftAccountData singleton. The caller then sends the result. The report builders set an
 * action and cost time, then pass the object through baseReport, which adds the shared device and
 * app fields. setLogReport is different: it writes into one static JSONObject that every call
 * shares. Each password field here is MD5-hashed and Base64-encoded before it is put.
 */
package com.obdetix.sdk.api.params;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.obdetix.sdk.api.http.KSRequestParams;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.APNUtil;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.FileUtil;
import com.obdetix.sdk.utils.PhoneUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams {

    private static final String CLASS_NAME = "HttpParams";
    /**
     * Key names used across the builders. Some builders use these constants and others repeat the
     * same strings as literals (for example "passportId"), so renaming a key means changing both
     * kinds of use.
     */
    public static final String PASSPORT = "passport";
    public static final String ACTION = "action";
    public static final String COST_TIME = "cost_time";
    public static final String A_TIME = "a_time";
    public static final String AMOUNT = "amount";
    public static final String CAPTCHA = "captcha";
    public static final String CARD_ID = "cardId";
    public static final String CHANNEL_ID = "channelId";
    public static final String CUSTOM = "custom";
    public static final String DATA = "data";
    public static final String EMAIL = "email";
    public static final String EXT = "ext";
    public static final String FORMAT = "format";
    public static final String HEIGHT = "height";
    public static final String NAME = "name";
    public static final String NEWPASSWORD = "newpassword";
    public static final String ONE_CLICK_LOGIN = "oneClickToken";
    public static final String ORDER_ID = "orderId";
    public static final String PASSPORT_ID = "passportId";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String PHONE_COUNTRY_CODE = "phoneCountryCode";
    public static final String PRICE = "price";
    public static final String PRICE_TITLE = "priceTitle";
    public static final String PRODUCT_DEC = "productDec";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String SERVER_ID = "serverId";
    public static final String SERVER_NAME = "serverName";
    public static final String TAG = "tag";
    public static final String THIRD_PARTY = "thirdParty";
    public static final String TOKEN = "token";
    public static final String TP_TOKEN = "tpToken";
    public static final String TP_TOKEN_SECRET = "tpTokenSecret";
    public static final String TRADE_NO = "tradeNo";
    public static final String TYPE = "type";
    public static final String UID = "uid";
    public static final String VERIF_CODE = "code";
    public static final String VERSION = "version";
    public static final String WIDTH = "width";
    /**
     * Class-wide JSON object, shared by every call. Only setLogReport writes to it. The builders'
     * local variables named params shadow this field, so they never touch it.
     */
    private static JSONObject params = new JSONObject();


    /*****************SDK**********************/
    //SDK配置接口
    public static KSRequestParams getConfig() {
        // The config request carries no fields of its own, so an empty parameter set is returned.
        KSRequestParams params = new KSRequestParams();
        return params;
    }
    /*****************SDK**********************/

    /******************************************************/
    /*****************User**********************/
    /**
     * 金山平台定义的唯一游客ID，用于确定游客账号的唯一性
     */
    public static final String IDENTIFIER = "identifier";

    /**
     * Resolves the guest identifier in a fixed order: the value saved in the file overrides the
     * preference, and a new one is generated only when both are empty. For example, file "abc"
     * sends "abc"; empty file with preference "xyz" sends "xyz"; both empty generates a new id and
     * sends it. Copying the file value first matters: if the emptiness check ran first, a fresh id
     * could be generated even though the file already held one.
     */
    public static KSRequestParams getRegisterExpPlayerParams(Context context) {
        KSRequestParams params = new KSRequestParams();

        String unique_id = FileUtil.load(context, IDENTIFIER);
        if (!TextUtils.isEmpty(unique_id)) {
            SdkPreference.setUniquerId(context, unique_id);
        }
        if (TextUtils.isEmpty(SdkPreference.getUniqueId(context))) {
            SdkPreference.setNewUniquerId(context);
        }
        params.put(IDENTIFIER, SdkPreference.getUniqueId(context));
        return params;
    }

    /**
     * Runs the same steps as getRegisterExpPlayerParams but takes an Activity. Both must keep the
     * same order so they produce the same identifier for the same stored state.
     */
    public static KSRequestParams getRegisterExpPlayerParamsTest(Activity activity) {
        KSRequestParams params = new KSRequestParams();

        String unique_id = FileUtil.load(activity, IDENTIFIER);
        if (!TextUtils.isEmpty(unique_id)) {
            SdkPreference.setUniquerId(activity, unique_id);
        }
        if (TextUtils.isEmpty(SdkPreference.getUniqueId(activity))) {
            SdkPreference.setNewUniquerId(activity);
        }
        params.put(IDENTIFIER, SdkPreference.getUniqueId(activity));
        return params;
    }


    /**
     * 验证账户是否存在参数拼装
     *
     * @param register
     * @param flag 1 按手机号验证，否则按邮箱验证
     * @return
     */
    public static KSRequestParams getExistParams(RegisterBean register, int flag) {
        KSRequestParams params = new KSRequestParams();
        // Both branches use the same key, passportId, so the server receives only the value. Any
        // flag other than 1, including 0 or 2, takes the email branch.
        if (flag == 1) {
            params.put("passportId", register.getPhone());
        } else {
            params.put("passportId", register.getEmail());
        }
        return params;
    }

    /**
     * Email and phone are both put whatever the user chose, together with the uid from the account
     * singleton. The identifier is only read from SdkPreference here, not created, so it matches
     * what guest registration stored earlier.
     */
    public static KSRequestParams getRegisterParams(Context mContext, RegisterBean register) {
        KSRequestParams params = new KSRequestParams();

        String passwordMD5 = register.getPassword();
        // The trimmed password goes through DigestUtils.md5 and the resulting bytes are Base64-encoded with
        // NO_WRAP, so the value has no line breaks. A null password throws here. The same encoding
        // is used in getLoginParams, getResetPasswordParams and getBindPassportParams, and all
        // four must stay in step.
        String passwordMD5Base64 = new String(Base64.encode(DigestUtils.md5(passwordMD5.trim()), Base64.NO_WRAP));

        params.put("password", passwordMD5Base64);
        params.put("email", register.getEmail());
        params.put("phone", register.getPhone());
        params.put("captcha", register.getVerifCode());
        // The current uid is sent so the server can tie the new account to the current session
        // user, for example the guest created by getRegisterExpPlayerParams.
        params.put("uid", KingSoftAccountData.getInstance().getUid());
        params.put("phoneCountryCode", register.getCountryCode());
        params.put("identifier", SdkPreference.getUniqueId(mContext));
        return params;
    }

    public static KSRequestParams getTokenLoginParams(Context mContext) {
        KSRequestParams params = new KSRequestParams();
        //获取登录的唯一标识
        String token = SdkPreference.getAuthToken(mContext);
        params.put("token", token);
        return params;
    }

    /**
     * The account goes under passportId, and the password is hashed the same way as at
     * registration so both sides compare the same form. A null password makes trim() throw
     * NullPointerException before any field is put.
     */
    public static KSRequestParams getLoginParams(PassportLoginBean login) {
        KSRequestParams params = new KSRequestParams();

        String userName = login.getAccount();
        String passwordMD5 = login.getPwd();
        String passwordMD5Base64 = new String(Base64.encode(DigestUtils.md5(passwordMD5.trim()), Base64.NO_WRAP));

        params.put("passportId", userName);
        params.put("password", passwordMD5Base64);
        return params;
    }

    public static KSRequestParams getOneClickLoginParams(String oneClickToken) {
        KSRequestParams params = new KSRequestParams();
        // Unix time in seconds: milliseconds divided by 1000 with integer division, so the
        // remainder is dropped (for example 5,999 ms becomes 5).
        long now = new Date().getTime() / 1000;
        params.put(ONE_CLICK_LOGIN, oneClickToken);
        params.put("ts", now);
        return params;
    }

    /**
     * 获取验证码参数拼装
     *
     * @param register
     * @param flag 1 发送到手机，否则发送到邮箱
     * @return
     */
    public static KSRequestParams getSendMsgRegisterParams(RegisterBean register, int flag) {
        KSRequestParams params = new KSRequestParams();
        // Only one of phone or email is put, depending on the flag. passportId and the country
        // code are always added, even when the code goes to the email address.
        if (flag == 1) {
            params.put("phone", register.getPhone());
        } else {
            params.put("email", register.getEmail());
        }
        params.put("passportId", register.getPassportId());
        params.put("phoneCountryCode", register.getCountryCode());
        return params;
    }

    /**
     * 忘记密码参数拼装
     */
    public static KSRequestParams getForgetPasswordParams(ForgetpwdBean forgetpwd) {
        // Only the passportId is sent at this step; the captcha and new password follow in
        // getResetPasswordParams.
        KSRequestParams params = new KSRequestParams();
        String passportId = forgetpwd.getPassportId();
        params.put("passportId", passportId);
        return params;
    }

    /**
     * 重置密码参数拼装
     */
    public static KSRequestParams getResetPasswordParams(ForgetpwdBean forgetpwdBean) {
        // The new password goes under "newpassword", not "password", in the same MD5 plus Base64
        // form used at login, so the new password works with getLoginParams afterwards. Phone and
        // email are both sent along with the captcha.
        KSRequestParams params = new KSRequestParams();
        String passportId = forgetpwdBean.getPassportId();
        String newPwd = forgetpwdBean.getPwd();
        String newPwdMD5Base64 = new String(Base64.encode(DigestUtils.md5(newPwd.trim()), Base64.NO_WRAP));
        String code = forgetpwdBean.getVerifCode();
        params.put("passportId", passportId);
        params.put("newpassword", newPwdMD5Base64);
        params.put("phone", forgetpwdBean.getPhoneNumber());
        params.put("email", forgetpwdBean.getEmail());
        params.put("captcha", code);
        return params;
    }

    /**
     * 绑定手机发送验证码参数拼装
     */
    public static KSRequestParams getphoneBindingSendMsgParams(PhoneBindingBean phoneBindingBean) {
        // Asks for a binding code: phone, passportId and country code come straight from the bean,
        // with no token.
        KSRequestParams params = new KSRequestParams();

        params.put("phone", phoneBindingBean.getPhone());
        params.put("passportId", phoneBindingBean.getPassportId());
        params.put("phoneCountryCode", phoneBindingBean.getCountryCode());
        return params;
    }

    /**
     * 绑定密保手机参数拼装
     */
    public static KSRequestParams getBindPhoneParams(PhoneBindingBean phoneBindingBean) {
        // Unlike getBindPassportParams, the token here comes from the bean and not from the
        // KingSoftAccountData singleton, so the caller must fill it in before calling.
        KSRequestParams params = new KSRequestParams();

        String passportId = phoneBindingBean.getPassportId();
        String phone = phoneBindingBean.getPhone();
        String code = phoneBindingBean.getCaptcha();
        String token = phoneBindingBean.getToken();

        params.put("passportId", passportId);
        params.put("phone", phone);
        params.put("captcha", code);
        params.put("token", token);
        return params;
    }


    /*****************User**********************/
    /******************************************************/

    /*****************Orders**********************/
    /**
     * 设置订单参数
     */
    public static KSRequestParams getOrderAddrParams(PayRequest payRequest) {
        // Eight order fields are always put. Server, role and ext are added only when non-empty,
        // and TextUtils.isEmpty treats null and "" the same way, so both leave the key out instead
        // of sending an empty value.
        KSRequestParams params = new KSRequestParams();

        params.put("channelId", payRequest.getChannelId());
        params.put("passportId", payRequest.getPassportId());
        params.put("productId", payRequest.getProductId());
        params.put("productName", payRequest.getProductName());
        params.put("productDec", payRequest.getProductDec());
        params.put("amount", payRequest.getAmount());
        params.put("price", payRequest.getPrice());
        params.put("priceTitle", payRequest.getPriceTitle());
        if (!TextUtils.isEmpty(payRequest.getServerId())) {
            params.put("serverId", payRequest.getServerId());
        }
        if (!TextUtils.isEmpty(payRequest.getServerName())) {
            params.put("serverName", payRequest.getServerName());
        }
        if (!TextUtils.isEmpty(payRequest.getRoleId())) {
            params.put("roleId", payRequest.getRoleId());
        }
        if (!TextUtils.isEmpty(payRequest.getRoleName())) {
            params.put("roleName", payRequest.getRoleName());
        }
        if (!TextUtils.isEmpty(payRequest.getExt())) {
            params.put("ext", payRequest.getExt());
        }
        return params;
    }


    /**
     * 微信扫码支付
     *
     * @param payRequest
     * @return
     */
    public static KSRequestParams getWxQrderAddrParams(PayRequest payRequest) {
        // Sends the same order fields and optional-field rules as getOrderAddrParams, plus width,
        // height and format. Any change to the shared order fields must be made in both builders.
        KSRequestParams params = new KSRequestParams();

        params.put("channelId", payRequest.getChannelId());
        params.put("passportId", payRequest.getPassportId());
        params.put("productId", payRequest.getProductId());
        params.put("productName", payRequest.getProductName());
        params.put("productDec", payRequest.getProductDec());
        params.put("amount", payRequest.getAmount());
        params.put("price", payRequest.getPrice());
        params.put("priceTitle", payRequest.getPriceTitle());
        if (!TextUtils.isEmpty(payRequest.getServerId())) {
            params.put("serverId", payRequest.getServerId());
        }
        if (!TextUtils.isEmpty(payRequest.getServerName())) {
            params.put("serverName", payRequest.getServerName());
        }
        if (!TextUtils.isEmpty(payRequest.getRoleId())) {
            params.put("roleId", payRequest.getRoleId());
        }
        if (!TextUtils.isEmpty(payRequest.getRoleName())) {
            params.put("roleName", payRequest.getRoleName());
        }
        if (!TextUtils.isEmpty(payRequest.getExt())) {
            params.put("ext", payRequest.getExt());
        }

        params.put("width", payRequest.getWidth());
        params.put("height", payRequest.getHeight());
        params.put("format", payRequest.getFormat());

        return params;
    }

    /**
     * 提交渠道参数
     */
    public static KSRequestParams getNoticAddr(PayRequest payRequest, String notice) {
        KSRequestParams params = new KSRequestParams();
        // Stays null if the encoding step fails, and is then sent as the data value.
        String b64Data = null;
        try {
            // The notice is encoded as UTF-8 bytes and then Base64 with NO_WRAP, for example "ok"
            // becomes "b2s=". Java always supports UTF-8, so the catch branch should not run in
            // practice. A null notice throws NullPointerException here.
            b64Data = Base64.encodeToString(notice.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("channelId", payRequest.getChannelId());
        // The passportId value is the uid from the account singleton, not
        // payRequest.getPassportId() as in the order builders.
        params.put("passportId", KingSoftAccountData.getInstance().getUid());
        params.put("tradeNo", payRequest.getTradeNo());
        params.put("orderId", payRequest.getOrderId());
        params.put("data", b64Data);
        return params;
    }

    /*****************Orders**********************/
    public static KSRequestParams getRealnameInfo() {
        KSRequestParams params = new KSRequestParams();
        // The passportId comes from the logged-in account held by KingSoftAccountData, so this
        // only makes sense after login.
        params.put("passportId", KingSoftAccountData.getInstance().getPassportId());
        return params;
    }

    /**
     * The bean's ID number is sent under the key cardId, with the passportId of the current
     * account.
     */
    public static KSRequestParams getAccountConfirmParams(AuthBean authInfo) {
        KSRequestParams params = new KSRequestParams();
        String name = authInfo.getName();
        String idNumber = authInfo.getIDNumber();
        String passportId = KingSoftAccountData.getInstance().getPassportId();
        params.put("name", name);
        params.put("passportId", passportId);
        params.put("cardId", idNumber);
        return params;
    }

    /**
     * Binds a passport account to the current session. The account, and its password in the shared
     * MD5 plus Base64 form, come from the bean, while the token and uid come from the account
     * singleton and the identifier from SdkPreference.
     */
    public static KSRequestParams getBindPassportParams(Context context, PassportBindingBean passportBindingBean) {
        KSRequestParams params = new KSRequestParams();
        String pwdBinding = passportBindingBean.getAccount();
        String pwd = passportBindingBean.getPwd();
        String passwordMD5Base64 = new String(Base64.encode(DigestUtils.md5(pwd.trim()), Base64.NO_WRAP));
        String captcha = passportBindingBean.getCaptcha();

        params.put("passportId", pwdBinding);
        params.put("password", passwordMD5Base64);
        params.put("token", KingSoftAccountData.getInstance().getPassportToken());
        params.put("uid", KingSoftAccountData.getInstance().getUid());
        params.put("identifier", SdkPreference.getUniqueId(context));


        // The captcha is optional; a null or empty value leaves the key out of the request.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        return params;
    }

    /**
     * Asks for an SMS login code. The timestamp is in seconds, computed as in
     * getOneClickLoginParams, and smsVersion is fixed to "v2".
     */
    public static KSRequestParams loginCaptcha(String account) {
        KSRequestParams params = new KSRequestParams();
        String passportId = account;
        long now = new Date().getTime() / 1000;
        params.put("passportId", passportId);
        params.put("ts", now);
        params.put("smsVersion", "v2");
        return params;
    }

    /**
     * Sends the received code with the same passportId and smsVersion "v2" as loginCaptcha. The
     * two builders must stay in step so the server matches the code with its request.
     */
    public static KSRequestParams loginBySms(String account, String captcha) {
        KSRequestParams params = new KSRequestParams();
        String passportId = account;
        long now = new Date().getTime() / 1000;
        params.put("passportId", passportId);
        params.put("captcha", captcha);
        params.put("ts", now);
        params.put("smsVersion", "v2");
        return params;
    }

    /**************************统计SDK相关参数************************************
     *******************************************************************************
     *******************************************************************************/

    public static final String D_INFO = "d_info";
    public static final String D_UUID = "d_uuid";
    public static final String D_MOD = "d_mod";
    public static final String D_OS = "d_os";
    public static final String D_OS_VER = "d_os_ver";
    public static final String D_RESOLUTION = "d_resolution";
    public static final String D_TEL = "d_tel";
    public static final String D_TOTAL_MEMORY = "d_total_memory";
    public static final String D_USABLE_MEMORY = "d_usable_memory";
    public static final String D_INTERNAL_STORAGE = "d_internal_storage";
    public static final String D_EXTERNAL_STORAGE = "d_external_storage";
    public static final String D_OPERATOR = "d_operator";

    public static final String D_NET_MOD = "d_net_mod";
    public static final String D_NET_OPERATOR = "d_net_operator";
    public static final String G_APPID = "g_appid";
    public static final String G_CID = "g_cid";
    public static final String SDK_VER = "sdk_ver";
    public static final String G_ERROR_TYPE = "g_error_type";
    public static final String G_ERROR_MSG = "g_error_msg";
    public static final String G_VER = "g_ver";

    /**
     * 获取基础信息参数拼装
     *
     * @param context
     * @param params
     * @return
     */
    public static KSRequestParams baseReport(Context context, KSRequestParams params) {

        // A null params is returned unchanged as null, with nothing added.
        if (null != params) {

            // The passport value is chosen in this order: the stored success passport for a
            // passport login; otherwise the session uid; otherwise "UNKNOWN" when the uid is null
            // or empty. For example, a guest with uid "42" reports "42".
            if (KingSoftAccount.getInstance(context).isPassportLogin()) {
                params.put(PASSPORT, SdkPreference.getOnSuccessPassport(context));
            } else {
                if (StringUtil.isNullOrEmpty(KingSoftAccountData.getInstance().getUid())) {
                    params.put(PASSPORT, "UNKNOWN");
                } else {
                    params.put(PASSPORT, KingSoftAccountData.getInstance().getUid());
                }
            }

            // Device and app fields added to every report: device id, OS name and release, network
            // name, operator, app id and version name.
            params.put(D_UUID, PhoneUtil.getIMEI(context));
            params.put(D_OS, "Android");
            params.put(D_OS_VER, Build.VERSION.RELEASE);
            params.put(D_NET_MOD, APNUtil.getApnName(context));
            params.put(D_NET_OPERATOR, PhoneUtil.getOperator(context));
            params.put(G_APPID, KingSoftConfig.getAppId(context));
            params.put(G_VER, AndroidUtil.getVerName(context));
            // The channel id is always "1" for these reports.
            params.put(G_CID, "1");
            params.put(SDK_VER, KingSoftConfig.SDK_VERSION);
            // Milliseconds since epoch as a string, unlike the "ts" fields in the login builders,
            // which are seconds as a long.
            params.put(A_TIME, "" + System.currentTimeMillis());
        }

        return params;
    }

    /**
     * 登录相关
     */
    private static final String U_LOGIN = "u_login";
    private static final String U_LOGOUT = "u_logout";

    /**
     * 登录统计参数拼装
     *
     * @param context
     * @param time
     */
    public static KSRequestParams userLoginReport(Context context, long time) {
        KSRequestParams params = new KSRequestParams();

        // The action name is URL-encoded before it is put. The cost time is passed through as
        // given by the caller, and baseReport then adds the common fields. baseReport does not use
        // the action or cost_time keys, so these values are kept.
        params.put(ACTION, AndroidUtil.urlEncode(U_LOGIN));
        params.put(COST_TIME, time);

        return baseReport(context, params);
    }

    /**
     * 退出登录统计参数拼装
     *
     * @param context
     * @param time
     */
    public static KSRequestParams userExitReport(Context context, long time) {
        KSRequestParams params = new KSRequestParams();

        params.put(ACTION, AndroidUtil.urlEncode(U_LOGOUT));
        params.put(COST_TIME, time);

        return baseReport(context, params);
    }


    /**
     * SDK相关
     */
    private static final String SDK_INIT = "u_init";

    /**
     * SDK初始化统计参数拼装
     *
     * @param context
     * @param time
     */
    public static KSRequestParams initReport(Context context, long time) {
        KSRequestParams params = new KSRequestParams();

        params.put(ACTION, AndroidUtil.urlEncode(SDK_INIT));
        params.put(COST_TIME, time);

        return baseReport(context, params);
    }

    /**
     * Game相关
     */
    private static final String GAME_START = "g_start";

    /**
     * game开始统计参数拼装
     *
     * @param context
     */
    public static KSRequestParams gameStartReport(Context context) {
        // The game start report has only an action, with no cost_time field.
        KSRequestParams params = new KSRequestParams();

        params.put(ACTION, AndroidUtil.urlEncode(GAME_START));

        return baseReport(context, params);
    }

    /**
     * Pay相关参数
     */
    private static final String PAY_START = "u_pay";

    /**
     * 支付统计参数拼装
     *
     * @param context
     * @param time
     */
    public static KSRequestParams payReport(Context context, long time) {
        KSRequestParams params = new KSRequestParams();

        // The pay report uses the same layout as the login, logout and init reports: an encoded
        // action, the caller's cost time, then the common fields.
        params.put(ACTION, AndroidUtil.urlEncode(PAY_START));
        params.put(COST_TIME, time);

        return baseReport(context, params);
    }

    /**
     * Fills the shared static JSON object instead of returning a new one. Each call overwrites the
     * same thirteen keys, so only the values from the last call remain. If a put throws
     * JSONException, the stack trace is printed and the keys already put stay as they were.
     */
    public static void setLogReport(Context context, String logInfo) {
        try {
            // Category "1" and subcategory "unknown" are fixed values, and the log text and
            // creation time change on each call.
            params.put(CATEGORY, "1");
            params.put(SUBCATEGORY, "unknown");
            params.put(G_PASSPORT, KingSoftAccountData.getInstance().getPassportId());
            params.put(OS, "Android");
            params.put(OSVER, Build.VERSION.RELEASE);
            params.put(PHONEMODEL, Build.MODEL);
            params.put(IMEI, PhoneUtil.getIMEI(context));
            params.put(CIP, PhoneUtil.getIPAddress(true));
            params.put(MACADDRESS, PhoneUtil.getMAC(context));
            params.put(NETSTAT, APNUtil.getApnName(context));
            params.put(SDKVER, KingSoftConfig.SDK_VERSION);
            params.put(LOGINFO, logInfo);
            params.put(CTIME, "" + System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Key names for the log report JSON. These differ from the d_ and g_ keys used by baseReport,
     * even where they hold the same kind of value, such as OS version or SDK version.
     */
    private static final String CATEGORY = "category";
    private static final String SUBCATEGORY = "subcategory";
    private static final String G_PASSPORT = "gameAccount";
    private static final String OS = "os";
    private static final String OSVER = "osver";
    private static final String PHONEMODEL = "phoneModel";
    private static final String IMEI = "imei";
    private static final String CIP = "cip";
    private static final String NETSTAT = "netstat";
    private static final String LOGINFO = "loginfo";
    private static final String MACADDRESS = "MACAddress";
    private static final String SDKVER = "sdkver";
    private static final String CTIME = "ctime";
}

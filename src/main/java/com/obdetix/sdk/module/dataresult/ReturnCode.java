/*
 * Integer result codes for server responses. UserResult compares the return code read by
 * BaseResult against SUCCESS before it reads any account fields. Codes fall into number ranges: -1
 * to 2 for general outcomes, 10 to 27 for app and trial-player checks, the 600s for SMS
 * verification codes, the 700s for passport login and registration, the 800s for recharge, the
 * 900s for UUID binding and the 1000s for signing and parameters. Values can repeat, so a code
 * only has meaning alongside the request that returned it.
 */
package com.obdetix.sdk.module.dataresult;

import java.util.HashMap;

public class ReturnCode {

    /**
     * The only negative value, so it is distinct from every other constant in this class.
     */
    public static final int NO_RESULT = -1;

    public static final int FAILED = 0;

    /**
     * UserResult.fromJSON reads token, uid and the other account fields only when the return code
     * equals this value; any other code takes the branch that keeps passportId alone.
     */
    public static final int SUCCESS = 1;

    /**
     * 请求的系统繁忙，请稍后再试
     */
    public static final int SYSTEM_BUSY = 2;

    public static final int APP_ID_NOT_EXIST = 10;

    public static final int IP_NOT_ON_WHITE_LIST = 11;

    /**
     * Shares the value 1 with SUCCESS, so any comparison against SUCCESS also matches this code.
     */
    public static final int PASSPORT_EXIST = 1;
    
    public static final int CONNECT_JINSHAN_FAILED = 700;

    public static final int PASSPORT_NOT_EXIST = 701; // 该账号不存在

    public static final int PASSPORT_PASSWORD_WRONG = 702; // 密码错误

    public static final int PASSPORT_INTERNAL_ERROR = 703; // 登录错误

    public static final int PASSPORT_PASSWORD_FORMAT = 704; // 密码格式错误

    public static final int PASSPORT_ALREADY_REGISTER = 705; // 该手机号已注册

    public static final int PASSPORT_NAME_ERROR = 706; // 用户名存在非法字符，只支持字母、数字和下划线或者手机号

    public static final int PASSPORT_RPC_ERROR = 707; // 注册金山通行证服务器接口连接失败

    public static final int PASSPORT_REG_SUCESS_BIND_FAIL = 708; // 注册金山通行证成功但绑定uuid失败

    public static final int PASSPORT_BIND_NULL = 709; // 该通行证登录接口无绑定记录

    public static final int PASSPORT_ALREADY_BIND = 710; // 该手机号已绑定通行证

    /**
     * 711 to 713 carry the same message and differ only by number, so the number is the only way
     * to tell these three cases apart.
     */
    public static final int PASSPORT_TOKEN_EXPIRE = 711; // 验证失败

    public static final int PASSPORT_ID_NUM_NULL = 712; // 验证失败

    public static final int PASSPORT_ID_NUM_CHECK_WRONG = 713; // 验证失败
    
    /**
     * 验证码错误
     */
    public static final int CAPTCHA_ERROR = 715;

    /**
     * 身份证或真实姓名有误
     */
    public static final int WRONG_NUMBER = 503;

    public static final int TOKEN_NOT_FOUND = 718;

    public static final int RESET_PWD_EMAIL_SEND_SUCCESS = 719; // 邮件发送成功

    public static final int RESET_PWD_EMAIL_SEND_FAIL = 720; // 邮件发送失败

    public static final int MOBILE_BINDED = 722; // 该手机号已注册

    /**
     * The 20 to 27 block sits apart from the 700 passport range, even though several of its codes
     * also concern passports.
     */
    public static final int ALEADY_BIND_PASSPORT = 20; // udid已绑定通行证

    public static final int EXPR_PLAYER_NOT_EXIST = 21; // 试玩玩家不存在

    public static final int PASSPORT_HAS_PLAYER = 22; // 该账号已创建好了玩家

    public static final int PASSPORT_GET_PHONE_FAIL = 23;

    public static final int EXPR_PLAYER_CREATE_FAIL = 24; // 试玩玩家创建失败

    public static final int EXPR_PLAYER_GET_INFO_FAIL = 25; // 试玩玩家信息获取失败

    public static final int UID_APPID_NOT_MATCH = 26; // uid与appid不匹配

    public static final int PASSPORT_NOT_LOGIN_THIS_APPID = 27; // 通行证没用登录过该appid

    /**
     * 签名错误
     */
    public static final int SIGN_ERROR = 1001;

    /**
     * 参数错误，请检查参数和参数值是否合法
     */
    public static final int PARAM_ERROR = 1002;

    /**
     * 参数格式错误
     */
    public static final int PARAM_FORMAT_ERROR = 1003;

    /**
     * 参数不全
     */
    public static final int PARAM_NOT_COMPLETE_ERROR = 1004;

    /**
     * 短信验证不可用
     */
    public static final int SMS_NOT_AVAILABLE = 600;

    /**
     * 验证码已过期
     */
    public static final int CODE_EXPIRE = 601;

    /**
     * 验证码错误
     */
    public static final int CODE_WRONG = 602;

    /**
     * 手机号为空
     */
    public static final int CODE_CREATE_FAILED = 603;

    /**
     * 操作过于频繁
     */
    public static final int CODE_TOO_QUICK = 604;

    /**
     * 金山支付-call接口调用失败
     */
    public static final int RECHARGE_INVOKE_JINSHAN_FAIL = 800;
    
    /**
     * 金山支付-返回码报错
     */
    public static final int RECHARGE_JINSHAN_ERROR = 801;
    
    /**
     * 金山支付-接口调用异常，连接失败
     */
    public static final int RECHARGE_CONN_JINSHAN_ERROR = 802;
    
    /**
     * 获取订单信息失败
     */
    public static final int RECHARGE_ORDER_NOT_EXIST = 803;
    
    /**
     * appid 与 订单appid不一致
     */
    public static final int RECHARGE_ORDER_NOT_MATCH = 804;
    
    /**
     * 订单已支付完成
     */
    public static final int RECHARGE_ORDER_FINISH = 805;
    
    /**
     * 806 and 807 sit between the order checks at 803 to 805 and the mobile-card errors that start
     * at 808.
     */
    public static final int RECHARGE_IS_EXP_PLAYER = 806;
    
    public static final int RECHARGE_QUERY_PASSPORT_ID_FAIL = 807;
    
    /**
     * 面额不支持需后台配置杉德信息
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_AMOUNT_ERROR = 808;
    
    /**
     * 手机充值请求卡密金额不符合（多人重复充值）
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_MONEY_ERROR = 809;
    
    /**
     * 卡号或卡密错误
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_CARDNO_OR_PWD_ERROR = 810;
    
    /**
     * 区域不支持
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_AREA_NOT_SUPPORT = 811;
    
    /**
     * 商户不支持
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_MERCHANT_NOT_SUPPORT = 812;
    
    /**
     * 同批次订单充值成功，盒子订单查询进行二次查询
     */
    public static final int RECHARGE_MOBILE_CARD_CHARGE_ORDER_HAVE_FINISH = 813;

    /**
     * 901 to 903 cover UUID binding in both directions: a duplicate binding, a passport with no
     * UUID, and a UUID with no passport.
     */
    public static final int PASSPORT_BIND_UUID_DUPLICATE = 901;

    public static final int PASSPORT_NOT_BIND_UUID = 902;

    public static final int UUID_NOT_BIND_PASSPORT = 903;
    
    private static String nLanguage = "";

    private static HashMap<Integer, String> codeMsg;

}

/*
 * Shared constants: component class names, SDK version numbers and feature flags, auth request
 * type codes, metadata and storage keys, the Bundle and Uri parameter names read by BaseReq and
 * BaseResp, content provider names, and launch source markers.
 */
package com.tencent.wegame.opensdk;

/**
 * 常量统一定义
 */
public class Constant {
    /**
     * 微游戏底层通过URI Query传递参数
     */
    public static final String _wga_open_schema = "wgaopen://";

    /**
     * 微游戏Entry定义
     */
    public static final String _wga_entry_classname = "com.tencent.wegame.openapi.WGAEntryActivity";
    /**
     * Like the entry class name, kept as plain text rather than a class reference, so nothing
     * checks at build time that the named component exists.
     */
    public static final String _wga_empty_classname = "com.tencent.wegame.openapi.WGAEmptyActivity";

    //---------------------- Pro版本扩展实体类
    public static final String _wga_pro_entry_classname     = "com.tencent.wegame.openapi.authopenpro.WGAAuthProActivity";          // 扩展Pro版本入口
    //---------------------- Pro版本扩展实体类

    /**
     * 微游戏OPENSDK版本号,主版本.子版本.发布版本号
     * <p>
     * 以X00 00 00 00 形式
     */

    public static final int _open_sdk_version = 300000000;
    /**
     * Must agree with _open_sdk_version: 300000000 is 3 followed by zero groups in the X00 00 00
     * 00 layout, read as 3.0.0.
     */
    public static final String _open_sdk_versionname = "3.0.0";

    /**
     * Both hold 1, the same value as the two feature switches below.
     */
    public static final int _open_sdk_auth_version     = 0x0000_0001;    // 支持新版授权
    public static final int _open_sdk_auth_pro_version = 0x0000_0001;    // 支持专业版扩展接口


    // 功能开关
    public static final int _support_auth_sdk_version     = 0x0000_0001;                         // 支持新版授权
    public static final int _support_auth_pro_sdk_version = 0x0000_0001;                         // 支持专业版扩展接口

    /**
     * 授权类型由3部分组成,
     * 1. 直接启动，需要赋予清晰的名字
     * 2. 专业版授权
     * 3. 普通Web授权
     */
    public static final int _send_auth_type     = 0x0000_0001;
    /**
     * 0x03E9 is 1001 and 0x03EA below is 1002, keeping each pro type exactly 1000 above its base
     * type, 1 and 2.
     */
    public static final int _send_pro_auth_type = 0x0000_03E9;  // _send_auth_type + 1000
    public static final int _send_pro_webauth_type = 0x0000_03EA;  // _send_webauth_type + 1000
    /**
     * Declared after the pro value built on it; only the numbers, not the order, carry the
     * relation.
     */
    public static final int _send_webauth_type = 0x0000_0002;

    public static final String META_APP_KEY = "wga_app_key";
    public static final String META_REDIRECT_URL = "wga_redirect_url";
    public static final String META_APPID = "wga_appid";                  // 接入的父游戏ID

    /**
     * Storage key names grouped by login source, each source with a token key and a login result
     * key.
     */
    public static final String SAVE_KEY_MSDK_TOKEN = "SAVE_KEY_MSDK_TOKEN";
    public static final String SAVE_KEY_MSDK_LOGINRET = "SAVE_KEY_MSDK_LOGINRET";
    public static final String SAVE_KEY_NATIVE_TOKEN= "SAVE_KEY_NATIVE_TOKEN";
    public static final String SAVE_KEY_NATIVE_LOGINRET= "SAVE_KEY_NATIVE_LOGINRET";
    public static final String SAVE_KEY_WEGAME_TOKEN= "SAVE_KEY_WEGAME_TOKEN";
    public static final String SAVE_KEY_WEGAME_LOGINRET= "SAVE_KEY_WEGAME_LOGINRET";
    /**
     * The stored text is SAVE_KEY_WGAME_BTN_SHOW, spelled unlike the field name; anything matching
     * this key by its text must use the value.
     */
    public static final String SAVE_KEY_WEGAME_BTN_SHOW= "SAVE_KEY_WGAME_BTN_SHOW";

    /**
     * OPENAPI Protect key
     */
    public static final String _wga_msg_content                                     = "_wga_msg_content";
    public static final String _wga_msg_checksum                                    = "_wga_msg_checksum";
    public static final String _wga_msg_sdkversion                                  = "_wga_msg_sdkversion";
    public static final String _wga_msg_app_pkgname                                 = "_wga_msg_app_pkgname";
    public static final String _wga_sum_end                                         = "mMcShCsTr";

    /**
     * 认证
     */
    public static final String _wga_token_key                                       = "_wga_token_key";
    public static final String _wga_token_value                                     = "com.tencent.tgp.openapi.token";

    /**
     * 详见BaseReq类
     */
    public static final String _pridalin_basereq_openId                               = "_pridalin_basereq_openId";
    /**
     * Read and written by BaseReq.fromBundle, fromUri and toBundle; request and response keys
     * carry different prefixes, so neither set matches the other.
     */
    public static final String _pridalin_basereq_transaction                          = "_pridalin_basereq_transaction";

    /**
     * Written by both BaseReq.toBundle and BaseResp.toUri, so one pair of names carries type and
     * version in both directions.
     */
    public static final String _pridalin_command_type                                 = "_pridalin_command_type";
    public static final String _pridalin_command_type_version                         = "_pridalin_command_type_version";

    public static final String _pridalin_baseresp_openId                              = "_pridalin_baseresp_openId";
    public static final String _pridalin_baseresp_transaction                         = "_pridalin_baseresp_transaction";
    /**
     * Travels as decimal text and is parsed back with safeInt, so a missing or malformed value
     * becomes 0.
     */
    public static final String _pridalin_baseresp_errcode                             = "_pridalin_baseresp_errcode";
    public static final String _pridalin_baseresp_errstr                              = "_pridalin_baseresp_errstr";

    public static final String _pridalin_sendauth_req_scope                           = "_pridalin_sendauth_req_scope";
    public static final String _pridalin_sendauth_req_state                           = "_pridalin_sendauth_req_state";
    public static final String _pridalin_sendauth_callback_uri                        = "_pridalin_sendauth_callback_uri";   // 标识用于Pro版本的WGA客户端接收授权结果的返回地址
    public static final String _pridalin_sendauth_redirect_uri                        = "_pridalin_sendauth_redirect_uri";
    public static final String _pridalin_sendauth_resp_url                            = "_pridalin_sendauth_resp_url";
    public static final String _pridalin_sendauth_resp_token                          = "_pridalin_sendauth_resp_token";
    public static final String _pridalin_sendauth_resp_country                        = "_pridalin_sendauth_resp_country";
    public static final String _pridalin_sendauth_resp_lang                           = "_pridalin_sendauth_resp_lang";
    public static final String _pridalin_sendauth_resp_state                          = "_pridalin_sendauth_resp_state";
    public static final String _pridalin_sendauth_code_challenge                      = "_pridalin_sendauth_code_challenge";
    public static final String _pridalin_sendauth_code_challenge_method               = "_pridalin_sendauth_code_challenge_method";

    /**
     * ContentProvider 相关定义
     */
    public static final String _wga_contentprovider_authority                       = "com.tencent.wegame.openapi";
    public static final String _wga_contentprovider_sdkversion_key                   = "_wga_contentprovider_sdkversion_key_";
    public static final String _wga_contentprovider_db                              = "_wga_contentprovider_db";
    public static final String _wga_contentprovider_keyvalue_table                  = "_wga_contentprovider_keyvalue_table";
    public static final String _wga_contentprovider_keycolumn                       = "_wga_contentprovider_keycolumn";   // KEY:VALUE的键值表格
    public static final String _wga_contentprovider_valuecolumn                     = "_wga_contentprovider_valuecolumn";
    public static final String _wga_contentprovider_idcolumn                        = "_wga_contentprovider_idcolumn";

    /**
     * 主FW包名
     */
    public static final String _wga_pkgname                                         = "com.tencent.tgp";

    public static final String WX_APPID                                             = "wx_appid";
    public static final String QQ_APPID                                             = "qq_appid";

    /**
     * WEGAME_APP_LAUNCHFROM_KEY and QQ_LAUNCHFROM_KEY hold the same text, launchfrom, so only the
     * value tells these two sources apart, while the WX marker uses its own key.
     */
    public static final String WEGAME_APP_LAUNCHFROM_KEY = "launchfrom";
    public static final String WEGAME_APP_LAUNCHFROM_VALUE = "wegame_app_gamecenter";

    public static final String WX_LAUNCHFROM_KEY = "wxobjectmessage_ext";
    public static final String WX_LAUNCHFROM_VALUE = "WX_GameCenter";

    public static final String QQ_LAUNCHFROM_KEY = "launchfrom";
    public static final String QQ_LAUNCHFROM_VALUE = "sq_gamecenter";

    /***
     * webviewopen
     */
    public static final String _wga_webauth_action = "_wga_webauth_action";
    public static final String _wga_webauth_data = "_wga_webauth_data";
}

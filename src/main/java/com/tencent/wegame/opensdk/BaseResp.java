/*
 * Common response fields parsed from and written to Uri query parameters keyed by Constant;
 * subclasses give type, version and argument checks, and ErrCode lists the shared numeric results.
 */
package com.tencent.wegame.opensdk;

import android.net.Uri;

/**
 * 响应的基类，属于共性的属性
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * 透传给外部，用于标记是哪次请求的响应
     */
    public String transaction;

    /**
     * 用户的openId
     */
    public String openId;
    /**
     * Interface fields are implicitly static and final; zero means success and each failure code
     * is negative.
     */
    public static interface ErrCode {
        /**
         * 正常返回
         */
        public int ERR_OK = 0;
        /**
         * 普通错误返回
         */
        public int ERR_COMM = -1;
        /**
         * 用户点击取消并返回
         */
        public int ERR_USER_CANCEL = -2;
        /**
         * 发送请求失败
         */
        public int ERR_SENT_FAILED = -3;
        /**
         * 授权失败
         */
        public int ERR_AUTH_DENIED = -4;
        /**
         * 不支持
         */
        public int ERR_UNSUPPORT = -5;
        /***
         * 禁止登录
         */
        public int ERR_BAN = -6;
    }

    /**
     * Parses decimal text, falling back to 0: "-2" gives -2, while null or "abc" give 0, the same
     * as ERR_OK.
     */
    public int safeInt(String str) {
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * @return 返回类型
     */
    public abstract int getType();

    public abstract int getVersion();

    /**
     * @return true, 合法
     */
    public abstract boolean checkArgs();

    /**
     * 用于从Uri实例里面获取值，Uri可以通过Intent间接得到，也可以通过URI直接得到
     * @param uri
     */
    public void fromUri(final Uri uri) {
        // A null Uri leaves every field as it was instead of clearing it; absent parameters set
        // the string fields to null.
        if ( null == uri ) {
            return ;
        }

        this.errCode      = safeInt(uri.getQueryParameter(Constant._pridalin_baseresp_errcode));
        this.errStr       = uri.getQueryParameter(Constant._pridalin_baseresp_errstr);
        this.transaction  = uri.getQueryParameter(Constant._pridalin_baseresp_transaction);
        this.openId       = uri.getQueryParameter(Constant._pridalin_baseresp_openId);
    }

    public Uri toUri(Uri uri) {

        // A null Uri comes back null; otherwise a new Uri carries type, version, errCode and the
        // three strings, and the argument stays unchanged.
        if ( null == uri) {
            return uri;
        }

        return uri.buildUpon().appendQueryParameter(Constant._pridalin_command_type, getType() + "")
                .appendQueryParameter(Constant._pridalin_command_type_version, getVersion() + "")
                .appendQueryParameter(Constant._pridalin_baseresp_errcode, this.errCode + "")
                .appendQueryParameter(Constant._pridalin_baseresp_errstr, this.errStr)
                .appendQueryParameter(Constant._pridalin_baseresp_transaction, this.transaction)
                .appendQueryParameter(Constant._pridalin_baseresp_openId, this.openId)
                .build();
    }
}

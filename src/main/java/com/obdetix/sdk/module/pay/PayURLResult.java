/*
 * Process-wide static holder for four strings from a payment URL response: mweb_url, prepay_id,
 * trade_type and preferer. The fields are public static, so they can be read directly or through
 * the accessors. Every caller shares one set of values, which the next setter overwrites.
 */
package com.obdetix.sdk.module.pay;

public class PayURLResult {
    public static String mweb_url;
    public static String prepay_id;
    public static String trade_type;
    public static String preferer;

    public static String getMweb_url() {
        return mweb_url;
    }

    public static String getPreferer() {
        return preferer;
    }

    public static String getPrepay_id() {
        return prepay_id;
    }

    public static String getTrade_type() {
        return trade_type;
    }

    public static void setMweb_url(String mweb_url) {
        PayURLResult.mweb_url = mweb_url;
    }

    public static void setPreferer(String preferer) {
        PayURLResult.preferer = preferer;
    }

    public static void setPrepay_id(String prepay_id) {
        PayURLResult.prepay_id = prepay_id;
    }

    public static void setTrade_type(String trade_type) {
        PayURLResult.trade_type = trade_type;
    }
}

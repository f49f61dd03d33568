/*
 * Status codes and messages handed to the game's pay listener: 0 for success, 4000 for failure,
 * 6001 for cancel and 8000 for unknown, with 5001–5003 as further cancel codes.
 */
package com.obdetix.sdk.module.pay;

public class KPayParamsUtil {
    public static final int PAY_SUCCESS = 0;
    public static final String PAY_SUCCESS_MSG = "Pay successful";

    public static final int PAY_FAIL = 4000;
    public static final String PAY_FAIL_MSG = "Pay failed";

    public static final int PAY_CANCEL = 6001;
    public static final int PAY_CANCEL_BIND_ACCOUNT_CLOSE = 5001;
    public static final int PAY_CANCEL_DETAIL_BACK = 5002;
    public static final int PAY_CANCEL_DETAIL_CLOSE = 5003;
    public static final String PAY_CANCEL_MSG = "Pay canceled";


    public static final int PAY_UNKNOWN = 8000;
    public static final String PAY_UNKNOWN_MSG = "Pay result unknown";

}

/*
 * Holds one pending account or payment result in static state and later delivers it to the event
 * listener obtained from GameAccount. A producer calls setCallback with a result code and a string
 * map. sendCallback then picks the listener method by code and resets the state, so the same
 * result is not delivered twice. clearCallBack drops a pending result without delivering it. Only
 * one result is held at a time: a second setCallback before sendCallback replaces the first.
 */
package com.obdetix.sdk.module.dataresult;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.log.KLog;

import java.util.HashMap;
import java.util.Map;

public class ActionCallback {

    private static final String TAG = ActionCallback.class.getSimpleName();

    // 登录回调
    public static final int CALLBACK_QUICK_LOGIN_SUCCESS = 0;
    public static final int CALLBACK_QUICK_LOGIN_FAIL = 1;
    public static final int CALLBACK_LOGIN_SUCCESS = 2;
    public static final int CALLBACK_LOGIN_FAIL = 3;
    public static final int CALLBACK_LOGOUT_SUCCESS = 4;
    public static final int CALLBACK_MODIFY_INFORMATION_SUCCESS = 7;

    public static final int CALLBACK_REGIST_SUCCESS = 8;
    public static final int CALLBACK_REGIST_FAIL = 9;
    public static final int CALLBACK_AUTO_LOGIN_SUCCESS = 10;
    public static final int CALLBACK_AUTO_LOGIN_FAIL = 11;
    public static final int CALLBACK_BINDING_SUCCESS = 12;

    // 支付回调
    public static final int CALLBACK_PAY_SUCCESS = 5;
    public static final int CALLBACK_PAY_FAIL = 6;

    public static final int CALLBACK_CHOICE_BINDING_PAY_TOAST_CLOSE = 108;

    public static final int CALLBACK_CHOICE_BINDING_PAY_CLOSE = 1009;


    public static final int CALLBACK_NETWORK_NOT_CONNECT = 100;
    public static final int CALLBACK_CHOICE_BINDING_TOAST_CLOSE = 107;
    public static final int CALLBACK_CHOICE_BINDING_CLOSE = 1006;


    /**
     * Code of the pending result; -1 means nothing is pending, and sendCallback does nothing while
     * it holds -1.
     */
    private static int mCallbackType = -1;

    /**
     * Payload of the pending result, created lazily by setCallback or clearCallBack; sendCallback
     * reads the keys code, extra, orderIds and tradeNos from it.
     */
    public static HashMap<String, String> CALLBACK_DATA;

    /**
     * Discards any pending result without notifying the listener, creating the map first so it can
     * be cleared.
     */
    public static void clearCallBack() {
        if (CALLBACK_DATA == null) {
            CALLBACK_DATA = new HashMap<String, String>();
        }
        mCallbackType = -1;
        KLog.debug(TAG, "clearCallBack", "");
        CALLBACK_DATA.clear();
    }

    public static void sendCallback() {
        KLog.debug(TAG, "sendCallback", "mCallbackType is：" + mCallbackType);
        // Returns early when neither setCallback nor clearCallBack has run yet, or when no result
        // is pending.
        if (CALLBACK_DATA == null || mCallbackType == -1) {
            return;
        }
        // Absent keys become empty strings, so listeners receive "" rather than null for code,
        // extra, orderIds and tradeNos.
        String ret = CALLBACK_DATA.containsKey("code") ? CALLBACK_DATA.get("code") : "";
        String desc = CALLBACK_DATA.containsKey("extra") ? CALLBACK_DATA.get("extra")
                : "";
        String orderIds = CALLBACK_DATA.containsKey("orderIds") ? CALLBACK_DATA
                .get("orderIds") : "";
        String tradeNos = CALLBACK_DATA.containsKey("tradeNos") ? CALLBACK_DATA
                .get("tradeNos") : "";

        switch (mCallbackType) {
            // Binding success falls through and is reported as an automatic login success.
            case CALLBACK_BINDING_SUCCESS:
            case CALLBACK_AUTO_LOGIN_SUCCESS:
                GameAccount.getInstance().getEventListener().onAutoLoginSuccess();
                break;

            case CALLBACK_AUTO_LOGIN_FAIL:
                GameAccount.getInstance().getEventListener().onAutoLoginFail();
                break;

            case CALLBACK_QUICK_LOGIN_SUCCESS:
                GameAccount.getInstance().getEventListener().onQuickLoginSuccess(ret);
                break;

            case CALLBACK_QUICK_LOGIN_FAIL:
                GameAccount.getInstance().getEventListener().onQuickLoginFail(ret);
                break;

            case CALLBACK_LOGIN_SUCCESS:
                GameAccount.getInstance().getEventListener().onLoginToPassportSuccess(ret);
                break;

            case CALLBACK_LOGIN_FAIL:
                GameAccount.getInstance().getEventListener().onLoginToPassportFail(ret, desc);
                break;

            case CALLBACK_LOGOUT_SUCCESS:
                GameAccount.getInstance().getEventListener().onLogoutSuccess();
                break;

            case CALLBACK_MODIFY_INFORMATION_SUCCESS:
                GameAccount.getInstance().getEventListener()
                        .onModifyPassportInformationSuccess();
                break;

            case CALLBACK_REGIST_SUCCESS:
                GameAccount.getInstance().getEventListener().onRegistToPassportSuccess(ret);
                break;

            case CALLBACK_REGIST_FAIL:
                GameAccount.getInstance().getEventListener().onRegistToPassportFail(ret, desc);
                break;


            // Payment cases expect code to hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException for the "" used when code is absent or for any non-numeric
            // text.
            case CALLBACK_PAY_SUCCESS:
                GameAccount.getInstance().getEventListener().onPaySuccess(Integer.parseInt(ret),
                        orderIds, tradeNos, desc);
                break;
            case CALLBACK_PAY_FAIL:
                GameAccount.getInstance().getEventListener().onPayFail(Integer.parseInt(ret),
                        orderIds, tradeNos, desc);
                break;

            // Closing the binding prompt during payment, by toast (108) or by dialog (1009), is
            // reported as a payment failure with code 6001 and a null description, still passing
            // orderIds and tradeNos.
            case CALLBACK_CHOICE_BINDING_PAY_TOAST_CLOSE:
                GameAccount.getInstance().getEventListener().onPayFail(6001,
                        orderIds, tradeNos, null);
                break;

            case CALLBACK_CHOICE_BINDING_PAY_CLOSE:
                GameAccount.getInstance().getEventListener().onPayFail(6001,
                        orderIds, tradeNos, null);
                break;

            // Both binding-close codes, 107 and 1006, report a login cancellation.
            case CALLBACK_CHOICE_BINDING_TOAST_CLOSE:
                GameAccount.getInstance().getEventListener().onLoginToPassportCancel();
                break;

            case CALLBACK_CHOICE_BINDING_CLOSE:
                GameAccount.getInstance().getEventListener().onLoginToPassportCancel();
                break;

            // Codes without a case, such as CALLBACK_NETWORK_NOT_CONNECT (100), notify nobody but
            // are still reset below.
            default:
                break;
        }
        // After this reset a repeated sendCallback is a no-op until setCallback stores a new
        // result.
        mCallbackType = -1;
        CALLBACK_DATA.clear();
    }

    public static void setCallback(int callbackCode, Map<String, String> data) {
        if (CALLBACK_DATA == null) {
            CALLBACK_DATA = new HashMap<String, String>();
        }

        // Cleared first so keys from a replaced result cannot carry over into this one.
        CALLBACK_DATA.clear();
        mCallbackType = callbackCode;
        KLog.debug(TAG, "setCallback", "mCallbackType is：" + mCallbackType);
        // Entries are copied into CALLBACK_DATA, so later changes to the caller's map do not alter
        // the pending result; a null map leaves the payload empty.
        if (data != null) {
            for (String key : data.keySet()) {
                CALLBACK_DATA.put(key, data.get(key));
            }
        }
    }
}

/*
 * Integer identifiers for SDK windows and binding flows, plus two static fields that hold the
 * current view type and a bind flag. Any caller can read or set these fields; the state is shared
 * across the process and stays until it is set again.
 */
package com.obdetix.sdk.module.dataresult;

public class ViewType {
    public static final String TAG = "ViewType";
    public static final int WINDOW_TYPE_DEFAULT = 100;
    /**
     * Each value in this chain is the previous one plus one, so LOGIN is 101 and the chain ends at
     * 108 with WINWOD_TYPE_BINDING_PAY_TOAST; inserting a constant mid-chain shifts every later
     * value.
     */
    public static final int WINDOW_TYPE_LOGIN = WINDOW_TYPE_DEFAULT + 1;
    public static final int WINDOW_TYPE_REGISTER = WINDOW_TYPE_LOGIN + 1;
    public static final int WINDOW_TYPE_FORGET_PASSWORD = WINDOW_TYPE_REGISTER + 1;
    public static final int WINDOW_TYPE_PAY = WINDOW_TYPE_FORGET_PASSWORD + 1;
    public static final int WINDOW_TYPE_BINDING = WINDOW_TYPE_PAY + 1;
    public static final int WINDOW_TYPE_USER_INFO = WINDOW_TYPE_BINDING + 1;
    public static final int WINWOD_TYPE_BINDING_TOAST = WINDOW_TYPE_USER_INFO + 1;
    public static final int WINWOD_TYPE_BINDING_PAY_TOAST = WINWOD_TYPE_BINDING_TOAST + 1;
    /**
     * These fixed values share the span 1002 to 1010 with the bind constants below, and no value
     * in that span repeats.
     */
    public static final int WINDOW_TYPE_CHOICE_BINDING = 1006;
    public static final int WINDOW_TYPE_CHOICE_BINDING_PAY = 1009;


    public static final int CHOICE_BIND = 1005;
    public static final int PASSPORT_BING = 1002;
    /**
     * REGISTER_BING is 1003 and MODIFY_BIND is 1004.
     */
    public static final int REGISTER_BING = PASSPORT_BING + 1;
    public static final int MODIFY_BIND = REGISTER_BING + 1;
    public static final int CHOICE_BIND_PAY = 1008;
    public static final int CHOICE_BINDING_TOAST = 1007;
    public static final int CHOICE_BINDING_PAY_TOAST = 1010;
    public static final int SECURITY_CENTER_ACCOUNT_AUTHORITY = 110;
    public static final int REGISTER_EMAIL = 2001;



    /**
     * 0 matches no constant above, so it holds until setViewType is called.
     */
    private static int viewType = 0;
    private static int isBind = 0;

    public static int getViewType() {
        return viewType;
    }

    public static void setViewType(int type) {
        viewType = type;
    }

    /**
     * Returns the int stored by setBind rather than a boolean; the value is 0 until setBind is
     * called.
     */
    public static int isBind() {
        return isBind;
    }

    public static void setBind(int flag) {
        isBind = flag;
    }

}

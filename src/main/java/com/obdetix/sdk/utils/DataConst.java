/*
 * Integer result codes for account flows: login, auto and quick login, password reset, phone and
 * email registration, account authentication and binding, and phone binding. There is also a
 * separate network error code. Success and failure codes mostly sit in adjacent pairs numbered 1
 * to 30, and 100 is set apart for network errors.
 */
package com.obdetix.sdk.utils;

public class DataConst {
	
    
    public static final int LOIGN_SUCCESS = 1;
    public static final int LOGIN_FAILURE = 2;
    public static final int AUTO_LOGIGN_SUCCESS = 3;
    public static final int AUTO_LOGIN_FAILURE = 4;
    public static final int QUICK_LOGIN_SUCCESS = 5;
    public static final int QUICK_LOGIN_FAILURE = 6;
    public static final int FORGET_PASSWORD_SEND_SUCCESS = 7;
    public static final int FORGET_PASSWORD_SEND_FAILURE = 8;
    public static final int FORGET_PASSWORD_RESET_PASSWORD_SUCCESS = 9;
    public static final int FORGET_PASSWORD_RESET_PASSWORD_FAILURE = 10;
    /**
     * Registration send results are split by channel, phone 11 and email 12, while 13 is a send
     * failure not tied to either channel.
     */
    public static final int PHONE_REGISTER_SEND_SUCCESS = 11; 
    public static final int EMAIL_REGISTER_SEND_SUCCESS = 12; 
    public static final int REGISTER_SEND_FAILURE = 13; 
    public static final int EMAIL_REGISTER_SEND_FAILURE = 14; 
    public static final int PHONE_REGISTER_SEND_FAILURE = 15; 
    /**
     * Resend has success codes for phone and email only; no resend failure code is defined here.
     */
    public static final int PHONE_REGISTER_RESEND_SUCCESS = 16; 
    public static final int EMAIL_REGISTER_RESEND_SUCCESS = 17; 
    public static final int PHONE_REGISTER_SUCCESS = 18; 
    public static final int EMAIL_REGISTER_SUCCESS = 19; 
    public static final int PHONE_REGISTER_FAILURE = 20; 
    public static final int EMAIL_REGISTER_FAILURE = 21; 
    public static final int PASSPORT_ALREADY_REGISTER = 22;
    public static final int PASSPORT_REGISTER_FAILURE = 23;
    public static final int ACCOUNT_AUTHENTICATION_SUCCESS = 23;
    public static final int ACCOUNT_AUTHENTICATION_FAILURE = 24;
    public static final int ACCOUNT_BINDING_SUCCESS = 25;
    public static final int ACCOUNT_BINDING_FAILURE = 26;
    public static final int PHONE_BINDING_SENDING_CAPTCHA_SUCCESS = 27;
    public static final int PHONE_BINDING_SENDING_CAPTCHA_FAILURE = 28;
    public static final int PHONE_BINDING_SUCCESS = 29;
    public static final int PHONE_BINDING_FAILURE = 30;

    /**
     * Lies outside the 1–30 range of flow codes, so it cannot collide with any of them.
     */
    public static final int NETWORK_ERROR = 100;
}

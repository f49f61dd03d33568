/*
 * Groups the phone number, passport id, token, captcha and country code used to bind a phone to an
 * account, exposing each through accessors.
 */
package com.obdetix.sdk.module.bean;

public class PhoneBindingBean {
    /**手机号*/
    public String phone;
    public String passportId;
    public String token;
    /**验证码*/
    public String captcha;
    /**国家码*/
    private String countryCode = "CN";

    /**
     * Country code starts as "CN", so a caller that never sets it gets that value. Passing null
     * replaces the default.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}

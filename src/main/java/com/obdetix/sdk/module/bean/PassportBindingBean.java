/*
 * Holds the account name, password, captcha and country code for binding a passport account. The
 * first three are public and are also exposed by accessors.
 */
package com.obdetix.sdk.module.bean;

public class PassportBindingBean {
    /**帐号名*/
    public String account;
    /**密码*/
    public String pwd;
    /**验证码*/
    public String captcha;
    /**国家码*/
    private String countryCode = "CN";

    /**
     * Country code reads "CN" until this setter replaces it. Passing null overwrites the default.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}

/*
 * Holds the account name, password and captcha for a passport login as public fields with plain
 * accessors. All three start null and nothing here validates them.
 */
package com.obdetix.sdk.module.bean;

public class PassportLoginBean {
    /**帐号名*/
    public String account;
    /**密码*/
    public String pwd;
    /**验证码*/
    public String captcha;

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

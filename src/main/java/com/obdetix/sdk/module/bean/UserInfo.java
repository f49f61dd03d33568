/*
 * Holds an account name with its bound mobile number and mail address, each private with a getter
 * and setter.
 */
package com.obdetix.sdk.module.bean;

public class UserInfo {
    private String account;
    private String bindMobile;
    private String bindMail;
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getBindMail() {
        return bindMail;
    }

    public void setBindMail(String bindMail) {
        this.bindMail = bindMail;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, and an unset field prints as 'null', for example
        // UserInfo{account='a', bindMobile='null', bindMail='null'}.
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", bindMobile='" + bindMobile + '\'' +
                ", bindMail='" + bindMail + '\'' +
                '}';
    }
}

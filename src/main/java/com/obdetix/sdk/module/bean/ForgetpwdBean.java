/*
 * Carries the inputs of a password-reset request: contact details, the new password, codes and
 * passport identifiers. Fields have package access, so code outside this package reaches them only
 * through the paired getters and setters.
 */
package com.obdetix.sdk.module.bean;

public class ForgetpwdBean {

    /**
     * Every field starts null and stays so until its setter runs. Nothing here checks which of
     * email, phone number or passport id is filled.
     */
    String email;

    String pwd;

    String captcha;

    String verifCode;

    String phoneNumber;

    String passportId;

    String passportDisplay;

    public String getPassportDisplay() {
        return passportDisplay;
    }

    public void setPassportDisplay(String passportDisplay) {
        this.passportDisplay = passportDisplay;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}

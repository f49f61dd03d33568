/*
 * Collects registration input in private fields reached only through accessors: phone or email,
 * verification code, password, passport id, an agreement flag and a country code.
 */
package com.obdetix.sdk.module.bean;

public class RegisterBean {
    private String phone;
    private String email;
    private String verifCode;
    private String password;
    private String passportId;

    /**
     * Agreement flag is a primitive boolean, so it reads false until setProtocol(true) is called
     * and can never be null.
     */
    private boolean protocol;
    /**国家码*/
    private String countryCode = "CN";

    /**
     * Overrides the "CN" default country code. Every other field left unset stays null.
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }
}

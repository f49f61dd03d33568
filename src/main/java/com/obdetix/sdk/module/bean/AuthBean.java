/*
 * Fields are public and also have getters and setters, so callers may use either; both start null.
 */
package com.obdetix.sdk.module.bean;

/**
 * Real-name check input: the holder's name and ID card number.
 */
public class AuthBean {
    public String name;
    public String IDNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }
}

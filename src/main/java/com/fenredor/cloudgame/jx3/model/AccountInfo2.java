/*
 * Mutable name and password pair with plain getters and setters; nothing is checked or copied on
 * the way in or out.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A saved login account (the account table of AccountDbHelper).
 */
public class AccountInfo2 {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

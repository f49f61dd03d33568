/*
 * Keeps one remembered account name and password in static fields, so every caller in the process
 * shares and overwrites the same pair.
 */
package com.obdetix.sdk.module.bean;

public class SaveAccount {
    public static String name;
    public static String pwd;


    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        SaveAccount.name = name;
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String pwd) {
        SaveAccount.pwd = pwd;
    }
}

/*
 * Holds a single process-wide flag in a static field, false until set. A setter call from any
 * caller changes it for all readers.
 */
package com.obdetix.sdk.module.bean;

public class SwitchOtherAccount {

    public static boolean isSwitchOtherAccount;

    public static boolean isIsSwitchOtherAccount() {
        return isSwitchOtherAccount;
    }

    public static void setIsSwitchOtherAccount(boolean isSwitchOtherAccount) {
        SwitchOtherAccount.isSwitchOtherAccount = isSwitchOtherAccount;
    }
}

/*
 * Adds item name, type and itmeNum to the base currency change. Amount, currency type, total and
 * ext come from the getters inherited from VirtualCurrencyInfo.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency spent, and on which item.
 */
public class VirtualCurrencyConsumeInfo extends VirtualCurrencyInfo {
    private String itemName;
    private int itmeNum;
    private String itemType;

    public String getItemName() {
        return itemName;
    }

    public int getItmeNum() {
        return itmeNum;
    }

    public String getItemType() {
        return itemType;
    }
}

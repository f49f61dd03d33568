/*
 * Base of the gain and consume currency records. It declares only getters, so within this class
 * the numbers read 0 and the type and ext read null.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A change of the role's virtual currency.
 */
public class VirtualCurrencyInfo {
    private int amount;
    private String virtualCurrencyType;
    private int virtualCurrencyTotal;
    private Map<String, String> ext;

    public int getAmount() {
        return amount;
    }

    public String getVirtualCurrencyType() {
        return virtualCurrencyType;
    }

    public int getVirtualCurrencyTotal() {
        return virtualCurrencyTotal;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}

/*
 * Adds the gain channel and its type to the base currency change, and inherits amount, currency
 * type, total and ext from VirtualCurrencyInfo.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency gained, and through which channel.
 */
public class VirtualCurrencyGainInfo extends VirtualCurrencyInfo {
    private String gainChannel;
    private String gainChannelType;

    public String getGainChannel() {
        return gainChannel;
    }

    public String getGainChannelType() {
        return gainChannelType;
    }
}

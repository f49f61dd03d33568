/*
 * Counterpart of ItemConsumeInfo for gains, with gainChannel and gainChannelType in place of the
 * consume channel fields. It declares no setters, so within this class amount and itemTotal read 0
 * and the rest null.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * Items the role gained, and through which channel.
 */
public class ItemGainInfo {
    private int amount;
    private String itemName;
    private String itemType;
    private int itemTotal;
    private String gainChannel;
    private String gainChannelType;
    private Map<String, String> ext;

    public int getAmount() {
        return amount;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public String getGainChannel() {
        return gainChannel;
    }

    public String getGainChannelType() {
        return gainChannelType;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}

/*
 * Holds one item-consumption record for reporting. Only amount has a setter, so within this class
 * itemTotal reads 0 and the strings and ext map read null. Readers must allow for these unset
 * values.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * Items the role used up, and through which channel.
 */
public class ItemConsumeInfo {
    private int amount;
    private String itemName;
    private String itemType;
    private int itemTotal;
    private String consumeChannel;
    private String consumeChannelType;
    private Map<String, String> ext;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public String getConsumeChannel() {
        return consumeChannel;
    }

    public String getConsumeChannelType() {
        return consumeChannelType;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}

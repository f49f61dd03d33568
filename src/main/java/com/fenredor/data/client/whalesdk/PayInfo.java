/*
 * Mutable holder for one payment report. All fields start as null or 0. money is an int, so the
 * caller picks its unit, and no value above Integer.MAX_VALUE fits.
 */
package com.fenredor.data.client.whalesdk;

/**
 * A finished payment: currency, amount and the game's trade number.
 */
public class PayInfo {
    private String currency;
    private int money;
    private String gameTradeNo;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }
}

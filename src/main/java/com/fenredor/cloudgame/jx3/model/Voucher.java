/*
 * Mutable holder for one of the user's vouchers, filled field by field through setters. Several
 * fields have only a setter, so outside code can store them but read back only name, description,
 * products, price, threshold, discount, expiry and the user voucher id. Amounts are whole fen, so
 * they are exact integers rather than floating point.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A voucher of the user: worth price (fen) on orders of at least upPrice, valid until endEffectTime.
 */
public class Voucher {
    private int id;
    private int voucherId;
    /**
     * The id readable from outside, so it is the one a caller can send back when the voucher is
     * used.
     */
    private int userVoucherId;
    private int activityId;
    private String name;
    private String description;
    private String user;
    private String productIds;
    private int num;
    /**
     * Whole fen: a price of 500 with an upPrice of 3000 takes 5 yuan off an order of at least 30
     * yuan (100 fen is 1 yuan).
     */
    private int price;
    /**
     * The minimum order value in fen that the voucher applies to; with 0 any order qualifies.
     */
    private int upPrice;
    private double discount;
    private long startEffectTime;
    /**
     * Compared by callers against the current time to hide expired vouchers; the class stores the
     * value without interpreting it.
     */
    private long endEffectTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public int getUserVoucherId() {
        return userVoucherId;
    }

    public void setUserVoucherId(int userVoucherId) {
        this.userVoucherId = userVoucherId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(int upPrice) {
        this.upPrice = upPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setStartEffectTime(long startEffectTime) {
        this.startEffectTime = startEffectTime;
    }

    public long getEndEffectTime() {
        return endEffectTime;
    }

    public void setEndEffectTime(long endEffectTime) {
        this.endEffectTime = endEffectTime;
    }
}

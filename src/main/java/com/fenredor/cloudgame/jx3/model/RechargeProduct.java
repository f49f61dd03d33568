/*
 * Plain mutable record of one product, set field by field; no method validates or derives
 * anything, so every rule about these values lives in the code that reads them. Some fields have
 * only a setter and others only a getter.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A product on sale: cloud points, month cards or game currency (productType 2, 1 or 6); price in fen.
 */
public class RechargeProduct {
    private int id;
    private String productId;
    private String productName;
    private String description;
    private String promoDesc;
    private String gameId;
    /**
     * Any int is accepted; nothing here restricts it to the listed types.
     */
    private int productType;
    /**
     * Whole fen, so 600 means 6.00 yuan; an int keeps sums free of rounding.
     */
    private int price;
    /**
     * The only floating-point field; it has a setter but no getter.
     */
    private double discount;
    private int payNum;
    /**
     * No setter exists for payLimit, so through the methods here it stays 0.
     */
    private int payLimit;
    private int present;
    private int presentCount;
    private int quantity;
    private int totalNum;
    /**
     * deleteFlag and canBuy are ints, not booleans, so readers compare them against numbers.
     */
    private int deleteFlag;
    private int canBuy;

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromoDesc() {
        return promoDesc;
    }

    public void setPromoDesc(String promoDesc) {
        this.promoDesc = promoDesc;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public int getPayLimit() {
        return payLimit;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public void setPresentCount(int presentCount) {
        this.presentCount = presentCount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getCanBuy() {
        return canBuy;
    }

    public void setCanBuy(int canBuy) {
        this.canBuy = canBuy;
    }
}

/*
 * Serializable holder for one purchase order, passed between activities as an intent extra and
 * also kept in a single static slot that the payment flow shares. Callers fill it through setters
 * and validate it with check(). The pay callbacks then read orderId, tradeNo and ext from
 * getPayRequest(), so setPayRequest must run before a payment starts.
 */
package com.obdetix.sdk.module.pay;

import android.text.TextUtils;

import java.io.Serializable;

public class PayRequest implements Serializable {
    /**
     * Fixed so that an instance written into an Intent extra deserializes with a stable UID.
     */
    private static final long serialVersionUID = -6995132560525919795L;
    /**
     * One current order per process, and the last setPayRequest wins. It is null until set, and
     * static fields are not serialized with an instance.
     */
    private static PayRequest payRequest;
    private String passportId;
    private String channelId;
    private String productId;
    private String productName;
    private String productDec;
    private int price;
    private int amount;
    private String priceTitle;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String ext;
    /**
     * width, height and format start as "400", "400" and "png", and only their getters read them.
     */
    private String width = "400";
    private String height = "400";
    private String format = "png";
    private String orderId;
    private String skuName; //商品名称
    private int cardTypeCombine = -1;//默认-1
    private int cardMoney = -1; //默认是-1
    private String cardNo; //充值卡卡号
    private String cardPwd; //充值卡密码
    private String tradeNo;
    private String prepayid;

    public static PayRequest getPayRequest() {
        return payRequest;
    }

    public static void setPayRequest(PayRequest request) {
        payRequest = request;
    }

    /**
     * Returns false at the first failed rule: passportId, productId, productName or priceTitle
     * null or empty (TextUtils.isEmpty), or price or amount not above zero. For example, price 600
     * and amount 1 with all four strings set gives true, while amount 0 gives false. channelId,
     * orderId and the card fields are not checked.
     */
    public boolean check() {
        if (TextUtils.isEmpty(passportId)) {
            return false;
        }
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        if (TextUtils.isEmpty(productName)) {
            return false;
        }
        if (TextUtils.isEmpty(priceTitle)) {
            return false;
        }
        if (price <= 0) {
            return false;
        }
        if (amount <= 0) {
            return false;
        }
        return true;
    }

    public int getAmount() {
        return amount;
    }

    public int getCardMoney() {
        return cardMoney;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public int getCardTypeCombine() {
        return cardTypeCombine;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExt() {
        return ext;
    }

    public String getFormat() {
        return format;
    }

    public String getHeight() {
        return height;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public String getProductDec() {
        return productDec;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getWidth() {
        return width;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCardMoney(int cardMoney) {
        this.cardMoney = cardMoney;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public void setCardTypeCombine(int cardTypeCombine) {
        this.cardTypeCombine = cardTypeCombine;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Covers only the core order fields, so orderId, tradeNo, channelId and the card fields never
     * appear in its output.
     */
    @Override
    public String toString() {
        return "PayRequest [passportId=" + passportId + ", productId="
                + productId + ", productName=" + productName
                + ", productDec=" + productDec + ", price=" + price
                + ", amount=" + amount + ", priceTitle=" + priceTitle
                + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", ext="
                + ext + "]";
    }
}

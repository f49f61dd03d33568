/*
 * Carries the merchant, app key, signature and order id for a payment order as a serializable
 * bean.
 */
package com.quanotor.author.bean;

import java.io.Serializable;

public class OrderParams implements Serializable {
	private String merchant;
	private String thirdAppKey;
	private String signData;
	private String orderId;
	
	public OrderParams() {}

	/**
	 * getKey and setKey act on the same thirdAppKey field as getThirdAppKey and setThirdAppKey.
	 */
	public String getKey() {
		return thirdAppKey;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSignData() {
		return signData;
	}

	public String getThirdAppKey() {
		return thirdAppKey;
	}

	public void setKey(String key) {
		this.thirdAppKey = key;
	}
	
	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}
	public void setThirdAppKey(String thirdAppKey) {
		this.thirdAppKey = thirdAppKey;
	}
	
}

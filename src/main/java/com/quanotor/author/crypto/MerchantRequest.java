package com.quanotor.author.crypto;

/**
 * Adds merchant number and app key to BaseRequest. The setters store values unchecked, including
 * nulls.
 */
public class MerchantRequest extends BaseRequest {
	// 商家编号
	private String merchantNo;
	private String appKey;

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * @return the merchantNo
	 */
	public String getMerchantNo() {
		return merchantNo;
	}

	/**
	 * @param appKey the appKey to set
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @param merchantNo the merchantNo to set
	 */
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
}

/*
 * Mutable holder of one questionnaire's id, name, page URL, callback URL, gift info and finished
 * flag. name and giftInfo can be set but are read back only through describe, which joins every
 * field into one "key=value, ..." line and prints null fields as the word null.
 */
package com.fenredor.questionnaire.client;

/**
 * A questionnaire the server offers: its page and the page it goes to once answered.
 */
public class Questionnaire {

	private String qnId;
	private String url;
	private String callbackUrl;
	private String giftInfo;
	private String name;
	private boolean finished;

	public String getQnId() {
		return qnId;
	}

	public void setQnId(String qnId) {
		this.qnId = qnId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String describe() {
		return "qnId=" + qnId + ", name=" + name + ", url=" + url + ", callbackUrl=" + callbackUrl
				+ ", giftInfo=" + giftInfo + ", finished=" + finished;
	}
}

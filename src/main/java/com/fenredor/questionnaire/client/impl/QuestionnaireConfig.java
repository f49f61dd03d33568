/*
 * Process-wide static settings for the questionnaire: the user id and token are stored by the
 * setters, read back by the getters and null until set.
 */
package com.fenredor.questionnaire.client.impl;

public class QuestionnaireConfig {

	private static String userId;
	private static String token;
	/**
	 * Public and non-final, so other code can replace it directly.
	 */
	public static String autoCloseUrl = "https://survey.example/questionnaireservice/autoclose.html";
	private static String freshUrl = "https://survey.example/questionnaireservice/fresh2.do";

	public static String getToken() {
		return token;
	}

	public static String getUserId() {
		return userId;
	}
	
	public static String getFreshUrl() {
		return freshUrl;
	}

	public static void setToken(String token) {
		QuestionnaireConfig.token = token;
	}

	public static void setUserId(String userId) {
		QuestionnaireConfig.userId = userId;
	}
}

/*
 * Static entry point. init stores appId through QuestionnaireConfig.setUserId and channel through
 * setToken. getService always returns the same QuestionnaireManager.INSTANCE, so every caller
 * shares one client.
 */
package com.fenredor.questionnaire.client;

import com.fenredor.questionnaire.client.impl.QuestionnaireConfig;
import com.fenredor.questionnaire.client.impl.QuestionnaireManager;

/**
 * The questionnaire client's entry: init names the game (its id also makes the cipher key) and
 * its channel; getService gives the one client.
 */
public class QuestionnaireSdk {

	public static void init(String appId, String channel) {
		QuestionnaireConfig.setUserId(appId);
		QuestionnaireConfig.setToken(channel);
	}

	public static QuestionnaireService getService() {
		return QuestionnaireManager.INSTANCE;
	}
}

/*
 * Callbacks from the questionnaire client; QuestionnaireService.setListener installs the listener
 * that receives them.
 */
package com.fenredor.questionnaire.client;

/**
 * Told when the questionnaire page opens, when a fetch has ended (with or without a
 * questionnaire) and when the player has finished the questionnaire.
 */
public interface QuestionnaireListener {

	void doQuestionnaireOpened();

	void doQuestionnaireFreshed();

	void doQuestionnaireFinished();
}

/*
 * refreshAsync returns at once. The listener's doQuestionnaireFreshed marks the end of a fetch,
 * which is when getQuestionnaire is worth reading again.
 */
package com.fenredor.questionnaire.client;

import android.app.Activity;

/**
 * The questionnaire client: it fetches the questionnaire offered to the role, and shows it full
 * screen (100, 100) or in a dialog of the given percentages of the screen.
 */
public interface QuestionnaireService {

	void refreshAsync();

	RoleInfo2 getRole();

	void setListener(QuestionnaireListener listener);

	Questionnaire getQuestionnaire();

	void showQuestionnaire(Activity activity, int widthPercent, int heightPercent);

	String getVersion();
}

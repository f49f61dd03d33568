/*
 * The questionnaire service calls this listener. On each callback it reads the service's current
 * questionnaire and passes that questionnaire's describe() text, or null, to the home activity.
 * The activity therefore gets a fresh snapshot on every event and keeps no reference to the
 * Questionnaire object.
 */
package com.fenredor.cloudgame.jx3.utils;

import com.fenredor.cloudgame.jx3.ActivityHome;
import com.fenredor.questionnaire.client.Questionnaire;
import com.fenredor.questionnaire.client.QuestionnaireListener;
import com.fenredor.questionnaire.client.QuestionnaireService;

/**
 * Hands the questionnaire client's news on to the home screen: after a fetch, the questionnaire
 * on offer (empty when there is none to take); once answered, the questionnaire taken. Called on
 * the client's own threads.
 */
public class TestQuestionnaireHandler implements QuestionnaireListener {

    private final QuestionnaireService service;
    private final ActivityHome activity;

    public TestQuestionnaireHandler(QuestionnaireService service, ActivityHome activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void doQuestionnaireOpened() {
    }

    @Override
    public void doQuestionnaireFreshed() {
        Questionnaire questionnaire = service.getQuestionnaire();
        // A finished questionnaire counts as none, so the home screen stops offering one the
        // player has already taken.
        activity.doFreshQuestionnaire(questionnaire != null && !questionnaire.isFinished()
                ? questionnaire.describe() : null);
    }

    @Override
    public void doQuestionnaireFinished() {
        Questionnaire questionnaire = service.getQuestionnaire();
        // There is no finished check here, because the finished questionnaire is exactly what this
        // callback reports.
        activity.doFinishQuestionnaire(questionnaire != null ? questionnaire.describe() : null);
    }
}

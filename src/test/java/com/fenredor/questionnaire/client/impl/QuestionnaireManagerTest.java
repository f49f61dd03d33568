package com.fenredor.questionnaire.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.questionnaire.client.Questionnaire;
import com.fenredor.questionnaire.client.QuestionnaireListener;
import com.fenredor.questionnaire.client.QuestionnaireSdk;
import com.fenredor.questionnaire.client.QuestionnaireService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import standin.QuestionnaireServer;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireManagerTest {

    /**
     * One permit per listener callback. Tests take them with tryAcquire, so each callback counts
     * once.
     */
    private final Semaphore opened = new Semaphore(0);
    private final Semaphore freshed = new Semaphore(0);
    private final Semaphore finished = new Semaphore(0);
    private QuestionnaireService service;
    private Activity home;

    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
    }

    @Before
    public void setUp() {
        QuestionnaireServer.start();
        // A plain activity serves as the host screen. It is built anew for each test, so started
        // activities and dialogs don't carry over.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the home screen does once the player is in (ActivityHome.onRoleLoginSuccess). */
    private void roleLoginSuccess() throws InterruptedException {
        QuestionnaireSdk.init("YOUR_APP_ID", "android_sample");
        service = QuestionnaireSdk.getService();
        service.setListener(new QuestionnaireListener() {
            @Override
            public void doQuestionnaireOpened() {
                opened.release();
            }

            @Override
            public void doQuestionnaireFreshed() {
                freshed.release();
            }

            @Override
            public void doQuestionnaireFinished() {
                finished.release();
            }
        });
        // The role's server id is taken from the static GlobalCache, as the app does.
        service.getRole().setServerId(GlobalCache.serverId);
        service.refreshAsync();
        // Blocks up to ten seconds for the refresh that fetches the offered questionnaire. Without
        // it, getQuestionnaire could still be empty.
        assertTrue(freshed.tryAcquire(10, TimeUnit.SECONDS));
    }

    /** The page loads its start URL, then goes to the page it ends on. */
    private void answer(WebView page, String callbackUrl) throws InterruptedException {
        WebViewClient client = shadowOf(page).getWebViewClient();
        String start = shadowOf(page).getLastLoadedUrl();
        // The start URL must first finish loading. Only the later start of the callback URL counts
        // as the answer.
        client.onPageStarted(page, start, null);
        client.onPageFinished(page, start);
        client.onPageStarted(page, callbackUrl, null);
        // Reaching the callback URL must mark the questionnaire finished and then trigger a new
        // refresh.
        assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
        assertTrue(freshed.tryAcquire(10, TimeUnit.SECONDS));
    }

    @Test
    public void theQuestionnaireOpensFullScreenAndItsAnswerIsRecorded() throws Exception {
        roleLoginSuccess();
        Questionnaire questionnaire = service.getQuestionnaire();

        // 100 by 100 percent opens the questionnaire as an activity. The 80 by 60 used below opens
        // a dialog.
        service.showQuestionnaire(home, 100, 100);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        // Taken without a timeout, so the opened callback must already have fired when
        // showQuestionnaire returned.
        assertTrue(opened.tryAcquire());
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceHelper.getViewId(page, "questionnaireActivityWebView"));
        // The loaded URL is the questionnaire's URL with an ext query parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(questionnaire.getUrl() + "?ext="));

        answer(web, questionnaire.getCallbackUrl());
        assertTrue(questionnaire.isFinished());
        assertEquals(List.of("qn-YOUR_APP_ID"), QuestionnaireServer.finished());
        assertTrue(page.isFinishing());
        // After the answer the service no longer offers the questionnaire.
        assertNull(service.getQuestionnaire());
    }

    @Test
    public void theQuestionnaireOpensInADialogAndItsAnswerIsRecorded() throws Exception {
        roleLoginSuccess();
        Questionnaire questionnaire = service.getQuestionnaire();

        service.showQuestionnaire(home, 80, 60);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuestionnaireDialog);
        assertTrue(dialog.isShowing());
        assertTrue(opened.tryAcquire());
        // The dialog's width is the given percentage of the screen width. A 1080-pixel screen, for
        // example, gives 1080 × 80 / 100 = 864.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels * 80 / 100,
                dialog.getWindow().getAttributes().width);
        WebView web = dialog.findViewById(ResourceHelper.getViewId(home, "questionnaireDialogWebView"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(questionnaire.getUrl() + "?ext="));

        answer(web, questionnaire.getCallbackUrl());
        assertEquals(List.of("qn-YOUR_APP_ID"), QuestionnaireServer.finished());
        // The dialog closes itself once the answer is recorded.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCallbackAddressEndingInASlashMatchesThePageWithout() throws Exception {
        roleLoginSuccess();
        // A trailing slash on the stored callback URL must still match a page URL without one.
        service.getQuestionnaire().setCallbackUrl("https://survey.example/questionnaireservice/done/");

        service.showQuestionnaire(home, 80, 60);
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(home, "questionnaireDialogWebView"));
        answer(web, "https://survey.example/questionnaireservice/done");
        assertEquals(List.of("qn-YOUR_APP_ID"), QuestionnaireServer.finished());
    }

    @Test
    public void withNoQuestionnaireOnOfferNothingOpens() throws Exception {
        roleLoginSuccess();
        ((QuestionnaireManager) service).finishQuestionnaire();
        // Marking the questionnaire finished locally leaves nothing on offer.
        assertNull(service.getQuestionnaire());

        service.showQuestionnaire(home, 100, 100);
        service.showQuestionnaire(home, 80, 60);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Neither size of showQuestionnaire may open anything, and the opened callback must not
        // fire.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(opened.tryAcquire());
    }
}

/*
 * Drives the home screen end to end under Robolectric. Each test logs in a fresh passport account
 * through LoginScreensTest's helpers, against local servers started once per class. It then taps
 * views and checks texts, preferences, GlobalCache fields and the intents sent to MyService.
 * Real-time sleeps get past the app's tap guards, and idling the main looper advances its timers.
 * The teardown destroys the activity and resets server and cache state, because GlobalCache is
 * static and would otherwise carry state into the next test.
 */
package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.dialogOf;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.logInToHome;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.prefs;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitForStart;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ActivateCodeDialog;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutPromptDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.ui.ServiceCallDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.TipsVersionDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.questionnaire.client.impl.QuestionnaireActivity;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import standin.GameApiServer;
import standin.PassportServer;
import standin.PublicPagesServer;
import standin.QuestionnaireServer;
import standin.WeGameServer;
import standin.WhaleServer;

/** The home screen's jobs, from a real login (a stand-in passport account) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    /**
     * Seeded from the clock so that account names differ between runs; login increments it, so
     * each test gets a new passport.
     */
    private static int next = (int) (System.nanoTime() % 10_000_000);
    String passport;
    ActivityController<ActivityHome> controller;

    @BeforeClass
    public static void startTheStandIns() {
        // Started once for the whole class, so their state persists across tests unless closeHome
        // resets it.
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
        QuestionnaireServer.start();
        PublicPagesServer.start();
    }

    @After
    public void closeHome() {
        // Skips an activity that a test already destroyed through its own controller calls.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        GameApiServer.resetHome();
        PublicPagesServer.reset();
        // GlobalCache is static, so the queue flag and the picture level (back to 6) must be
        // restored for the next test.
        GlobalCache.isQueuing = false;
        GlobalCache.picture = 6;
    }

    @Test
    public void landingShowsTheBalanceTheActivationAndTheServerList() {
        ActivityHome home = login(true);

        // An activated account shows the activated label and hides the activate button, and 300 is
        // the balance that login granted.
        assertEquals("已激活", text(home, R.id.tv_yundian));
        assertEquals(View.GONE, home.findViewById(R.id.btn_activate_account).getVisibility());
        assertEquals(300, GlobalCache.coinCount);
        assertEquals("华北电信", text(home, R.id.tv_operators));
        assertEquals("未选区服", text(home, R.id.tv_game_server_select));
        // the server without a region name is left out
        assertEquals(3, serverGrid(home).getAdapter().getCount());
        // The first MyService intent that carries a token names the logged-in passport.
        assertEquals(passport, nextService(it -> it.hasExtra("token")).getStringExtra("name"));
    }

    @Test
    public void landingShowsTheServerNoticeAndHidesItAfterThreeSeconds() {
        ActivityHome home = login(true);

        // Waits for the server's notice text; 3.4 seconds of looper time then move the notice
        // layout up by 1000 pixels.
        waitUntil(() -> text(home, R.id.tv_notice).equals("今晚22:00至24:00停服维护，届时无法进入游戏。"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.notice_layout).getVisibility());
        idleFor(Duration.ofMillis(3400));
        assertEquals(-1000f, home.findViewById(R.id.notice_layout).getTranslationY(), 0f);
    }

    @Test
    public void afterLoginTheRoleIsSetAndItsQuestionnaireOpensFromHome() throws Exception {
        QuestionnaireServer.start();
        ActivityHome home = login(true);

        // The questionnaire loads asynchronously after login, so the test waits before checking
        // what reached the server.
        waitUntil(() -> home.questionnaireService != null && home.questionnaireService.getQuestionnaire() != null);
        // Exactly one role report was sent, carrying the game id, the channel and the selected
        // server id.
        assertEquals(1, QuestionnaireServer.roles().size());
        JSONObject role = QuestionnaireServer.roles().get(0);
        assertEquals("YOUR_APP_ID", role.getString("gameId"));
        assertEquals("android_sample", role.getString("channel"));
        assertEquals(GlobalCache.serverId, role.optString("serverId"));
        home.findViewById(R.id.btn_questions).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aPickedGameServerIsKeptAcrossARestart() {
        ActivityHome home = login(true);
        home.findViewById(R.id.btn_game_op_check).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.game_operators_layout).getVisibility());
        waitUntil(() -> serverGrid(home).getAdapter().getCount() == 3);

        home.findViewById(R.id.btn_game_confirm).performClick();
        // Confirming without a pick shows a toast and keeps the panel open.
        assertEquals("请先选择游戏服务器", ShadowToast.getTextOfLatestToast());
        // Waits out the one-second tap guard so that the next tap counts.
        pass();
        cell(serverGrid(home), 2).performClick();
        home.findViewById(R.id.btn_game_confirm).performClick();
        assertEquals("双线区-乾坤一掷", text(home, R.id.tv_game_server_select));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_info_layout).getVisibility());

        // Rebuilding the activity from a plain intent shows that the picked server is restored,
        // with its grid cell selected.
        controller.pause().stop().destroy();
        ActivityHome again = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        waitUntil(() -> text(again, R.id.tv_game_server_select).equals("双线区-乾坤一掷"));
        assertTrue(cell(serverGrid(again), 2).isSelected());
    }

    @Test
    public void aNetworkLineIsPicked() {
        ActivityHome home = login(true);
        home.findViewById(R.id.btn_op_check).performClick();
        GridView telecom = home.findViewById(R.id.op_telcom_grid);
        waitUntil(() -> telecom.getAdapter().getCount() == 2);

        // The first cell of the second grid is refused with a maintenance toast, while the second
        // telecom cell becomes the line, sets region 100 and is saved to preferences with the
        // clicked flag.
        cell(home.findViewById(R.id.op_unicon_grid), 0).performClick();
        assertEquals("该大区正在维护，请选择其他大区服务器。", ShadowToast.getTextOfLatestToast());
        cell(telecom, 1).performClick();
        assertEquals("华东电信", text(home, R.id.tv_operators));
        assertEquals("100", GlobalCache.region);
        assertEquals(7, prefs().getInt("operations_key", 0));
        assertTrue(prefs().getBoolean("click_operations_key", false));
    }

    @Test
    public void streamSettingsAreSavedAndRestored() {
        ActivityHome home = login(true);
        // With no H.265 support, choosing the first codec entry falls back to h264 and shows a
        // toast.
        GlobalCache.mIsSupportH265 = false;
        home.findViewById(R.id.btn_home_setting).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.base_setting_layout).getVisibility());

        select(home, R.id.bitrate_sp, 1);
        select(home, R.id.pic_sp, 2);
        CheckBox fitScreen = home.findViewById(R.id.ck_full_screen);
        fitScreen.setChecked(!fitScreen.isChecked());
        // Entry 1 of the bitrate spinner saves 30 fps and entry 2 of the picture spinner saves
        // 1080p, and the fit-screen flag is stored inverted from the checkbox.
        assertEquals("30", prefs().getString("list_fps", ""));
        assertEquals("1080p", prefs().getString("new_list_resolution", ""));
        assertEquals(!fitScreen.isChecked(), prefs().getBoolean("is_full_screen_key", false));
        select(home, R.id.h_sp, 0);
        assertEquals("抱歉该设备不支持h265", ShadowToast.getTextOfLatestToast());
        assertEquals("h264", prefs().getString("video_format", ""));

        // Defaults restore 60 fps, 720p and fit-screen, while the codec stays h264 because the
        // device still lacks H.265.
        home.findViewById(R.id.btn_default).performClick();
        idle();
        assertEquals("60", prefs().getString("list_fps", ""));
        assertEquals("720p", prefs().getString("new_list_resolution", ""));
        assertEquals("h264", prefs().getString("video_format", ""));
        assertTrue(fitScreen.isChecked());
    }

    @Test
    public void theExplorePictureIsNotOpenYet() {
        ActivityHome home = login(true);
        home.findViewById(R.id.btn_home_setting).performClick();
        home.findViewById(R.id.btn_pic_setting).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.pic_choose_layout).getVisibility());

        ((RadioGroup) home.findViewById(R.id.home_setting_pic_radio_group)).check(R.id.home_setting_high);
        // Choosing the high picture sets level 7 and checks the explore radio, which the start
        // button then refuses in a notice dialog.
        assertEquals(7, GlobalCache.picture);
        assertEquals(R.id.ck_explore, ((RadioGroup) home.findViewById(R.id.pic_radio_group)).getCheckedRadioButtonId());
        passStart();
        home.findViewById(R.id.btn_start_game).performClick();
        assertEquals("探索画质暂未开放，请选择尊享画质。", text(dialogOf(home, ServerNoticeDialog.class), R.id.tv_center_text));
    }

    @Test
    public void startingTheGameChecksInOrderThenTestsTheLineAndStartsTheSession() {
        ActivityHome home = login(true);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        View start = home.findViewById(R.id.btn_start_game);

        // Start runs its checks in order (network, agreement, server), and each failure stops with
        // its own toast; passStart waits out the four-second start guard between taps.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start.performClick();
        assertEquals("信号不佳，可尝试更换网络环境", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        passStart();
        start.performClick();
        assertEquals("请先同意所有协议内容！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) home.findViewById(R.id.home_ck_1)).setChecked(true);
        passStart();
        start.performClick();
        assertEquals("请先选择游戏服务器！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.game_operators_layout).getVisibility());

        waitUntil(() -> serverGrid(home).getAdapter().getCount() == 3);
        cell(serverGrid(home), 0).performClick();
        pass();
        home.findViewById(R.id.btn_game_confirm).performClick();
        passStart();
        start.performClick();
        // A start_game intent carrying the session token and the passport marks the start of the
        // session.
        Intent session = nextService(it -> it.getIntExtra("start_game", 0) == 1);
        assertEquals(GlobalCache.token, session.getStringExtra("token"));
        assertEquals(passport, session.getStringExtra("name"));
        waitUntil(() -> GameApiServer.speedResultOf(passport) != null);
        // The line test reports a speed whose first comma field exceeds 1280, and a bitrate of
        // 16000 kbps is saved.
        assertTrue(Integer.parseInt(GameApiServer.speedResultOf(passport).split(",")[0]) > 1280);
        assertEquals("16000", prefs().getString("seekbar_bitrate_kbps2", ""));
    }

    @Test
    public void theQueueDialogFollowsTheServiceBroadcasts() {
        ActivityHome home = login(true);
        // The service's show_queue broadcast with a position opens the queue dialog and sets the
        // queuing flag.
        home.sendBroadcast(new Intent("show_queue").putExtra("data", "3"));
        idle();
        QueueDialog queue = dialogOf(home, QueueDialog.class);
        assertEquals("您正处在排队队列中，当前排在第3位", text(queue, R.id.tv_center));
        assertTrue(GlobalCache.isQueuing);

        // Leaving the queue asks for confirmation; confirming sends cancel_queue to MyService and
        // closes the dialog.
        queue.findViewById(R.id.btn_right).performClick();
        dialogOf(home, LogoutConfirmDialog.class).findViewById(R.id.btn_op_left).performClick();
        assertEquals(1, nextService(it -> it.hasExtra("cancel_queue")).getIntExtra("cancel_queue", 0));
        assertFalse(queue.isShowing());
        assertFalse(GlobalCache.isQueuing);

        // Position 0 followed by start_up_success turns the dialog into a ready prompt, and its
        // left button opens Game with the broadcast's stream details.
        home.sendBroadcast(new Intent("show_queue").putExtra("data", "0"));
        home.sendBroadcast(new Intent("start_up_success").putExtra("ip", "127.0.0.1").putExtra("rtspPort", "8554")
                .putExtra("ctrlPort", "8555").putExtra("token", "stream-1"));
        idle();
        assertTrue(text(queue, R.id.tv_center).startsWith("已排到您的位置"));
        queue.findViewById(R.id.btn_left).performClick();
        Intent game = waitForStart(Game.class.getName());
        assertEquals("127.0.0.1", game.getStringExtra("ip"));
        assertEquals("8555", game.getStringExtra("ctrlPort"));
        assertEquals("stream-1", game.getStringExtra("token"));

        // Second round: declining the ready prompt sends close_game and clears the game token.
        home.sendBroadcast(new Intent("show_queue").putExtra("data", "0"));
        home.sendBroadcast(new Intent("start_up_success").putExtra("ip", "127.0.0.1").putExtra("rtspPort", "8554")
                .putExtra("ctrlPort", "8555").putExtra("token", "stream-2"));
        idle();
        queue.findViewById(R.id.btn_right).performClick();
        assertEquals(1, nextService(it -> it.hasExtra("close_game")).getIntExtra("close_game", 0));
        assertFalse(GlobalCache.isQueuing);
        assertEquals("", GlobalCache.gameToken);
    }

    @Test
    public void theQueueOffersAnotherNetworkLine() {
        ActivityHome home = login(true);
        home.sendBroadcast(new Intent("show_queue").putExtra("data", "5"));
        idle();
        // Changing line from the queue opens the operator panel and hides the base settings
        // button.
        dialogOf(home, QueueDialog.class).findViewById(R.id.btn_change_op).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.operators_layout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_base_setting).getVisibility());
    }

    @Test
    public void anAccountIsActivatedWithACode() {
        ActivityHome home = login(false);
        // An account that is not activated shows the inactive label.
        assertEquals("未激活", text(home, R.id.tv_yundian));
        home.findViewById(R.id.btn_activate_account).performClick();
        ActivateCodeDialog activate = dialogOf(home, ActivateCodeDialog.class);

        ((EditText) activate.findViewById(R.id.ed_code)).setText("JX3WRONG");
        activate.findViewById(R.id.btn_right).performClick();
        // A wrong code keeps the dialog open with an error and leaves the account unactivated on
        // the server.
        waitUntil(() -> text(activate, R.id.tv_center_text).equals("激活码无效"));
        assertFalse(GameApiServer.isActivated(passport));

        pass();
        ((EditText) activate.findViewById(R.id.ed_code)).setText(GameApiServer.issueActivationCode(600));
        activate.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> !activate.isShowing());
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> GlobalCache.coinCount == 600);
        assertEquals("已激活", text(home, R.id.tv_yundian));
        assertEquals(View.GONE, home.findViewById(R.id.btn_activate_account).getVisibility());
    }

    @Test
    public void logoutGoesBackToLoginAndClearsTheSessionUntilTheNextLogin() {
        ActivityHome home = login(true);
        assertEquals(passport, KingSoftAccountData.getInstance().getPassportId());
        popup(home).findViewById(R.id.btn_exit).performClick();
        // Confirming logout opens the login screen, finishes home, blanks the token and user name,
        // clears the passport id and stops MyService.
        dialogOf(home, LogoutPromptDialog.class).findViewById(R.id.btn_op_left).performClick();

        waitForStart(ActivityLogin.class.getName());
        assertTrue(home.isFinishing());
        assertEquals("", GlobalCache.token);
        assertEquals("", GlobalCache.userName);
        assertNull(KingSoftAccountData.getInstance().getPassportId());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Logging in again with a new account fills both the user name and the passport id.
        login(true);
        assertEquals(passport, GlobalCache.userName);
        assertEquals(passport, KingSoftAccountData.getInstance().getPassportId());
    }

    @Test
    public void thePoliciesTheHelpAndTheNewsAreShown() {
        ActivityHome home = login(true);
        home.findViewById(R.id.btn_user_center).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_center_full_layout).getVisibility());

        // Each policy button opens a TariffPolicyDialog whose web view was loaded with text
        // containing the given fragment.
        assertPage(home, R.id.btn_tariff_policy, "每分钟1云点");
        assertPage(home, R.id.tv_home_network_service, "使用云游戏服务前");
        assertPage(home, R.id.tv_home_privacy_policy, "必需的设备与账号信息");
        assertPage(home, R.id.btn_common_problem, "降低分辨率或帧率");

        home.findViewById(R.id.btn_about_us).performClick();
        TipsVersionDialog about = dialogOf(home, TipsVersionDialog.class);
        assertTrue(text(about, R.id.tv_top_text).contains("v0.0.678"));
        about.dismiss();

        home.findViewById(R.id.btn_log_new).performClick();
        WebView log = home.findViewById(R.id.tv_log);
        // The update log loads first; after the news page is published on the server, the game
        // button reloads the same web view with it.
        waitUntil(() -> shadowOf(log).getLastLoadDataWithBaseURL().data.contains("新增区服选择"));
        PublicPagesServer.publish("6188", "<p>今晚维护两小时。</p>");
        home.findViewById(R.id.btn_game).performClick();
        waitUntil(() -> shadowOf(log).getLastLoadDataWithBaseURL().data.contains("今晚维护两小时"));
    }

    @Test
    public void customerServiceIsCalled() {
        ActivityHome home = login(true);
        // With CALL_PHONE granted, the call goes out as ACTION_CALL, and the loop skips any other
        // activities that were started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.btn_connect_service).performClick();
        dialogOf(home, ServiceCallDialog.class).findViewById(R.id.btn_left).performClick();

        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(call);
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void theAiAssistantOpensAndIsClosedOnReturn() {
        ActivityHome home = login(true);
        View popup = popup(home);
        popup.findViewById(R.id.btn_ai_service).performClick();

        Intent page = waitForStart(WebViewActivity.class.getName());
        // The assistant URL is built from the AI base, the passport and a fixed game id; the
        // server records the page as open until home resumes.
        assertEquals(GameApiServer.AI_API + "ai/mobile?userId=" + passport + "&gameId=10113", page.getStringExtra("url"));
        assertTrue(GameApiServer.aiOpenFor(passport));
        // Pausing and resuming home closes the assistant on the server.
        controller.pause().resume();
        waitUntil(() -> !GameApiServer.aiOpenFor(passport));
    }

    @Test
    public void theAgreementCheckboxIsRemembered() {
        ActivityHome home = login(true);
        CheckBox agree = home.findViewById(R.id.home_ck_1);
        assertFalse(agree.isChecked());
        // Checking the box stores it at once, and the box is checked again in a rebuilt activity.
        agree.setChecked(true);
        assertTrue(prefs().getBoolean("net_service_key", false));

        controller.pause().stop().destroy();
        ActivityHome again = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        assertTrue(((CheckBox) again.findViewById(R.id.home_ck_1)).isChecked());
    }

    @Test
    public void brightnessIsSetFromTheFloatPopup() {
        ActivityHome home = login(true);
        View popup = popup(home);
        SeekBar brightness = popup.findViewById(R.id.float_seekBar);

        // Progress 51 out of a maximum of 255 gives a window brightness of 51 / 255 = 0.2.
        brightness.setProgress(51);
        assertEquals(51, GlobalCache.lightProgress);
        assertEquals(0.2f, home.getWindow().getAttributes().screenBrightness, 0.001f);
        // the app may write the system settings here: manual brightness starts on
        CheckBox manual = popup.findViewById(R.id.float_ck_light);
        // With write permission granted, manual brightness starts checked; unchecking it greys the
        // label, and the seek bar then ignores touches.
        assertTrue(Settings.System.canWrite(home));
        assertTrue(manual.isChecked());
        manual.setChecked(false);
        assertEquals(home.getColor(R.color.line_gray), ((TextView) popup.findViewById(R.id.tv_light_tag)).getCurrentTextColor());
        assertFalse(brightness.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theFloatBallKeepsTheNetworkHistory() {
        ActivityHome home = login(true);
        // Fourteen seconds of looper time fill the ball's short history to its cap of five
        // entries.
        idleFor(Duration.ofSeconds(14));
        ViewGroup history = home.findViewById(R.id.float_horizontalListView);
        assertEquals(5, history.getChildCount());

        View popup = popup(home);
        ViewGroup longHistory = popup.findViewById(R.id.float_banner_horizontalListView);
        assertTrue(longHistory.getChildCount() >= 7);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The popup's longer list grows by one entry per two-second sample while the short list
        // stays at five, and a lost network turns the icon red.
        int before = longHistory.getChildCount();
        idleFor(Duration.ofSeconds(2));
        assertEquals(before + 1, longHistory.getChildCount());
        assertEquals(5, history.getChildCount());
        assertEquals(R.drawable.ic_float_wifi_red,
                shadowOf(((android.widget.ImageView) popup.findViewById(R.id.tv_float_net_tag)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aLostNetworkIsPrompted() {
        ActivityHome home = login(true);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, resuming home shows the connection prompt, which its left button
        // dismisses.
        controller.pause().resume();

        ConfirmLogoutDialog prompt = dialogOf(home, ConfirmLogoutDialog.class);
        assertEquals("无法连接网络，请检查网络设置！", text(prompt, R.id.tv_center_text));
        prompt.findViewById(R.id.btn_op_left).performClick();
        assertFalse(prompt.isShowing());
    }

    /** Logs a new player in from the launcher and opens the home screen the login hands over to. */
    ActivityHome login(boolean activated) {
        return login(activated, LoginScreensTest.ADULT_ID);
    }

    /** The same, for a player whose ID card is verified on the passport, or not (null). */
    ActivityHome login(boolean activated, String idCard) {
        // Each call makes a new passport name, so accounts from earlier tests never collide, and
        // the field keeps it for the assertions.
        passport = "home" + (++next);
        PassportServer.addAccount(passport, "secret-h", null);
        // A null idCard leaves the account unverified.
        if (idCard != null) {
            PassportServer.verifyIdCard(passport, idCard);
        }
        if (activated) {
            // Activation grants a balance of 300 before login, so home loads it on opening.
            GameApiServer.activate(passport, 300);
        }
        return open(logInToHome(passport, "secret-h"));
    }

    ActivityHome open(Intent intent) {
        // setup runs create, start and resume; the wait then covers the asynchronous loads of the
        // server list and the balance text.
        controller = Robolectric.buildActivity(ActivityHome.class, intent).setup();
        ActivityHome home = controller.get();
        waitUntil(() -> serverGrid(home).getAdapter().getCount() > 0 && !text(home, R.id.tv_yundian).isEmpty());
        // Waits out the tap guard so that a test's first tap is not swallowed.
        pass();
        return home;
    }

    /** Taps the float ball and gives the popup it opens. */
    static View popup(ActivityHome home) {
        home.findViewById(R.id.float_ball_layout).performClick();
        // The application's latest popup window is the one the tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void assertPage(ActivityHome home, int button, String text) {
        home.findViewById(button).performClick();
        // Waits for the dialog, then reads the web view it holds as the first child of its content
        // layout.
        waitUntil(() -> dialogOf(home, TariffPolicyDialog.class) != null);
        TariffPolicyDialog page = dialogOf(home, TariffPolicyDialog.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.content_layout)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
        page.dismiss();
    }

    private static GridView serverGrid(ActivityHome home) {
        return home.findViewById(R.id.op_game_grid);
    }

    /** The clickable cell of a grid's item. */
    static View cell(GridView grid, int position) {
        // Asks the adapter for a new item view for the position instead of reading one of the
        // grid's children.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.op_grid_item);
    }

    static void select(Activity activity, int spinner, int position) {
        Spinner view = activity.findViewById(spinner);
        view.setSelection(position);
        AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
        // Calls the listener directly so the selection takes effect now, whatever setSelection
        // did; idle then runs the work it posted.
        listener.onItemSelected(view, null, position, position);
        idle();
    }

    /** The next service intent the app sent to MyService that matches. */
    static Intent nextService(Predicate<Intent> wanted) {
        // A one-element array lets the lambda hand its match back out.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent started;
            // Drains the started-service intents and drops those for other services or those that
            // fail the predicate, so each intent is consumed once.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (MyService.class.getName().equals(started.getComponent().getClassName()) && wanted.test(started)) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets the tap guards pass: they count real time, a second (four for the start button). */
    static void pass() {
        // 1100 ms clears the one-second guard with some margin, and sleep then idles the looper.
        sleep(1100);
    }

    private static void passStart() {
        sleep(4100);
    }

    static void sleep(long millis) {
        try {
            // A real sleep, because the guards read wall-clock time, which idling the looper does
            // not advance.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure.
            throw new AssertionError(e);
        }
        idle();
    }

    static void idle() {
        // 1100 ms of looper time also runs anything posted with a short delay.
        idleFor(Duration.ofMillis(1100));
    }

    static void idleFor(Duration duration) {
        // Advances the clock of the paused main looper and runs the tasks that fall due within the
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

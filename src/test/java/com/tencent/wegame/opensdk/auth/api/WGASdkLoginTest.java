/*
 * Tests WGASdkLogin as a game calls it: login by the WeGame app, the login page, QQ and WeChat,
 * plus auto-login, token refresh, judge instructions, the privacy dialog, privileges, purchase and
 * logout. Each test opens a bare game activity, registers a Recorder as the login observer and
 * makes a fresh WeGameServer account. The other apps answer through intents from SignInApps, which
 * the test opens as activities. SDK work runs on the `AppExecutors` network pool and posts back to
 * the main looper, so `settle` waits for both to go quiet before anything is asserted. `started`
 * claims the intents the app launched, and `open` and `close` keep the game's lifecycle in step.
 */
package com.tencent.wegame.opensdk.auth.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tencent.wegame.opensdk.AppExecutors;
import com.tencent.wegame.opensdk.activity.WGAEntryActivity;
import com.tencent.wegame.opensdk.activity.WGALoginActivity;
import com.tencent.wegame.opensdk.activity.WGAWebActivity;
import com.tencent.wegame.opensdk.auth.R;
import com.tencent.wegame.opensdk.auth.login.WeGameLoginManager;
import com.tencent.wegame.opensdk.nativelogin.NativeLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.SignInApps;
import standin.StandInServer;
import standin.WeGameServer;

/**
 * The sign-in SDK's jobs as a game calls them, with the game's screen in front; the WeGame app, QQ
 * and WeChat answer through standin.SignInApps, the servers through standin.WeGameServer.
 */
@RunWith(RobolectricTestRunner.class)
public class WGASdkLoginTest {

    /**
     * A new Recorder per test, registered in setup so it replaces the previous test's observer.
     */
    private final Recorder observer = new Recorder();
    /**
     * Intents already taken from the app's launch queue but not yet claimed. They are kept so that
     * one drained while looking for another class can still be found later.
     */
    private final List<Intent> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Application app;
    private ActivityController<Activity> game;
    private WeGameServer.Account user;

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Before
    public void takeTheStartedApp() {
        // MyApplicationLike.onCreate has inited the SDK
        app = RuntimeEnvironment.getApplication();
        // Registers this test's Recorder as the login observer.
        WGASdkLogin.setLoginObserver(observer);
        game = Robolectric.buildActivity(Activity.class).setup();
        screens.add(game);
        // The name gets a suffix from 0 to 999 taken from the clock, e.g. 侠客417.
        user = WeGameServer.newAccount("侠客" + System.nanoTime() % 1000);
    }

    @After
    public void closeEverything() throws InterruptedException {
        // Lets outstanding requests and posted callbacks finish before the screens they might
        // touch are destroyed.
        settle();
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens already shut by `close` are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    @Test
    public void loginThroughTheWeGameApp() throws Exception {
        Intent request = signInWithWeGame();

        assertEquals("com.tencent.tgp", request.getComponent().getPackageName());
        // The request to the WeGame app must use the S256 code-challenge method and the "openid
        // profile" scope.
        assertEquals("S256", request.getStringExtra("_pridalin_sendauth_code_challenge_method"));
        assertEquals("openid profile", request.getStringExtra("_pridalin_sendauth_req_scope"));
        WGASdkLoginRet ret = observer.login();
        assertEquals(0, ret.retCode);
        // A fresh login reports 112 here and in `qqLogin`, against 111 for the auto-login tests.
        assertEquals(112, ret.methodNameID);
        assertEquals("WeGame", ret.channel);
        assertEquals(user.railId, ret.openID);
        assertEquals(user.nickName, ret.userName);
        assertEquals(user.regChannel, ret.regChannelDis);
        // stored: the login and its refresh token
        assertEquals(ret.token, WGASdkLogin.getLoginRet().token);
        // The refresh ticket must be stored next to the login so that auto-login can use it.
        assertFalse(WeGameLoginManager.getBigTicket().isEmpty());
    }

    @Test
    public void loginThroughTheLoginPageWhenTheWeGameAppIsAbsent() throws Exception {
        // WeGame is not installed in this test, so the SDK opens WGALoginActivity instead of the
        // app.
        WGASdkLogin.login("WeGame", "", "", "");
        ActivityController<? extends Activity> page = open(started(WGALoginActivity.class.getName()));
        settle();
        // the server's config shows the WeGame button; without the app it asks to install it
        page.get().findViewById(R.id.btn).performClick();
        assertEquals(app.getString(R.string.not_support_wegame),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The QQ button starts QQ for result. The reply from `SignInApps.qqReply` is handed back
        // as RESULT_OK, after which the login page must finish.
        page.get().findViewById(R.id.qq_login).performClick();
        ShadowActivity.IntentForResult toQQ = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        shadowOf(page.get()).receiveResult(toQQ.intent, Activity.RESULT_OK, SignInApps.qqReply(user));
        assertTrue(page.get().isFinishing());
        close(page);
        // Closing the page resumes the game, and settling lets the token exchange and the observer
        // callback complete.
        settle();

        WGASdkLoginRet ret = observer.login();
        assertEquals(0, ret.retCode);
        assertEquals("QQ", ret.channel);
        assertEquals(user.railId, ret.openID);
    }

    @Test
    public void qqLogin() throws Exception {
        signInWithQQ();

        WGASdkLoginRet ret = observer.login();
        assertEquals(0, ret.retCode);
        assertEquals(112, ret.methodNameID);
        assertEquals(2, ret.channelID);
        assertEquals(user.railId, ret.openID);
        // A QQ login reports "00000000" here, whereas a WeGame login reports the account's own
        // registration channel.
        assertEquals("00000000", ret.regChannelDis);
        assertEquals(ret.token, WGASdkLogin.getLoginRet().token);
        assertFalse(NativeLogin.getBigTicket().isEmpty());
    }

    @Test
    public void weChatLogin() throws Exception {
        // With WeChat installed, the SDK opens WeChat's entry activity, whose reply the test then
        // opens as the callback screen.
        SignInApps.installWeChat();
        WGASdkLogin.login("WeChat", "", "", "");
        Intent toWeChat = started("com.tencent.mm.plugin.base.stub.WXEntryActivity");
        open(SignInApps.weChatReply(toWeChat, user));
        settle();

        WGASdkLoginRet ret = observer.login();
        assertEquals(0, ret.retCode);
        assertEquals("WeChat", ret.channel);
        assertEquals(user.railId, ret.openID);
        // the profile comes from get_wx_info
        assertEquals(user.nickName, ret.userName);
        assertEquals(ret.token, WGASdkLogin.getLoginRet().token);
    }

    @Test
    public void aCancelledWeChatLoginReachesTheCaller() throws Exception {
        SignInApps.installWeChat();
        WGASdkLogin.login("WeChat", "", "", "");
        // WeChat refuses with code -2, and the caller must get retCode 2.
        open(SignInApps.weChatRefusal(started("com.tencent.mm.plugin.base.stub.WXEntryActivity"), -2));
        settle();

        assertEquals(2, observer.login().retCode);
    }

    @Test
    public void autoLoginFromStoredTokens() throws Exception {
        signInWithWeGame();
        String token = observer.login().token;
        // Cleared so that `login()` below sees only the auto-login's single result.
        observer.logins.clear();

        WGASdkLogin.autoLogin();
        settle();

        WGASdkLoginRet ret = observer.login();
        assertEquals(0, ret.retCode);
        assertEquals(111, ret.methodNameID);
        assertEquals(user.railId, ret.openID);
        // Auto-login must get a new token rather than reuse the stored one.
        assertNotEquals(token, ret.token);
        assertEquals(ret.token, WGASdkLogin.getLoginRet().token);
    }

    @Test
    public void autoLoginOfAQQUserRenewsItsTicketUntilItRunsOut() throws Exception {
        signInWithQQ();
        String ct = NativeLogin.getBigTicket();
        observer.logins.clear();

        WGASdkLogin.autoLogin();
        settle();
        assertEquals(0, observer.login().retCode);
        assertEquals(111, observer.login().methodNameID);
        // A successful QQ auto-login replaces the stored big ticket.
        assertNotEquals(ct, NativeLogin.getBigTicket());

        observer.logins.clear();
        // Once the account's tokens are expired on the server, auto-login must fail with 1012 and
        // clear the stored login.
        WeGameServer.expire(user);
        WGASdkLogin.autoLogin();
        settle();
        assertEquals(1012, observer.login().retCode);
        assertNull(WGASdkLogin.getLoginRet());
    }

    @Test
    public void refreshedTokenIsStoredAndAnExpiredOneClearsTheLogin() throws Exception {
        signInWithWeGame();
        String token = observer.login().token;

        WGASdkLogin.refreshToken();
        settle();
        WGASdkRet refreshed = observer.lastRet();
        assertEquals(119, refreshed.methodNameID);
        // A refresh is reported through `onBaseRetNotify` as 119 with retCode 1014, not through
        // `onLoginRetNotify`, and it stores a new token.
        assertEquals(1014, refreshed.retCode);
        assertNotEquals(token, WGASdkLogin.getLoginRet().token);

        WeGameServer.expire(user);
        WGASdkLogin.refreshToken();
        settle();
        // With the account expired, the refresh must report 1012 with the token-expired message
        // and clear the login.
        assertEquals(1012, observer.lastRet().retCode);
        assertEquals(app.getString(R.string.wga_token_expired), observer.lastRet().retMsg);
        assertNull(WGASdkLogin.getLoginRet());
    }

    @Test
    public void judgeInstructionsShowATipAndAPageThatHoldsTheLoginUntilDone() throws Exception {
        WGASdkLogin.enableAutoShowTips(true);
        String page = "https://m.portal.example/app/realname.html";
        // The tip without a page must show as a toast. The instruction with a page address and
        // last argument 1 must open WGAWebActivity and hold back the login result.
        user.judge(1, "今日已游戏两小时，请注意休息", "", 0).judge(3, "请先完成实名认证", page, 1);
        signInWithWeGame();

        assertEquals("今日已游戏两小时，请注意休息", ShadowToast.getTextOfLatestToast());
        Intent toPage = started(WGAWebActivity.class.getName());
        assertEquals(page, toPage.getStringExtra(WGAWebActivity.URL_KEY));
        assertTrue(observer.logins.isEmpty());
        assertEquals(2, observer.instructions.size());
        // The observer gets both instructions, and the second one's eventType is 1.
        assertEquals(1, observer.instructions.get(1).eventType);

        // the user completes the check on the page and closes it
        ActivityController<? extends Activity> web = open(toPage);
        // The account is certified before the page closes, so the check the SDK makes on close
        // succeeds and the login goes through. The server must then have recorded both
        // instructions as executed.
        user.certified = true;
        close(web);
        settle();
        assertEquals(0, observer.login().retCode);
        assertEquals(2, user.executed.size());
    }

    @Test
    public void aJudgePageWithoutAnAddressIsPassedOver() throws Exception {
        // A type 3 instruction with no address and 0 as its last argument is not opened, so the
        // login still succeeds.
        user.judge(3, "请先完成实名认证", "", 0).judge(1, "今日已游戏两小时，请注意休息", "", 0);
        signInWithWeGame();

        assertEquals(0, observer.login().retCode);
    }

    @Test
    public void judgeInstructionToSignOutEndsTheLogin() throws Exception {
        // A type 2 instruction must end the login with 800002, send a logout result (117) and
        // clear the stored login.
        user.judge(2, "未成年人当前时段禁止游戏", "", 0);
        signInWithWeGame();

        assertEquals(800002, observer.login().retCode);
        assertEquals(117, observer.lastRet().methodNameID);
        assertNull(WGASdkLogin.getLoginRet());
    }

    @Test
    public void judgePageLeftUndoneFailsTheLogin() throws Exception {
        user.judge(3, "请先完成实名认证", "https://m.portal.example/app/realname.html", 1);
        signInWithWeGame();
        // The page is closed with the account still uncertified, so the login must fail with
        // 800002.
        close(open(started(WGAWebActivity.class.getName())));
        settle();

        assertEquals(800002, observer.login().retCode);
        assertNull(WGASdkLogin.getLoginRet());
    }

    @Test
    public void acceptingThePrivacyPolicyGoesOnWithTheLogin() throws Exception {
        // With the privacy update pending, the SDK shows its dialog and sends no login result
        // until the user answers.
        user.privacyPending = true;
        signInWithWeGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策更新", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        CharSequence message = ((TextView) dialog.findViewById(R.id.message_text)).getText();
        // The message must hold exactly one clickable span.
        assertEquals(1, ((Spanned) message).getSpans(0, message.length(), ClickableSpan.class).length);
        assertEquals(app.getString(R.string.accept),
                ((TextView) dialog.findViewById(R.id.tv_positive)).getText().toString());
        assertTrue(observer.logins.isEmpty());

        dialog.findViewById(R.id.tv_positive).performClick();
        settle();
        // Accepting must clear the pending flag on the server and then finish the login.
        assertFalse(user.privacyPending);
        assertEquals(0, observer.login().retCode);
        assertEquals(user.railId, WGASdkLogin.getLoginRet().openID);
    }

    @Test
    public void refusingThePrivacyPolicyEndsTheLogin() throws Exception {
        user.privacyPending = true;
        signInWithWeGame();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        settle();

        // Refusing must leave the flag pending and end the login with 800003.
        assertTrue(user.privacyPending);
        assertEquals(800003, observer.login().retCode);
        assertNull(WGASdkLogin.getLoginRet());
    }

    @Test
    public void loginBringsTheGamePrivileges() throws Exception {
        user.privileges.add("wegame_launch_gift");
        user.privileges.add("wegame_vip");
        signInWithWeGame();

        // The observer must get the account's privileges in the order they were added.
        assertArrayEquals(new String[] {"wegame_launch_gift", "wegame_vip"}, observer.privileges);
    }

    @Test
    public void purchaseQueryAndTheBuyPage() throws Exception {
        signInWithWeGame();
        List<Boolean> bought = new ArrayList<>();
        // Only a result with code 0 and `buy` true counts as bought; a fresh account has bought
        // nothing.
        WGASdkLogin.queryUserGame((code, msg, buy) -> bought.add(code == 0 && buy));
        settle();
        assertEquals(List.of(false), bought);

        WGASdkLogin.buyGame("侠客甲");
        Intent toPage = started(WGAWebActivity.class.getName());
        Uri buyPage = Uri.parse(toPage.getStringExtra(WGAWebActivity.URL_KEY));
        // The buy page address must carry the game id, the current access token and the role name
        // given to `buyGame`.
        assertEquals("/app/middle/gamesell/buy.html", buyPage.getPath());
        assertEquals(WeGameServer.GAME_ID, buyPage.getQueryParameter("game_id"));
        assertEquals(WGASdkLogin.getLoginRet().token, buyPage.getQueryParameter("access_token"));
        assertEquals("侠客甲", buyPage.getQueryParameter("roleName"));
        // the user pays on the page and closes it
        ActivityController<? extends Activity> web = open(toPage);
        // The purchase is recorded while the page is open. Closing the page must then bring a
        // result of 456790 whose extra JSON says `buy` is true.
        user.purchases.put(WeGameServer.GAME_ID, -1L);
        close(web);
        settle();

        WGASdkRet ret = observer.lastRet();
        assertEquals(456790, ret.methodNameID);
        assertTrue(new JSONObject(ret.extraJson).getBoolean("buy"));
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheJudge() throws Exception {
        signInWithWeGame();

        WGASdkLogin.logout("", "", false);
        settle();
        assertEquals(117, observer.lastRet().methodNameID);
        assertEquals(0, observer.lastRet().retCode);
        assertNull(WGASdkLogin.getLoginRet());
        boolean toldTheJudge = false;
        // The logout must have posted a `/judgeTiming` fact of type 13 for this user's rail id.
        for (StandInServer.Call call : StandInServer.get().calls("/judgeTiming")) {
            JSONObject fact = new JSONObject(call.body);
            toldTheJudge |= fact.getString("rail_id").equals(user.railId) && fact.getInt("fact_type") == 13;
        }
        assertTrue(toldTheJudge);
    }

    /** WeGame login: the SDK brings up the WeGame app, then asks it; it answers for the user. */
    private Intent signInWithWeGame() throws Exception {
        SignInApps.installWeGame();
        WGASdkLogin.login("WeGame", "", "", "");
        // Running the main-looper tasks due within a second lets the SDK start WGAEmptyActivity
        // and then the auth activity. Both must be claimed, in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started("com.tencent.wegame.openapi.WGAEmptyActivity");
        Intent request = started("com.tencent.wegame.openapi.authopenpro.WGAAuthProActivity");
        // The app's reply must open the SDK's WGAEntryActivity, which takes the answer.
        assertTrue(open(SignInApps.weGameReply(request, user)).get() instanceof WGAEntryActivity);
        settle();
        return request;
    }

    /** QQ login from the game's screen, which hands its activity results to the SDK. */
    private void signInWithQQ() throws Exception {
        WGASdkLogin.login("QQ", "", "", "");
        // QQ is started for result from the game's activity. The reply is fed to
        // `WGASdkPlatform.onActivityResult` with the same request code, as the game would forward
        // it.
        ShadowActivity.IntentForResult toQQ = shadowOf(game.get()).getNextStartedActivityForResult();
        WGASdkPlatform.onActivityResult(toQQ.requestCode, Activity.RESULT_OK, SignInApps.qqReply(user));
        settle();
    }

    /** The next activity started for the named class, as the system would start it. */
    private Intent started(String className) {
        // First drains every intent the app has launched since the last call into `started`. It
        // then takes the earliest one for the class and removes it, so a second call finds the
        // next one. Intents without a component are kept but never match.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)) {
                started.remove(intent);
                return intent;
            }
        }
        throw new AssertionError("not started: " + className + " in " + started);
    }

    /** Starts an activity of the app over the game's screen; one that finishes at once closes. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The game is paused first, so the new screen opens over it as a real activity would.
        game.pause();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // A screen that finishes during setup, like a pass-through entry screen, is closed at once
        // so the game resumes.
        if (screen.get().isFinishing()) {
            close(screen);
        }
        return screen;
    }

    private void close(ActivityController<? extends Activity> screen) {
        // Pause the screen, resume the game, then stop and destroy the screen, which is the order
        // Android uses when returning to the activity beneath.
        screen.pause();
        game.resume();
        screen.stop().destroy();
    }

    /** Waits until the SDK's requests are answered and the callbacks they posted have run. */
    static void settle() throws InterruptedException {
        // Each round sleeps 20 ms and counts the round as busy if any network task is still
        // unfinished or the main looper has pending work, then runs that pending work. Three quiet
        // rounds in a row end the wait, any busy round restarts the count, and ten seconds without
        // that fails the test. For example, a request finishing and posting its callback makes a
        // round busy, so at least 60 ms of quiet must follow.
        ThreadPoolExecutor network = (ThreadPoolExecutor) AppExecutors.getInstance().networkIO();
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 3; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            boolean busy = network.getCompletedTaskCount() != network.getTaskCount()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** What the SDK tells the game. */
    private static final class Recorder implements WGASdkLoginObserver {
        final List<WGASdkLoginRet> logins = new ArrayList<>();
        final List<WGASdkRet> rets = new ArrayList<>();
        final List<WGASdkInstruction> instructions = new ArrayList<>();
        String[] privileges;

        WGASdkLoginRet login() {
            // Fails, printing every login result, unless exactly one arrived; then returns it.
            assertEquals(String.valueOf(logins), 1, logins.size());
            return logins.get(0);
        }

        WGASdkRet lastRet() {
            // Returns the latest base result and throws if none has arrived.
            return rets.get(rets.size() - 1);
        }

        @Override
        public void onLoginRetNotify(WGASdkLoginRet ret) {
            logins.add(ret);
        }

        @Override
        public void onBaseRetNotify(WGASdkRet ret) {
            rets.add(ret);
        }

        @Override
        public void onInstruction(WGASdkInstruction instruction) {
            instructions.add(instruction);
        }

        @Override
        public void onPrivilege(String[] privileges) {
            // Keeps only the latest privilege list.
            this.privileges = privileges;
        }
    }
}

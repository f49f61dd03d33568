/*
 * Drives the passport SDK's login, registration, password reset, binding, real-name and user-info
 * flows through its model classes and KSGameSdk, against PassportServer and WeGameServer, which
 * are started once for the class. Each test then checks the answer code and message, the session
 * held by KingSoftAccountData, and what SdkPreference stored. Every test gets a freshly set-up
 * Robolectric Activity and a fresh initSDK call, and the After hook tears that Activity down
 * again. Answer turns one asynchronous callback into a "code msg" string behind a latch, so a test
 * calls a model and then blocks in await. Accounts, phones and mails take their numbers from the
 * shared counter next, so no two tests use the same ones on servers that live for the whole class.
 */
package com.obdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.RealNameInfoCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.AccountBindingModel;
import com.obdetix.sdk.module.model.ForgetPasswordModel;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IForgetPwdResult;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.model.PhoneBindingModel;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.utils.SdkPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.PassportServer;
import standin.StandInServer;
import standin.WeGameServer;

/** The passport SDK's jobs, through its models as its public API gives them, against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
public class PassportSdkTest {

    /**
     * Seeded from the clock modulo 10,000,000, so the start differs between runs, and each use
     * pre-increments it. Because the seed stays well under 100,000,000, newPhone's %08d always
     * yields exactly eight digits.
     */
    private static int next = (int) (System.currentTimeMillis() % 10_000_000);
    /**
     * Kept so the After hook can walk the same Activity through the rest of its lifecycle.
     */
    private ActivityController<Activity> screen;
    private Activity activity;

    /**
     * Runs once, before any Before hook, so every test finds both servers already up; nothing in
     * this class stops them.
     */
    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
        PassportServer.start();
    }

    @Before
    public void initSdk() throws Exception {
        // setup() drives create, start and resume, so the SDK is given a live, resumed Activity.
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        // Repeated before every test with empty one-click id and key and a callback that ignores
        // its answer. This also restores the right app key after the guest test re-initialises
        // with WRONG_KEY.
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "YOUR_APP_KEY", "", "", (code, data) -> { });
    }

    @After
    public void closeTheScreen() {
        // Mirrors the normal lifecycle order, so each test's Activity is destroyed before the next
        // is built.
        screen.pause().stop().destroy();
    }

    @Test
    public void initStoresTheAppAndReportsIt() throws Exception {
        // Taken before initSDK, so the init report it posts carries an a_time no earlier than
        // this.
        long since = System.currentTimeMillis();
        List<String> answers = new ArrayList<>();
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "YOUR_APP_KEY",
                "one-click-id", "one-click-key", (code, data) -> answers.add(code + " " + data));

        // Checked straight after initSDK returns, so the callback must already have run, exactly
        // once, with code 1.
        assertEquals(List.of("1 success"), answers);
        assertEquals("YOUR_APP_ID", SdkPreference.getAppId(activity));
        assertEquals("YOUR_APP_KEY", SdkPreference.getAppkey(activity));
        assertEquals("one-click-id", SdkPreference.getOneClickLoginAppId(activity));
        assertEquals("one-click-key", SdkPreference.getOneClickLoginAppKey(activity));
        awaitReport("init/initSuccess", since);
    }

    @Test
    public void loginByPasswordStoresTheSession() throws Exception {
        String passport = "player" + (++next);
        // addAccount returns the uid the server gave the account, which the session's uid must
        // match.
        String uid = PassportServer.addAccount(passport, "secret-1", null);

        Answer answer = login(passport, "secret-1");

        assertEquals("1 登录成功", answer.toString());
        KingSoftAccountData account = KingSoftAccountData.getInstance();
        assertEquals(passport, account.getPassportId());
        assertEquals(uid, account.getUid());
        assertNotNull(account.getPassportToken());
        // The in-memory token and the stored token must agree; autoLoginRenewsTheStoredToken later
        // logs in from the stored one.
        assertEquals(account.getPassportToken(), SdkPreference.getAuthToken(activity));
        assertEquals(passport, SdkPreference.getOnSuccessPassport(activity));
        assertTrue(SdkPreference.getAutoLogin(activity));
        assertTrue(KingSoftAccount.getInstance(activity).isLogin());
    }

    @Test
    public void loginCaptchaSendsACodeToThePhone() throws Exception {
        String phone = newPhone();
        Answer answer = new Answer();
        new PassportLoginModel().loginCaptcha(activity, phone, answer);

        // The answer carries the phone masked as fuzzy does, e.g. 13901234567 gives 139****4567.
        assertEquals("1 " + phone.substring(0, 3) + "****" + phone.substring(7), answer.await().toString());
        assertNotNull(PassportServer.smsSentTo(phone));
    }

    @Test
    public void loginBySmsCodeOpensTheAccountOfANewPhone() throws Exception {
        String phone = newPhone();
        Answer sent = new Answer();
        new PassportLoginModel().loginCaptcha(activity, phone, sent);
        // Waits for the send to finish, so PassportServer has recorded the code before the test
        // reads it.
        sent.await();
        Answer answer = new Answer();
        // The code is the one PassportServer recorded as last sent by SMS to this phone.
        new PassportLoginModel().loginBySms(activity, phone, PassportServer.smsSentTo(phone), answer);

        assertEquals("1 登录成功", answer.await().toString());
        assertEquals(phone, KingSoftAccountData.getInstance().getPassportId());
        assertEquals(KingSoftAccountData.getInstance().getPassportToken(), SdkPreference.getAuthToken(activity));
    }

    @Test
    public void accountExistsCheckAnswers701ForANewPhone() throws Exception {
        String known = newPhone();
        PassportServer.addAccount("player" + (++next), "secret-2", known);
        String fresh = newPhone();

        // Both outcomes come through onSuccess: 701 for a phone no account has, and 22 for a phone
        // bound to an account.
        assertEquals("701 " + fresh, isExitPassport(fresh).toString());
        assertEquals("22 " + known, isExitPassport(known).toString());
    }

    @Test
    public void logoutClearsTheSessionAndReportsIt() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-3", null);
        login(passport, "secret-3");
        // Taken after the login, so only a logout report posted from here on satisfies
        // awaitReport.
        long since = System.currentTimeMillis();

        KSGameSdk.getInstance().logout(activity);

        assertNull(KingSoftAccountData.getInstance().getPassportId());
        assertNull(KingSoftAccountData.getInstance().getPassportToken());
        // The stored token is emptied to "", while the in-memory passport id and token become
        // null.
        assertEquals("", SdkPreference.getAuthToken(activity));
        assertFalse(SdkPreference.getAutoLogin(activity));
        assertFalse(KingSoftAccount.getInstance(activity).isLogin());
        awaitReport("logout/clickLogout", since);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-4", null);

        assertEquals("failed 2 密码错误", login(passport, "secret-5").toString());
        // Only requires that the refused account did not become the session, whatever an earlier
        // test left in the singleton.
        assertNotEquals(passport, KingSoftAccountData.getInstance().getPassportId());
    }

    @Test
    public void lostNetworkAnswers100() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-6", null);
        // Makes PassportServer unreachable; the finally block turns it back on even when the
        // assertion fails, so later tests can still reach it.
        PassportServer.setReachable(false);
        try {
            assertEquals("failed 100 网络异常", login(passport, "secret-6").toString());
        } finally {
            PassportServer.setReachable(true);
        }
        // A login that failed on the network must leave auto-login off.
        assertFalse(SdkPreference.getAutoLogin(activity));
    }

    @Test
    public void registerByPhoneOpensAnAccountWithThePassword() throws Exception {
        long since = System.currentTimeMillis();
        RegisterBean bean = new RegisterBean();
        bean.setPhone(newPhone());
        Answer sent = new Answer();
        // Channel 1 is the phone; its send is answered with 11 and its registration with 18.
        // Channel 2 is mail, answered with 17 and 19.
        new RegisterModel().reSendMsg(activity, bean, 1, sent);
        assertEquals("11 " + bean.getPhone(), sent.await().toString());
        bean.setVerifCode(PassportServer.smsSentTo(bean.getPhone()));
        bean.setPassword("secret-7");
        Answer registered = new Answer();
        new RegisterModel().doRegister(activity, bean, 1, registered);

        assertEquals("18 " + bean.getPhone(), registered.await().toString());
        assertEquals(bean.getPhone(), SdkPreference.getOnSuccessPassport(activity));
        assertTrue(KingSoftAccount.getInstance(activity).isLogin());
        awaitReport("register/phoneRegisterSuccess", since);
        // Logging in with the new phone and password proves that registration stored the password.
        assertEquals("1 登录成功", login(bean.getPhone(), "secret-7").toString());
    }

    @Test
    public void registerByMailWithTheMailedCode() throws Exception {
        RegisterBean bean = new RegisterBean();
        bean.setEmail("player" + (++next) + "@mail.example");
        Answer sent = new Answer();
        new RegisterModel().reSendMsg(activity, bean, 2, sent);
        assertEquals("17 " + bean.getEmail(), sent.await().toString());
        bean.setVerifCode(PassportServer.mailSentTo(bean.getEmail()));
        bean.setPassword("secret-8");
        Answer registered = new Answer();
        new RegisterModel().doRegister(activity, bean, 2, registered);

        assertEquals("19 " + bean.getEmail(), registered.await().toString());
        assertEquals("1 登录成功", login(bean.getEmail(), "secret-8").toString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        String passport = "player" + (++next);
        String phone = newPhone();
        PassportServer.addAccount(passport, "secret-9", phone);
        ForgetpwdBean bean = new ForgetpwdBean();
        bean.setPassportId(passport);
        Answer found = new Answer();
        // Besides answering 7 with the masked phone, forgetPwd writes the account's bound phone
        // into the bean, as the next assertion checks.
        new ForgetPasswordModel().forgetPwd(activity, bean, found);
        assertEquals("7 " + fuzzy(phone), found.await().toString());
        assertEquals(phone, bean.getPhoneNumber());
        RegisterBean toPhone = new RegisterBean();
        toPhone.setPhone(bean.getPhoneNumber());
        toPhone.setPassportId(passport);
        Answer sent = new Answer();
        // The reset code is sent through RegisterModel on the phone channel, with the passport set
        // on the bean.
        new RegisterModel().reSendMsg(activity, toPhone, 1, sent);
        sent.await();
        bean.setVerifCode(PassportServer.smsSentTo(phone));
        bean.setPwd("secret-10");
        Answer reset = new Answer();
        new ForgetPasswordModel().resetPwd(activity, bean, reset);

        assertEquals("9 " + fuzzy(phone), reset.await().toString());
        assertEquals("1 登录成功", login(passport, "secret-10").toString());
    }

    @Test
    public void resetWithAWrongCodeAnswersTheResetFailure() throws Exception {
        String passport = "player" + (++next);
        String phone = newPhone();
        PassportServer.addAccount(passport, "secret-11", phone);
        ForgetpwdBean bean = new ForgetpwdBean();
        bean.setPassportId(passport);
        bean.setPhoneNumber(phone);
        // A fixed code instead of the one PassportServer recorded; the reset is expected to answer
        // failure code 10.
        bean.setVerifCode("000000");
        bean.setPwd("secret-12");
        Answer reset = new Answer();
        new ForgetPasswordModel().resetPwd(activity, bean, reset);

        assertEquals("failed 10 验证码错误", reset.await().toString());
    }

    @Test
    public void bindPhoneWithTheCodeSentToIt() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-13", null);
        login(passport, "secret-13");
        PhoneBindingBean bean = new PhoneBindingBean();
        bean.setPhone(newPhone());
        bean.setPassportId(passport);
        Answer sent = new Answer();
        new PhoneBindingModel().onSendSms(activity, bean, sent);
        assertEquals("27 验证码已发送", sent.await().toString());
        // The token comes from the session that the login above set up.
        bean.setToken(KingSoftAccountData.getInstance().getPassportToken());
        // Appending "0" makes the captcha differ from the sent code, so this first bind must be
        // refused with 30 before the right code binds with 29.
        bean.setCaptcha(PassportServer.smsSentTo(bean.getPhone()) + "0");
        Answer refused = new Answer();
        new PhoneBindingModel().onPhoneBinding(activity, bean, refused);
        assertEquals("failed 30 验证码错误", refused.await().toString());
        bean.setCaptcha(PassportServer.smsSentTo(bean.getPhone()));
        Answer bound = new Answer();
        new PhoneBindingModel().onPhoneBinding(activity, bean, bound);

        assertEquals("29 绑定成功", bound.await().toString());
        assertTrue(KingSoftAccountData.getInstance().isBindPhone());
        assertEquals(fuzzy(bean.getPhone()), KingSoftAccountData.getInstance().getFuzzyMobile());
    }

    @Test
    public void guestBindsAPassportThenLogsInWithIt() throws Exception {
        Answer guest = new Answer();
        // A guest session is opened first; the passport is then bound onto it.
        new PassportLoginModel().quickLogin(activity, guest);
        guest.await();
        String identifier = SdkPreference.getUniqueId(activity);
        PassportBindingBean bean = new PassportBindingBean();
        bean.setAccount("player" + (++next));
        bean.setPwd("secret-14");
        Answer bound = new Answer();
        new AccountBindingModel().onBindPassport(activity, bean, bound);

        assertEquals("25 登录成功", bound.await().toString());
        assertEquals(bean.getAccount(), KingSoftAccountData.getInstance().getPassportId());
        // Binding a passport must replace the device's stored unique id.
        assertNotEquals(identifier, SdkPreference.getUniqueId(activity));
        assertEquals("1 登录成功", login(bean.getAccount(), "secret-14").toString());
    }

    @Test
    public void realNameCheckMakesTheAccountVerifiedAndAdult() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-15", null);
        login(passport, "secret-15");
        // realNameInfo reads as "verified adult"; a new account is neither.
        assertEquals("false false", realNameInfo());
        AuthBean bean = new AuthBean();
        bean.setName("张三");
        bean.setIDNumber("11010519491231002X");
        Answer checked = new Answer();
        new AccountAuthenticationModel().onConfirm(activity, bean, checked);

        assertEquals("23 实名认证成功", checked.await().toString());
        assertEquals("true true", realNameInfo());
    }

    @Test
    public void userInfoNamesTheAccountAndItsBoundPhone() throws Exception {
        String passport = "player" + (++next);
        String phone = newPhone();
        PassportServer.addAccount(passport, "secret-16", phone);
        login(passport, "secret-16");
        Answer info = new Answer();
        KSGameSdk.getInstance().getUserInfo(activity, info);

        // bindMail is expected empty because the account was created without a mail.
        assertEquals("UserInfo{account='" + passport + "', bindMobile='" + fuzzy(phone) + "', bindMail=''}",
                info.await().toString());
    }

    @Test
    public void guestLoginKeepsTheDevicesGuestAccount() throws Exception {
        Answer first = new Answer();
        new PassportLoginModel().quickLogin(activity, first);
        assertEquals("5 登录成功", first.await().toString());
        String expId = KingSoftAccountData.getInstance().getPassportId();
        assertTrue(KingSoftAccount.getInstance(activity).isLogin());
        // the app starts again: the session is gone, the token the device holds stays
        KingSoftAccountData.getInstance().clearAccountSession();
        Answer again = new Answer();
        new PassportLoginModel().quickLogin(activity, again);

        assertEquals("5 登录成功", again.await().toString());
        // The second guest login must return the same account as the first, found through the
        // token the device kept.
        assertEquals(expId, KingSoftAccountData.getInstance().getPassportId());

        // a refusal carries no session, and is answered as one
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "WRONG_KEY", "", "", (code, data) -> { });
        Answer refused = new Answer();
        new PassportLoginModel().quickLogin(activity, refused);
        // The refusal is expected as a failure with code 6, not as a success carrying no session.
        assertEquals("failed 6 签名错误", refused.await().toString());
    }

    @Test
    public void autoLoginRenewsTheStoredToken() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-17", null);
        login(passport, "secret-17");
        String token = SdkPreference.getAuthToken(activity);
        KingSoftAccountData.getInstance().clearAccountSession();
        Answer answer = new Answer();
        new PassportLoginModel().autoLogin(activity, answer);

        assertEquals("3 登录成功", answer.await().toString());
        assertEquals(passport, KingSoftAccountData.getInstance().getPassportId());
        // autoLogin must issue a fresh token and store it both in preferences and in the session.
        assertNotEquals(token, SdkPreference.getAuthToken(activity));
        assertEquals(SdkPreference.getAuthToken(activity), KingSoftAccountData.getInstance().getPassportToken());
    }

    @Test
    public void oneClickLoginLogsInThePhoneOfTheCarriersToken() throws Exception {
        String phone = newPhone();
        Answer answer = new Answer();
        // carrierToken gives the token PassportServer links to this phone, so the login lands on
        // that phone's account.
        new PassportLoginModel().doOneClickLogin(activity, PassportServer.carrierToken(phone), answer);

        assertEquals("1 登录成功", answer.await().toString());
        assertEquals(phone, KingSoftAccountData.getInstance().getPassportId());
        assertTrue(SdkPreference.getAutoLogin(activity));
    }

    private static String newPhone() {
        // For example, next at 1234568 gives 13901234568: the prefix 139 plus eight zero-padded
        // digits.
        return String.format("139%08d", ++next);
    }

    /**
     * Blocks until the login answers, then returns the Answer; callers either compare its text or
     * only need the session it set up.
     */
    private Answer login(String passport, String password) throws InterruptedException {
        PassportLoginBean bean = new PassportLoginBean();
        bean.setAccount(passport);
        bean.setPwd(password);
        Answer answer = new Answer();
        new PassportLoginModel().doLogin(activity, bean, answer);
        return answer.await();
    }

    private static String fuzzy(String phone) {
        // Keeps the first three characters and everything from index 7 on, e.g. 13901234567 gives
        // 139****4567. It expects an 11-digit phone from newPhone.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Blocks on the SDK's real-name query and returns its "verified adult" text.
     */
    private String realNameInfo() throws InterruptedException {
        Answer answer = new Answer();
        KSGameSdk.getInstance().getRealNameInfo(activity, answer);
        return answer.await().toString();
    }

    /**
     * Uses channel 1, the phone channel, as registration does.
     */
    private Answer isExitPassport(String phone) throws InterruptedException {
        RegisterBean bean = new RegisterBean();
        bean.setPhone(phone);
        Answer answer = new Answer();
        new RegisterModel().isExitPassport(activity, bean, 1, answer);
        return answer.await();
    }

    /** Waits for a stats report of the action made at or after since. */
    private static void awaitReport(String action, long since) throws InterruptedException {
        // Polls at most 100 times with 100 ms pauses, so about ten seconds, before failing with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Call call : StandInServer.get().calls("/i/kspsdk")) {
                // A call matches only if its form carries this action and an a_time at or after
                // since, so reports from earlier tests are ignored.
                if (action.equals(call.form().get("action")) && Long.parseLong(call.form().get("a_time")) >= since) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report " + action);
    }

    /** What a model call answered: "code msg". */
    private static final class Answer implements IDataResult, IRegisterResult, IForgetPwdResult, UserInfoCallback,
            RealNameInfoCallback {
        /**
         * Counts down once, so the first callback releases await; a later callback would only
         * overwrite text.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile, because the callback thread writes it and the test thread reads it.
         */
        private volatile String text;

        @Override
        public void onSuccess(int code, String msg) {
            answered(code + " " + msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            answered("failed " + code + " " + msg);
        }

        private void answered(String what) {
            text = what;
            done.countDown();
        }

        @Override
        public void onSuccess(int code, RegisterBean registerBean) {
            // Prefers the phone and falls back to the mail, so mail registrations also answer with
            // their address.
            onSuccess(code, registerBean.getPhone() != null ? registerBean.getPhone() : registerBean.getEmail());
        }

        @Override
        public void onSuccess(int code, ForgetpwdBean forgetpwdBean) {
            // The tests expect this display text to be the masked bound phone.
            onSuccess(code, forgetpwdBean.getPassportDisplay());
        }

        @Override
        public void onGetUserInfoSucc(UserInfo userInfo) {
            answered(String.valueOf(userInfo));
        }

        @Override
        public void onGetUserInfoFailed() {
            // These callbacks carry no code, so a failure reads as just "failed".
            answered("failed");
        }

        @Override
        public void onGetRealNameInfoSucc(boolean realNameVerify, boolean isAdult) {
            answered(realNameVerify + " " + isAdult);
        }

        @Override
        public void onGetRealNameInfoFailed() {
            answered("failed");
        }

        Answer await() throws InterruptedException {
            // Fails the test with "no answer" if no callback arrives within 30 seconds.
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public String toString() {
            // Stays null if no callback has run yet.
            return text;
        }
    }
}

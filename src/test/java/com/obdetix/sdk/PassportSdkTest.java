package com.obdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.utils.SdkPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.PassportServer;
import standin.StandInServer;

/** The passport SDK's jobs as the login screens call them, against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportSdkTest {

    private static int next = (int) (System.currentTimeMillis() % 10_000_000);
    private Activity activity;

    @Before
    public void initSdk() throws Exception {
        PassportServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "YOUR_APP_KEY", "", "", (code, data) -> { });
    }

    @Test
    public void initStoresTheAppAndReportsIt() throws Exception {
        long since = System.currentTimeMillis();
        List<String> answers = new ArrayList<>();
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "YOUR_APP_KEY",
                "one-click-id", "one-click-key", (code, data) -> answers.add(code + " " + data));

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
        PassportServer.addAccount(passport, "secret-1", null);

        Answer answer = login(passport, "secret-1");

        assertEquals("1 登录成功", answer.toString());
        KingSoftAccountData account = KingSoftAccountData.getInstance();
        assertEquals(passport, account.getPassportId());
        assertNotNull(account.getUid());
        assertNotNull(account.getPassportToken());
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

        assertEquals("1 " + phone.substring(0, 3) + "****" + phone.substring(7), answer.await().toString());
        assertNotNull(PassportServer.smsSentTo(phone));
    }

    @Test
    public void loginBySmsCodeOpensTheAccountOfANewPhone() throws Exception {
        String phone = newPhone();
        Answer sent = new Answer();
        new PassportLoginModel().loginCaptcha(activity, phone, sent);
        sent.await();
        Answer answer = new Answer();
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

        assertEquals("701 " + fresh, isExitPassport(fresh).toString());
        assertEquals("22 " + known, isExitPassport(known).toString());
    }

    @Test
    public void logoutClearsTheSessionAndReportsIt() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-3", null);
        login(passport, "secret-3");
        long since = System.currentTimeMillis();

        KSGameSdk.getInstance().logout(activity);

        assertNull(KingSoftAccountData.getInstance().getPassportId());
        assertNull(KingSoftAccountData.getInstance().getPassportToken());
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
        assertNotEquals(passport, KingSoftAccountData.getInstance().getPassportId());
    }

    @Test
    public void lostNetworkAnswers100() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-6", null);
        PassportServer.setReachable(false);
        try {
            assertEquals("failed 100 网络异常", login(passport, "secret-6").toString());
        } finally {
            PassportServer.setReachable(true);
        }
        assertFalse(SdkPreference.getAutoLogin(activity));
    }

    private static String newPhone() {
        return String.format("139%08d", ++next);
    }

    private Answer login(String passport, String password) throws InterruptedException {
        PassportLoginBean bean = new PassportLoginBean();
        bean.setAccount(passport);
        bean.setPwd(password);
        Answer answer = new Answer();
        new PassportLoginModel().doLogin(activity, bean, answer);
        return answer.await();
    }

    private Answer isExitPassport(String phone) throws InterruptedException {
        RegisterBean bean = new RegisterBean();
        bean.setPhone(phone);
        Answer answer = new Answer();
        new RegisterModel().isExitPassport(activity, bean, 1, answer);
        return answer.await();
    }

    /** Waits for a stats report of the action made at or after since. */
    private static void awaitReport(String action, long since) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Call call : StandInServer.get().calls("/i/kspsdk")) {
                if (action.equals(call.form().get("action")) && Long.parseLong(call.form().get("a_time")) >= since) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report " + action);
    }

    /** What a model call answered: "code msg". */
    private static final class Answer implements IDataResult, IRegisterResult {
        private final CountDownLatch done = new CountDownLatch(1);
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
            onSuccess(code, registerBean.getPhone());
        }

        Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}

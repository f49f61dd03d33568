package com.fenredor.cloudgame.jx3.sdk;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenredor.cloudgame.jx3.ActivityStartUp;
import com.fenredor.cloudgame.jx3.GlobalCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameApiServer;
import standin.WeGameServer;
import standin.WhaleServer;

/** A host app that bundles the SDK starts the cloud game for an account and its password. */
@RunWith(RobolectricTestRunner.class)
public class FenredorCloudGameManageTest {

    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
        WhaleServer.start();
        GameApiServer.start();
    }

    @Test
    public void aHostAppStartsTheCloudGameByAccountAndPassword() {
        Application host = RuntimeEnvironment.getApplication();
        String passport = "Host" + System.nanoTime() % 10_000_000;
        GameApiServer.setPassword(passport, "pw-host");
        FenredorCloudGameManage sdk = FenredorCloudGameManage.getInstance();
        sdk.init(host);

        sdk.startCloudGame(passport, "pw-wrong", "jx3", "7", "1", "auto");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        sdk.startCloudGame(passport, "pw-host", "jx3", "7", "1", "auto");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent toStartUp = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityStartUp.class.getName(), toStartUp.getComponent().getClassName());
        assertEquals(passport.toLowerCase(), toStartUp.getStringExtra("name"));
        assertEquals(passport.toLowerCase(), GameApiServer.passportOf(toStartUp.getStringExtra("token")));
        assertEquals(GlobalCache.token, toStartUp.getStringExtra("token"));

        ActivityController<ActivityStartUp> startUp = Robolectric.buildActivity(ActivityStartUp.class, toStartUp).setup();
        assertEquals(1, GlobalCache.mIsInGame);
        startUp.close();
    }
}

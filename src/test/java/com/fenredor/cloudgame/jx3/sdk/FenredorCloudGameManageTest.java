/*
 * Drives the SDK entry point the way a host app would: init with the application, then
 * startCloudGame with a wrong password and then the right one. A wrong password may only show a
 * toast and start nothing. The right one must start ActivityStartUp with the lower-cased passport
 * as "name" and a token that GameApiServer maps back to that passport and that GlobalCache.token
 * also holds. Robolectric only records started components, so the test builds ActivityStartUp and
 * the MyService it asks for from the recorded intents. It then checks that Game is launched at
 * GameSocketServer's stream host with the passport playing.
 */
package com.fenredor.cloudgame.jx3.sdk;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenredor.cloudgame.jx3.ActivityStartUp;
import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.service.MyService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.GameApiServer;
import standin.GameSocketServer;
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
        GameSocketServer.start();
    }

    @Test
    public void aHostAppStartsTheCloudGameByAccountAndPassword() {
        Application host = RuntimeEnvironment.getApplication();
        // Gives each run a passport of its own, so accounts from earlier runs or tests in this JVM
        // don't clash. For example, a nanoTime of 123456789012 gives "Host6789012".
        String passport = "Host" + System.nanoTime() % 10_000_000;
        GameApiServer.setPassword(passport, "pw-host");
        // the game server the player picked on this device before, which the start asks for
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("game_server_name_key", passport.toLowerCase() + "-1-s1001").commit();
        FenredorCloudGameManage sdk = FenredorCloudGameManage.getInstance();
        sdk.init(host);

        sdk.startCloudGame(passport, "pw-wrong", "jx3", "7", "1", "auto");
        // The password check runs off the main thread. The toast is its only visible result, and
        // no activity may have been started.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        sdk.startCloudGame(passport, "pw-host", "jx3", "7", "1", "auto");
        // peek leaves the intent queued, so getNextStartedActivity below takes that same intent.
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent toStartUp = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityStartUp.class.getName(), toStartUp.getComponent().getClassName());
        assertEquals(passport.toLowerCase(), toStartUp.getStringExtra("name"));
        // The token must be one GameApiServer issued for this passport, not just any non-empty
        // string.
        assertEquals(passport.toLowerCase(), GameApiServer.passportOf(toStartUp.getStringExtra("token")));
        assertEquals(GlobalCache.token, toStartUp.getStringExtra("token"));

        ActivityController<ActivityStartUp> startUp = Robolectric.buildActivity(ActivityStartUp.class, toStartUp).setup();
        // Setting up ActivityStartUp must already mark the player as in the game.
        assertEquals(1, GlobalCache.mIsInGame);
        Intent start = shadowOf(host).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        assertEquals(passport.toLowerCase(), start.getStringExtra("name"));
        // The service is built from the exact intent the screen recorded, so its name and token
        // extras reach it as they would on a device.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent toGame = shadowOf(host).getNextStartedActivity();
        assertEquals(Game.class.getName(), toGame.getComponent().getClassName());
        assertEquals(GameSocketServer.STREAM_HOST, toGame.getStringExtra("ip"));
        assertTrue(GameSocketServer.isPlaying(passport.toLowerCase()));
        // Tears down the service and the screen, so their connections and registrations don't
        // reach into later tests.
        service.destroy();
        startUp.close();
    }
}

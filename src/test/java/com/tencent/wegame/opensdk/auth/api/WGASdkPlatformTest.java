package com.tencent.wegame.opensdk.auth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.wegame.opensdk.nativelogin.NativeLoginRet;
import com.tencent.wegame.opensdk.storage.DataStorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class WGASdkPlatformTest {

    private Application app;

    @BeforeClass
    public static void startTheStandIn() {
        // Started once for the whole class, so reports from earlier tests stay on it; each test
        // counts from a baseline or uses a user id of its own.
        WeGameServer.start();
    }

    @Before
    public void takeTheStartedApp() {
        // MyApplicationLike.onCreate has inited the SDK
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initFetchesTheLaunchConfigAndFollowsTheResumedActivity() throws Exception {
        // the config fetched when the SDK loads names a launch source the SDK doesn't hold built in
        Intent fromWebPage = new Intent().putExtra("launchfrom", "wegame_web");
        // onNewIntent is repeated on each poll because "wegame_web" maps to "WeGameWeb" only after
        // the fetched config has arrived; a call made before that gives a different answer.
        await(() -> {
            WGASdkPlatform.onNewIntent(fromWebPage);
            return "WeGameWeb".equals(WGASdkPlatform.getPullUpFrom());
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), WGASdkPlatform.getCurActivity());
        // Pause the first, set up the second, then stop the first, as Android does when one screen
        // replaces another; the current activity follows the one most recently resumed.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertSame(second.get(), WGASdkPlatform.getCurActivity());
        second.pause().stop();
        assertNull(WGASdkPlatform.getCurActivity());
        first.destroy();
        second.destroy();
    }

    @Test
    public void comingToTheFrontReportsTheAppState() throws Exception {
        // An empty mid selects reports sent with no user signed in; the count taken now is the
        // index the new report will have.
        int before = reports("200001", "").size();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        await(() -> reports("200001", "").size() > before);

        JSONObject report = reports("200001", "").get(before);
        JSONObject mta = new JSONObject(report.getString("mta"));
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals("WeGameOpenSDK", report.getString("report_subject_id"));
        assertEquals(pkg.packageName, mta.getString("appPackageName"));
        assertEquals(pkg.versionName, mta.getString("appVersion"));
        assertEquals(String.valueOf(pkg.versionCode), mta.getString("appBuild"));
        assertEquals("seasungame", mta.getString("custom_channel"));
        assertEquals("-1", mta.getString("apk_channel"));
        assertEquals("", mta.getString("user_openid"));
        close(screen);
    }

    @Test
    public void heartbeatsFollowTheIntervalTheServerAnswers() throws Exception {
        // The nanoTime suffix makes the game id and openid unique, so the reports filtered below
        // and the interval set on the server belong to this test alone.
        String game = "game-" + System.nanoTime();
        WeGameServer.setReportSpan(game, 45);
        NativeLoginRet login = new NativeLoginRet();
        login.openID = "openid-" + game;
        login.rail_game_id = game;
        login.channel = "QQ";
        // Saving a login under this key makes the SDK report as this user, with login.openID as
        // mid.
        DataStorage.saveObject(app, "SAVE_KEY_NATIVE_LOGINRET", login);

        // the first time in front, the server's answer to the reports sets the interval
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        await(() -> reports("200001", login.openID).size() == 1 && reports("200004", login.openID).size() == 1);
        // Lets the server's answer, which carries the 45-second interval, be handled before the
        // screen closes.
        WGASdkLoginTest.settle();
        close(screen);

        // back in front: a heartbeat at once, the next one 45 s later
        screen = Robolectric.buildActivity(Activity.class).setup();
        await(() -> reports("200001", login.openID).size() == 2 && reports("200004", login.openID).size() == 2);
        WGASdkLoginTest.settle();
        // 44 s of main-looper time is one second short of the interval, so there is no third
        // heartbeat yet; the extra second below brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        WGASdkLoginTest.settle();
        assertEquals(2, reports("200004", login.openID).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> reports("200004", login.openID).size() == 3);
        close(screen);
    }

    private static void close(ActivityController<Activity> screen) {
        // The full pause, stop and destroy sequence means the next setup counts as the app coming
        // to the front again.
        screen.pause().stop().destroy();
    }

    /** The SDK reports of a type for a user (mid) that the stand-in received, oldest first. */
    private static List<JSONObject> reports(String type, String mid) {
        List<JSONObject> found = new ArrayList<>();
        for (StandInServer.Call call : StandInServer.get().calls("/sdk_report")) {
            try {
                JSONObject report = new JSONObject(call.body);
                if (type.equals(report.optString("report_type")) && mid.equals(report.optString("mid"))) {
                    found.add(report);
                }
            } catch (JSONException e) {
                // A body that isn't JSON fails the test, with the body as the message.
                throw new AssertionError(call.body, e);
            }
        }
        return found;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock deadline, checked every 20 ms; a condition that is already true
        // returns at once without sleeping.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}

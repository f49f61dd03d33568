/*
 * Drives the pay-game-time screen from the direct-connect login panel and checks both answers
 * Alipay can give. The test picks login mode "0", taps the recharge button on ActivityLogin and
 * keeps the intent that tap starts. payResult opens ActivityPayGameTime with that intent twice and
 * reads the outcome the screen writes to the log under the tag "test". Each opening orders the
 * first product for sampleplayer01 in GameApiServer, and lastOrder returns the newest of those
 * orders. PayTask.payNext between the two openings makes the second answer a success.
 */
package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.launcherIntent;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.prefs;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitForStart;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.GameApiServer;

/** The pay-game-time screen the direct-connect login panel opens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPayGameTimeTest {

    @BeforeClass
    public static void startTheStandIns() {
        LoginScreensTest.startTheStandIns();
    }

    @Test
    public void theFirstProductIsOrderedAndAlipaysAnswerIsTaken() {
        prefs().edit().putString("login_mode_key", "0").apply();
        ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class, launcherIntent()).setup();
        login.get().findViewById(R.id.btn_recharge).performClick();
        Intent intent = waitForStart(ActivityPayGameTime.class.getName());
        login.pause().stop().destroy();

        // The first opening gets Alipay's default answer, which is a failure. The newest order
        // line reads code, product, amount and account, and it stays unpaid.
        assertEquals("R.string.pay_failed + ", payResult(intent));
        String unpaid = lastOrder();
        assertTrue(unpaid.endsWith(" yd600 600 sampleplayer01"));
        assertFalse(GameApiServer.isPaid(unpaid.split(" ")[0]));

        PayTask.payNext();
        assertEquals("R.string.pay_success", payResult(intent));
        assertTrue(GameApiServer.isPaid(lastOrder().split(" ")[0]));
    }

    /** Opens the screen and gives what it made of Alipay's answer. */
    private static String payResult(Intent intent) {
        // The log is cleared first, so a message from the earlier opening is not read as this
        // opening's result.
        ShadowLog.clear();
        ActivityController<ActivityPayGameTime> screen = Robolectric.buildActivity(ActivityPayGameTime.class, intent).setup();
        String[] result = new String[1];
        waitUntil(() -> {
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("test")) {
                // Keeps the last matching message, so if several are logged the newest wins. The
                // wait ends as soon as any one is seen.
                result[0] = log.msg.startsWith("R.string.pay_") ? log.msg : result[0];
            }
            return result[0] != null;
        });
        screen.pause().stop().destroy();
        return result[0];
    }

    private static String lastOrder() {
        List<String> orders = GameApiServer.ordersOf("sampleplayer01");
        // The newest order is the last in the list. An empty list would throw here.
        return orders.get(orders.size() - 1);
    }
}

package com.fenredor.data.client.whalesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.HandlerThread;

import com.fenredor.data.client.message.store.DBMessageStore;
import com.fenredor.data.client.message.store.ResendMessageStore;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.utils.DeviceIdUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import standin.StandInServer;
import standin.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class WhaleSDKTest {
    private static final String BT_APP_ID = "whale-bt-jx3";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WhaleServer.start();
        // Each test starts with no SDK, remote config, database helper or device id left over from
        // an earlier test.
        newProcess();
    }

    @Test
    public void anEventReachesTheServerSignedAndEncrypted() throws Exception {
        WhaleSDK.instance().init(context);
        // Init may itself send calls. Forgetting them leaves calls("/report").get(0) as the
        // event's own request.
        StandInServer.get().forgetCalls();

        WhaleSDK.instance().onEvent(event("T0112", "click_login"));

        JSONObject report = report("T0112");
        assertNotNull(report);
        assertEquals("custom.event", report.getString("msgType"));
        assertEquals("点击登录", report.getJSONObject("eventBody").getString("click_login"));
        assertEquals("android", report.getString("channelId"));
        assertTrue(report.getBoolean("signed"));
        assertTrue(report.getBoolean("encrypted"));
        // The raw request body must not contain the event id in plain text, which the encrypted
        // flag alone does not prove.
        assertFalse(StandInServer.get().calls("/report").get(0).body.contains("T0112"));

        // the app's own start names the app and its channel: the config file still gives the key
        newProcess();
        WhaleSDK.instance().init(context, "YOUR_WHALE_APP_ID", "android_sample");
        WhaleSDK.instance().onEvent(event("T0113", "click_login"));
        report = report("T0113");
        assertEquals("android_sample", report.getString("channelId"));
        assertTrue(report.getBoolean("signed"));
        assertTrue(report.getBoolean("encrypted"));
    }

    @Test
    public void aMessageThatFailsIsStoredAndSentLater() throws Exception {
        // resenders of earlier tests' SDKs share the store: only this SDK's own is woken below
        java.util.Set<Thread> earlier = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // With the server down the event cannot be delivered, so it must land in the resend store
        // instead of the reports.
        WhaleServer.setDown(true);
        WhaleSDK.instance().init(context);
        WhaleSDK.instance().onEvent(event("T0220", "reconnect"));
        assertNull(report("T0220"));
        assertTrue(new ResendMessageStore(context).getTotal() > 0);

        // while the server stays down, a round that fails on a full batch waits before the next
        for (int i = 0; i < 50; i++) {
            WhaleSDK.instance().onEvent(event("T0221", "queued"));
        }
        // Waits up to 100 × 20 ms for all 51 events (1 + 50) to reach the store before the resend
        // round is timed.
        for (int i = 0; i < 100 && new ResendMessageStore(context).getTotal() < 51; i++) {
            Thread.sleep(20);
        }
        StandInServer.get().forgetCalls();
        // Only resend threads that did not exist at the start of this test are woken, leaving
        // earlier tests' ones asleep.
        wakeResender(earlier);
        Thread.sleep(1000);
        // In one second after a single wake-up, a failing full batch may trigger at most five
        // report calls. More would mean the round did not wait before retrying.
        assertTrue(StandInServer.get().calls("/report").size() <= 5);

        WhaleServer.setDown(false);
        // Keeps waking the resender every 100 ms, up to 100 times, until the first event arrives
        // and the store is empty.
        for (int i = 0; i < 100 && (report("T0220") == null || new ResendMessageStore(context).getTotal() > 0); i++) {
            wakeResender(earlier);
            Thread.sleep(100);
        }
        assertNotNull(report("T0220"));
        assertEquals(0, new ResendMessageStore(context).getTotal());
    }

    @Test
    public void remoteConfigTurnsSendingOffAndOn() throws Exception {
        // The flag is off before the first init, so the first fetch sees it.
        WhaleServer.setFlag(BT_APP_ID, "enable_bt", "0");
        WhaleSDK.instance().init(context);
        // Runs whatever is queued on the fetch thread's looper, which is how a fetch gets done in
        // this test.
        shadowOf(fetchThread().getLooper()).idle();

        // The off flag is tested only after a restart and a second fetch. The event sent then must
        // not reach the server.
        newProcess();
        WhaleSDK.instance().init(context);
        shadowOf(fetchThread().getLooper()).idle();
        WhaleSDK.instance().onEvent(event("T0306", "off"));
        assertNull(report("T0306"));

        WhaleServer.setFlag(BT_APP_ID, "enable_bt", "1");
        // Moves the fetch looper's clock on five minutes, so any fetch scheduled within that span
        // runs and picks up enable_bt=1.
        shadowOf(fetchThread().getLooper()).idleFor(Duration.ofMinutes(5));
        WhaleSDK.instance().onEvent(event("T0307", "on"));
        assertNotNull(report("T0307"));
    }

    @Test
    public void accountLoginPayAndLogoutAreReported() throws Exception {
        WhaleSDK.instance().init(context);

        WhaleSDK.instance().onAccountLogin("player-1");
        PayInfo payInfo = new PayInfo();
        payInfo.setCurrency("CNY");
        payInfo.setMoney(30);
        payInfo.setGameTradeNo("T-100");
        WhaleSDK.instance().onPayFinish(payInfo);
        WhaleSDK.instance().onAccountLogout();
        WhaleSDK.instance().onEvent(event("T0401", "after_logout"));

        // A null event id matches the first report of the given message type.
        JSONObject login = report("account.login", null);
        assertEquals("player-1", login.getString("accountId"));
        assertFalse(login.getString("onlineSessionId").isEmpty());
        JSONObject pay = report("role.recharge", null);
        assertEquals("player-1", pay.getString("accountId"));
        assertEquals("CNY", pay.getString("currency"));
        assertEquals(30, pay.getInt("money"));
        assertEquals("T-100", pay.getString("gameTradeNo"));
        assertEquals("android", pay.getString("rechargeChannel"));
        // Events sent after logout must no longer carry the account id.
        assertFalse(report("T0401").has("accountId"));
    }

    private static EventInfo event(String id, String key) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(id);
        eventInfo.setEventDesc("test event");
        eventInfo.setEventBody(Collections.singletonMap(key, "点击登录"));
        return eventInfo;
    }

    /** Ends the wait between two resend rounds of this SDK's resender, not of earlier tests' ones. */
    private static void wakeResender(java.util.Set<Thread> earlier) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads that existed before the test are skipped even if they have the same name.
            if (thread.getName().equals("message-resender-thread") && !earlier.contains(thread)) {
                thread.interrupt();
            }
        }
    }

    private static JSONObject report(String eventId) {
        return report("custom.event", eventId);
    }

    /**
     * Returns the first match in the server's report order, or null. A repeated event id is
     * therefore matched by its earliest report.
     */
    private static JSONObject report(String msgType, String eventId) {
        for (JSONObject report : WhaleServer.reports()) {
            if (msgType.equals(report.optString("msgType"))
                    && (eventId == null || eventId.equals(report.optString("eventId")))) {
                return report;
            }
        }
        return null;
    }

    /** The SDK keeps its state in statics, which outlive a test's application: start it anew. */
    private static void newProcess() throws Exception {
        Object remoteConfig = field(WhaleSDKRemoteConfig.class, "sWhaleSDKRemoteConfig").get(null);
        // fetchThread goes through WhaleSDKRemoteConfig.getInstance, so it is called only when a
        // config instance is already set.
        if (remoteConfig != null && fetchThread() != null) {
            fetchThread().quit();
        }
        field(WhaleSDKRemoteConfig.class, "sWhaleSDKRemoteConfig").set(null, null);
        field(WhaleSDK.class, "dataSDK").set(null, null);
        SQLiteOpenHelper dbHelper = (SQLiteOpenHelper) field(DBMessageStore.class, "dbhelper").get(null);
        if (dbHelper != null) {
            // The old helper is closed before its static is cleared, so it does not keep the
            // database open under the new one.
            dbHelper.close();
        }
        field(DBMessageStore.class, "dbhelper").set(null, null);
        field(DeviceIdUtil.class, "sInstance").set(null, null);
    }

    private static HandlerThread fetchThread() throws Exception {
        // Reads the instance field holding the config's fetch HandlerThread, whose looper the
        // tests drive by hand.
        return (HandlerThread) field(WhaleSDKRemoteConfig.class, "fetchThread").get(WhaleSDKRemoteConfig.getInstance());
    }

    /**
     * Opens private fields for reading and writing. A missing name throws NoSuchFieldException,
     * which fails the test.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

/*
 * Robolectric test that opens the StreamSettings screen for a game whose servers GameApiServer
 * lists, picks a server type, an IP, a frame rate and a bitrate through the preferences' own
 * change listeners, and reads each choice back. The choices are checked three ways: through
 * PrefConfig.readPreferences, through MyApplicationLike.mGlobalServerIp, and through the single
 * setEncodeQuality call that NativeStandIn logs. The test points GlobalCache.gameId at
 * "streams-1", the game the class setup registers servers for. The @After resets it because
 * GlobalCache is static and would carry that game into later tests in the same JVM.
 */
package com.fenredor.cloudgame.jx3.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GameApiServer;
import standin.NativeStandIn;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class StreamSettingsTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
        GameApiServer.start();
        // Two servers of type "7" and one of type "8", so the type list must hold two entries, and
        // choosing "7" must narrow the IP list to exactly two addresses.
        GameApiServer.addServer("streams-1", "10.0.0.1", "8");
        GameApiServer.addServer("streams-1", "10.0.0.2", "7");
        GameApiServer.addServer("streams-1", "10.0.0.3", "7");
    }

    @After
    public void restoreTheGame() {
        GlobalCache.gameId = "10113";
    }

    /** What the player picks in a list goes through the preference's own listener. */
    private static void choose(String key, Object value) {
        Preference preference = StreamSettings.mSettingsFragment.findPreference(key);
        // The listener is called directly with the value a list or seek bar would pass: a String
        // for list keys, an Integer for the bitrate. If the preference had no listener, this line
        // would throw.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void streamSettingsChangeAndAreReadBack() throws Exception {
        GlobalCache.gameId = "streams-1";
        // Clears any earlier report of this event, so the final assertion proves that destroying
        // this screen sent it.
        GlobalCache.reportedEvents.remove("click_close_setting");
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<StreamSettings> screen = Robolectric.buildActivity(StreamSettings.class).setup();

        // the game's servers come from the backend: their types, then the servers of the chosen type
        ListPreference types = (ListPreference) StreamSettings.mSettingsFragment.findPreference("server_type");
        // The types arrive from a network thread. The loop polls up to 500 times at 10 ms, about
        // five seconds, idling the main looper each round so results posted to it reach the
        // preference.
        for (int i = 0; i < 500 && types.getEntries().length < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "7" comes before "8" here although "8" was registered first.
        assertArrayEquals(new CharSequence[]{"7", "8"}, types.getEntries());

        choose("server_type", "7");
        ListPreference ips = (ListPreference) StreamSettings.mSettingsFragment.findPreference("ip_setting_key");
        assertArrayEquals(new CharSequence[]{"10.0.0.2", "10.0.0.3"}, ips.getEntries());
        choose("ip_setting_key", "10.0.0.3");
        choose("list_fps", "30");
        // Drains the native calls logged so far, so the next comparison sees only what the bitrate
        // change calls.
        NativeStandIn.takeCalls();
        choose("seekbar_bitrate_kbps", 30000);

        assertEquals("setEncodeQuality 30000 0\n", NativeStandIn.takeCalls());
        PrefConfig settings = PrefConfig.readPreferences(app);
        assertEquals("7", settings.serverType);
        assertEquals("10.0.0.3", settings.serverIp);
        assertEquals("10.0.0.3", MyApplicationLike.mGlobalServerIp);
        assertEquals(30, settings.fps);
        assertEquals(30000, settings.clickCodeRate);
        // The close event is checked only after destroy, so it must be reported while the screen
        // is being torn down.
        screen.pause().stop().destroy();
        assertTrue(GlobalCache.reportedEvents.has("click_close_setting"));
    }
}

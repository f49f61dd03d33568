package com.fenredor.cloudgame.jx3.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefConfigTest {

    @Test
    public void aNewInstallReadsTheDefaults() {
        PrefConfig config = PrefConfig.readPreferences(RuntimeEnvironment.getApplication());

        // the login screen routes a new install to the login screen of loginMode "1"
        assertEquals("1", config.loginMode);
        // no environment chosen: the default servers, not "2", "3" or "4"
        assertFalse(config.environment.matches("[234]"));
        assertEquals(1, config.loginType);
        assertEquals(-1, config.downloadId);
        assertEquals(0, config.lastVersionCode);
        assertEquals(60, config.fps);
        assertEquals(20000, config.clickCodeRate);
        assertEquals(0, config.videoFormat);
        // strings the screens call equals on are empty, not null
        assertEquals("", config.realIp);
        assertEquals("", config.selectedServerKey);
        assertEquals("", config.protocolMd5);
        assertFalse(config.fullScreen);
        assertFalse(config.permissionAccepted);
    }

    @Test
    public void readsBackWhatTheScreensWriteUnderTheirKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putString("net_key", "4")
                .putString("list_fps", "30")
                .putString("new_list_resolution", "1080p")
                .putString("seekbar_bitrate_kbps2", "8000")
                .putString("video_format", "h265")
                .putBoolean("is_full_screen_key", true)
                .putBoolean("net_service_key", true)
                .putInt("login_type_key", 0)
                .putInt("down_load_id", 12)
                .putLong("feed_back_time_key", 1234L)
                .putString("game_server_name_key", "player-3-s1")
                .commit();

        PrefConfig config = PrefConfig.readPreferences(context);
        assertEquals("4", config.environment);
        assertEquals(30, config.fps);
        assertEquals("1080p", config.resolution);
        assertEquals(8000, config.clickCodeRate);
        assertEquals(-1, config.videoFormat);
        assertTrue(config.fullScreen);
        assertTrue(config.netServiceAccepted);
        assertEquals(0, config.loginType);
        assertEquals(12, config.downloadId);
        assertEquals(1234L, config.lastFeedbackTime);
        assertEquals("player-3-s1", config.selectedServerKey);

        prefs.edit().putString("video_format", "h264").commit();
        assertEquals(1, PrefConfig.readPreferences(context).videoFormat);
    }
}

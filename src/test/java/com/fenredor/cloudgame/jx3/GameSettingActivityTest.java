/*
 * Robolectric test of GameSettingActivity. It picks values on the screen's spinners and check box,
 * then reads them back through PrefConfig.readPreferences. It also checks the H.265 fallback, the
 * reset to defaults, and the broadcast that closes the screen. WeGameServer.start runs once before
 * the class. Every selection is followed by draining the main looper, so the selection listeners
 * have run before any preference is read.
 */
package com.fenredor.cloudgame.jx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class GameSettingActivityTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    /**
     * Selects a position, then idles the main looper so that the spinner's selection listener,
     * which is delivered through it, has written its preference before the caller reads anything
     * back.
     */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGameSettingsAreKeptAndRestoredToTheirDefaults() {
        // Makes the device report no H.265 support; the format check below depends on this.
        GlobalCache.mIsSupportH265 = false;
        ActivityController<GameSettingActivity> screen = Robolectric.buildActivity(GameSettingActivity.class).setup();
        GameSettingActivity settings = screen.get();

        // Bitrate position 1 is expected to give 30 fps and picture position 2 to give 1080p, as
        // the asserts below check.
        pick(settings.findViewById(R.id.bitrate_sp), 1);
        pick(settings.findViewById(R.id.pic_sp), 2);
        ((CheckBox) settings.findViewById(R.id.ck_full_screen)).setChecked(true);
        PrefConfig chosen = PrefConfig.readPreferences(settings);
        assertEquals(30, chosen.fps);
        assertEquals("1080p", chosen.resolution);
        assertTrue(chosen.fullScreen);
        // Choosing full screen also stores the display width in MyApplicationLike.mGameFullWidth.
        assertEquals(settings.getResources().getDisplayMetrics().widthPixels, MyApplicationLike.mGameFullWidth);

        // this device decodes no H.265: picking it falls back to H.264
        Spinner format = settings.findViewById(R.id.h_sp);
        // Position 0 is H.265. Without support the screen toasts, moves the spinner to position 2
        // and saves h264 under video_format.
        pick(format, 0);
        assertEquals("抱歉该设备不支持h265", ShadowToast.getTextOfLatestToast());
        assertEquals(2, format.getSelectedItemPosition());
        assertEquals("h264", PreferenceManager.getDefaultSharedPreferences(settings).getString("video_format", ""));

        // The default button returns the settings to 60 fps, 720p and not full screen. The looper
        // is idled before reading so the reset has been applied.
        settings.findViewById(R.id.btn_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrefConfig defaults = PrefConfig.readPreferences(settings);
        assertEquals(60, defaults.fps);
        assertEquals("720p", defaults.resolution);
        assertFalse(defaults.fullScreen);

        // the session closing closes it too
        settings.sendBroadcast(new Intent("finish22"));
        shadowOf(Looper.getMainLooper()).idle();
        // The finish22 receiver calls finish. The controller then runs the remaining lifecycle so
        // the activity is torn down before the next test.
        assertTrue(settings.isFinishing());
        screen.pause().stop().destroy();
    }
}

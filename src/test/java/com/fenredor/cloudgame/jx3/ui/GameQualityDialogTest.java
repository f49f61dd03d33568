/*
 * Drives the in-game picture-quality flow under Robolectric. A Game activity is started with a
 * stream address, and statistics reports are pushed through the native bridge's callbacks until
 * the poor-network tip appears. The test then clicks the tip, the confirm dialog and the quality
 * dialog in that order. NativeStandIn's call log shows what the choice sends to the stream, while
 * GlobalCache and the float menu show what the screen keeps. The @After hook destroys the activity
 * and resets the static encodeQuality, so every test starts from quality 0.
 */
package com.fenredor.cloudgame.jx3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.NativeStandIn;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class GameQualityDialogTest {

    private ActivityController<Game> screen;

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Test
    public void aPoorNetworkOffersAnotherQualityAndTheChoiceGoesToTheStream() {
        // encodeQuality is a static that outlives the activity, so it is pinned to 0 before the
        // screen is built and again in closeTheGame.
        GlobalCache.encodeQuality = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra("ip", "127.0.0.1").putExtra("rtspPort", "8554").putExtra("ctrlPort", "8555");
        screen = Robolectric.buildActivity(Game.class, intent).setup();
        Game game = screen.get();
        View tip = game.findViewById(R.id.tv_top_tips);

        // three statistics reports in a row with a 150 ms round trip
        FenredorCloudGameBridge.getLossPacketRate(4, 150f);
        // The tip must stay hidden before each of the three reports. It only shows after the third
        // report and the loss-rate call that follows.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, tip.getVisibility());
            FenredorCloudGameBridge.getTimeStaticInfoResult(40, 9, 1, 5, "1.0".getBytes(), 8000, 12.5, 60, 60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A loss report arriving after three slow statistics reports is what makes the tip
        // visible. Its own 0 ms round trip does not cancel that.
        FenredorCloudGameBridge.getLossPacketRate(4, 0f);
        assertEquals(View.VISIBLE, tip.getVisibility());

        tip.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("网络不稳定，是否降低清晰度？", ((TextView) ask.findViewById(R.id.tv_center_text)).getText().toString());
        ask.findViewById(R.id.btn_right).performClick();
        Dialog quality = ShadowDialog.getLatestDialog();
        assertTrue(quality.isShowing());

        // Drains the calls made so far, so the next takeCalls holds only what the radio click
        // sends.
        NativeStandIn.takeCalls();
        quality.findViewById(R.id.rb_gaoqing).performClick();
        // Exactly one native call is expected, ending in a newline.
        assertEquals("setEncodeQuality 3 0\n", NativeStandIn.takeCalls());
        assertEquals(3, GlobalCache.encodeQuality);
        assertEquals("超清", game.mTvFloatPic.getText().toString());
        assertEquals(View.GONE, tip.getVisibility());
        // Picking a quality resets the delay counter that the statistics reports built up.
        assertEquals(0, game.mStatisticalDelayTime);

        // opened again from the float menu, it shows the quality in use
        quality.dismiss();
        // The assertion reads the dialog object that was dismissed earlier, so the float menu
        // shows that same instance again with the quality in use checked.
        game.mTvFloatPic.performClick();
        assertEquals(R.id.rb_gaoqing, ((RadioGroup) quality.findViewById(R.id.game_bitrate_radio_group)).getCheckedRadioButtonId());
    }

    @After
    public void closeTheGame() {
        if (screen != null) {
            // Runs the activity's lifecycle in Android's order so its teardown callbacks fire.
            screen.pause().stop().destroy();
        }
        GlobalCache.encodeQuality = 0;
    }
}

/*
 * Robolectric tests of the Game screen. openGame builds it with the intent extras the start-up
 * screen passes. makeSurface plays the device creating the surface and waits until loading ends.
 * NativeStandIn.takeCalls returns the native calls logged so far as text lines and empties the
 * log, so each test first drains calls left by earlier ones. The tests cover connecting and
 * reconnecting, an address that cannot be resolved, input forwarding, confirming back, bridge
 * callbacks and file picks, all after WeGameServer.start has run once.
 */
package com.fenredor.cloudgame.jx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import standin.NativeStandIn;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    /** The game screen as the start-up screen opens it, with the stream's address. */
    static ActivityController<Game> openGame(String ip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra("ip", ip).putExtra("rtspPort", "8554").putExtra("ctrlPort", "8555").putExtra("token", "seat-token");
        return Robolectric.buildActivity(Game.class, intent).setup();
    }

    /** The device makes the game screen's surface; the screen connects on it. */
    static void makeSurface(Game game) throws InterruptedException {
        SurfaceView surface = game.findViewById(R.id.surface_view);
        // Robolectric never creates the surface itself, so every registered callback is told
        // surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View loading = game.findViewById(R.id.loading_layout);
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper every
        // round. It stops once the loading layout leaves VISIBLE or the screen finishes, because
        // the connection completes asynchronously and a single idle would not be enough.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE && !game.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theGameScreenConnectsToTheStreamAndShowsIt() throws Exception {
        // Drains calls logged before this test so the later takeCalls holds only this screen's
        // calls.
        NativeStandIn.takeCalls();
        // The 1080p stored here is what turns into 1920x1080 in the expected startConnection line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("new_list_resolution", "1080p").commit();
        ActivityController<Game> screen = openGame("127.0.0.1");
        Game game = screen.get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.loading_layout).getVisibility());

        makeSurface(game);

        assertEquals(View.GONE, game.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.float_menu).getVisibility());
        String calls = NativeStandIn.takeCalls();
        assertTrue(calls, calls.contains("startConnection 127.0.0.1:8555 1920x1080 60 20000 1"));

        // Away and back: the stream stops with its surface and starts once on the new one.
        SurfaceView surface = game.findViewById(R.id.surface_view);
        // Tells each callback that the surface is gone, as the device does when the screen leaves
        // the foreground.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        makeSurface(game);
        String again = "";
        // Accumulates logged calls for about five seconds until a start appears, since the restart
        // happens asynchronously.
        for (int i = 0; i < 500 && !again.contains("startConnection"); i++) {
            Thread.sleep(10);
            again += NativeStandIn.takeCalls();
        }
        // The log must begin with the stop and hold exactly one start; indexOf equal to
        // lastIndexOf rules out a second connection on the new surface.
        assertTrue(again, again.startsWith("stopConnection") && again.indexOf("startConnection") == again.lastIndexOf("startConnection"));
        screen.pause().stop().destroy();
        // Destroying the screen issues another stop.
        assertTrue(NativeStandIn.takeCalls().contains("stopConnection"));
    }

    @Test
    public void anAddressThatDoesNotResolveEndsTheGameScreenWithTheFailedStage() throws Exception {
        // An empty ip cannot be resolved, so the connection fails, the screen finishes and the
        // toast names the stage that failed.
        ActivityController<Game> screen = openGame("");
        makeSurface(screen.get());

        assertTrue(screen.get().isFinishing());
        assertEquals("连接失败：name resolution", ShadowToast.getTextOfLatestToast());
        screen.destroy();
    }

    @Test
    public void touchesAndKeysReachTheStream() throws Exception {
        ActivityController<Game> screen = openGame("127.0.0.1");
        Game game = screen.get();
        View stream = game.findViewById(R.id.surface_view);
        NativeStandIn.takeCalls();

        // A touch at half the width and a quarter of the height is expected to reach the stream as
        // the fractions 0.50 and 0.25.
        stream.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stream.getWidth() / 2f, stream.getHeight() / 4f, 0));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        // W down and W up each produce one sendKeyboardInput, with 1 and then 0 as the second
        // field. Volume up produces no line, so it is not forwarded.
        assertEquals("sendToucheEvent 0 1 0.50 0.25\n"
                + "sendKeyboardInput 51 1 10 0\n"
                + "sendKeyboardInput 51 0 10 0\n", NativeStandIn.takeCalls());
        screen.pause().stop().destroy();
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        ActivityController<Game> screen = openGame("127.0.0.1");
        Game game = screen.get();

        // Back opens a confirm dialog instead of finishing. Cancel keeps the game open; confirm
        // finishes it.
        game.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(game.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void theBridgesBroadcastsOpenWhatTheyName() {
        ActivityController<Game> screen = openGame("127.0.0.1");
        Game game = screen.get();

        // Only the https address opens WebViewActivity; the ftp one starts nothing, as the null
        // check below proves.
        FenredorCloudGameBridge.bridgeShowWeb("https://pages.example/notice".getBytes());
        FenredorCloudGameBridge.bridgeShowWeb("ftp://pages.example/notice".getBytes());
        // The copy bridge takes the bytes and their length: 9 is the UTF-8 length of the three
        // characters.
        FenredorCloudGameBridge.bridgeGetCopyString("角色名".getBytes(), 9);
        FenredorCloudGameBridge.serverNotifyVibration(300);
        // One idle runs the main-thread work behind all four bridge calls before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("com.fenredor.cloudgame.jx3.WebViewActivity", page.getComponent().getClassName());
        assertEquals("https://pages.example/notice", page.getStringExtra("url"));
        assertNull(shadowOf(game).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("角色名", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The vibration length arrives unchanged at 300 ms.
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // This bridge call shows a warning dialog with the balance text, and its left button
        // closes it.
        FenredorCloudGameBridge.bridgeShowYunDianWarning(10);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("云点余额不足，请及时充值，以免游戏中断。",
                ((TextView) warning.findViewById(R.id.tv_center_text)).getText().toString());
        warning.findViewById(R.id.btn_left).performClick();
        assertFalse(warning.isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aPickedFileGoesToTheStreamAndAGivenUpPickIsTold() throws Exception {
        ActivityController<Game> screen = openGame("127.0.0.1");
        Game game = screen.get();
        Uri picked = Uri.parse("content://files.example/face/role.dat");
        // Registers the bytes that the content resolver returns for the picked uri.
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("face".getBytes()));
        NativeStandIn.takeCalls();

        FenredorCloudGameBridge.bridgeOpenImportFilePick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An OK result carrying the uri makes the screen copy the content into data_file, under
        // the uri's last path segment role.dat.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(game.getExternalFilesDir("data_file"), "role.dat");
        assertEquals("face", new String(Files.readAllBytes(copy.toPath())));

        FenredorCloudGameBridge.bridgeOpenImagePick();
        shadowOf(Looper.getMainLooper()).idle();
        pick = shadowOf(game).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        // A cancelled image pick is reported to the stream as sendCancelImportFile.
        shadowOf(game).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // The imported copy is sent with its absolute path and file name, and then the cancel
        // follows, in that order.
        assertEquals("sendImportFileToServer " + copy.getAbsolutePath() + " role.dat\n"
                + "sendCancelImportFile\n", NativeStandIn.takeCalls());
        screen.pause().stop().destroy();
    }
}

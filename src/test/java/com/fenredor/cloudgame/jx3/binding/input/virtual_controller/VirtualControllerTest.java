/*
 * Opens the Game activity with direct-connect extras and drives its on-screen controller elements
 * with synthetic touches, checking the native calls that NativeStandIn records. takeCalls returns
 * those calls as newline-separated text and drains them, so each check covers only the calls made
 * since the last take. The second test shows that dragging keys in move mode sends no input, saves
 * the new position under the "OSC" preferences, and that a later Game restores it.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.NativeStandIn;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class VirtualControllerTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    /**
     * The same extras the direct-connect panel puts on its Game intent.
     */
    private static ActivityController<Game> openGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra("ip", "127.0.0.1").putExtra("rtspPort", "8554").putExtra("ctrlPort", "8555");
        ActivityController<Game> screen = Robolectric.buildActivity(Game.class, intent).setup();
        // Runs the tasks posted during setup so the controller elements are laid out before any
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Finds an element by its own index field rather than by child position, and fails the test if
     * no child has that index.
     */
    private static VirtualControllerElement element(Game game, int index) {
        ViewGroup keys = game.findViewById(R.id.controller_layout);
        for (int i = 0; i < keys.getChildCount(); i++) {
            VirtualControllerElement element = (VirtualControllerElement) keys.getChildAt(i);
            if (element.index == index) {
                return element;
            }
        }
        throw new AssertionError("no element " + index);
    }

    private static void touch(VirtualControllerElement element, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event with no meta state, at coordinates inside the element
        // itself.
        element.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void onScreenKeysAndTheStickSendTheirInput() {
        ActivityController<Game> screen = openGame();
        Game game = screen.get();
        assertEquals(10, ((ViewGroup) game.findViewById(R.id.controller_layout)).getChildCount());
        // Throws away the calls made while the game screen started.
        NativeStandIn.takeCalls();

        VirtualControllerElement key1 = element(game, 2);
        touch(key1, MotionEvent.ACTION_DOWN, 5, 5);
        touch(key1, MotionEvent.ACTION_UP, 5, 5);
        // Each press sends a controller report followed by a keyboard event, with 1 for down and 0
        // for up; on release the controller report returns to all zeros.
        assertEquals("sendControllerInput " + KeyEvent.KEYCODE_1 + " 0 0 0 0 0 0\n"
                + "sendKeyboardInput " + KeyEvent.KEYCODE_1 + " 1 10 0\n"
                + "sendControllerInput 0 0 0 0 0 0 0\n"
                + "sendKeyboardInput " + KeyEvent.KEYCODE_1 + " 0 10 0\n", NativeStandIn.takeCalls());

        // the stick pushed all the way up holds W, and lets it go when the finger lifts
        VirtualControllerElement stick = element(game, 12);
        float centreX = stick.getWidth() / 2f;
        float centreY = stick.getHeight() / 2f;
        touch(stick, MotionEvent.ACTION_DOWN, centreX, centreY);
        // Moving to y 0 is full deflection upward: the controller report's fifth value becomes
        // 32766 and keycode 51 is pressed.
        touch(stick, MotionEvent.ACTION_MOVE, centreX, 0);
        touch(stick, MotionEvent.ACTION_UP, centreX, 0);
        // On lift the stick sends two zero controller reports and then releases keycode 51.
        assertEquals("sendControllerInput 0 0 0 0 32766 0 0\n"
                + "sendKeyboardInput 51 1 10 0\n"
                + "sendControllerInput 0 0 0 0 0 0 0\n"
                + "sendControllerInput 0 0 0 0 0 0 0\n"
                + "sendKeyboardInput 51 0 10 0\n", NativeStandIn.takeCalls());

        // a quick second tap on the stick presses its button (L3) until the finger lifts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper has moved on one second, so this tap counts as a first tap and sends no 64.
        touch(stick, MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(stick, MotionEvent.ACTION_UP, centreX, centreY);
        assertFalse(NativeStandIn.takeCalls().contains("sendControllerInput 64"));
        // A second press soon after the first sends 64 as the first controller value, and lifting
        // returns it to zero.
        touch(stick, MotionEvent.ACTION_DOWN, centreX, centreY);
        assertTrue(NativeStandIn.takeCalls().endsWith("sendControllerInput 64 0 0 0 0 0 0\n"));
        touch(stick, MotionEvent.ACTION_UP, centreX, centreY);
        assertTrue(NativeStandIn.takeCalls().endsWith("sendControllerInput 0 0 0 0 0 0 0\n"));

        // from the up-right diagonal (W and D) straight down lets D go with W; back at the centre,
        // with the finger still down, the stick reads centred
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Half of the smaller centre coordinate keeps the diagonal point inside the stick on both
        // axes.
        float half = Math.min(centreX, centreY) / 2;
        touch(stick, MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(stick, MotionEvent.ACTION_MOVE, centreX + half, centreY - half);
        // y equal to the height is the bottom edge; coming from the diagonal, this presses keycode
        // 47 and then releases keycode 33, in that order.
        touch(stick, MotionEvent.ACTION_MOVE, centreX, stick.getHeight());
        // With the finger still down, returning to the centre sends a zero report.
        touch(stick, MotionEvent.ACTION_MOVE, centreX, centreY);
        String calls = NativeStandIn.takeCalls();
        assertTrue(calls, calls.contains("sendKeyboardInput 47 1 10 0\nsendKeyboardInput 33 0 10 0\n"));
        assertTrue(calls, calls.endsWith("sendControllerInput 0 0 0 0 0 0 0\n"));
        touch(stick, MotionEvent.ACTION_UP, centreX, centreY);
        screen.pause().stop().destroy();
    }

    @Test
    public void movedKeysAreSavedAndComeBackInTheNextGame() throws Exception {
        // Clears saved positions so that an earlier run cannot shift the key before its starting
        // margin is read.
        RuntimeEnvironment.getApplication().getSharedPreferences("OSC", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<Game> screen = openGame();
        Game game = screen.get();
        VirtualControllerElement key1 = element(game, 2);
        int left = ((RelativeLayout.LayoutParams) key1.getLayoutParams()).leftMargin;

        // The first click enters move mode and the second one, after the drag, leaves it.
        game.findViewById(R.id.btn_float_keys).performClick();
        NativeStandIn.takeCalls();
        touch(key1, MotionEvent.ACTION_DOWN, 5, 5);
        // A 20-pixel drag to the right, from x 5 to x 25.
        touch(key1, MotionEvent.ACTION_MOVE, 25, 5);
        touch(key1, MotionEvent.ACTION_UP, 25, 5);
        game.findViewById(R.id.btn_float_keys).performClick();

        // keys being moved send nothing
        assertEquals("", NativeStandIn.takeCalls());
        // The position is saved under the element's index, "2", as JSON whose LEFT field is the
        // new left margin.
        String saved = game.getSharedPreferences("OSC", Context.MODE_PRIVATE).getString("2", null);
        assertEquals(left + 20, new JSONObject(saved).getInt("LEFT"));
        screen.pause().stop().destroy();

        // A fresh Game screen reads the saved margin back for element 2.
        ActivityController<Game> next = openGame();
        assertEquals(left + 20, ((RelativeLayout.LayoutParams) element(next.get(), 2).getLayoutParams()).leftMargin);
        next.pause().stop().destroy();
    }
}

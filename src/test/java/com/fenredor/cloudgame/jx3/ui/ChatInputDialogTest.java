/*
 * Opens the Game screen with a stream address, then drives its chat input box through
 * FenredorCloudGameBridge calls, the way the stream would. The text the box sends is checked
 * through NativeStandIn's log of clientInputContent calls, with the text as hex GBK bytes. The
 * first test follows one text through sending, the history panel and a box the server fills and
 * closes. The second checks how the history orders, caps and removes duplicate entries.
 */
package com.fenredor.cloudgame.jx3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.db.ChatMessage;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

import standin.NativeStandIn;
import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class ChatInputDialogTest {
    /**
     * The text crosses the bridge as GBK bytes. "你好" takes 4 of them, which is why the expected
     * call carries a length of 4.
     */
    private static final Charset GBK = Charset.forName("GBK");

    private ActivityController<Game> screen;
    private Game game;

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Before
    public void openTheGame() {
        GlobalCache.userName = "player01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra("ip", "127.0.0.1").putExtra("rtspPort", "8554").putExtra("ctrlPort", "8555");
        screen = Robolectric.buildActivity(Game.class, intent).setup();
        game = screen.get();
    }

    /** The stream asks for the player's input box. */
    private Dialog showInput() {
        FenredorCloudGameBridge.bridgeShowIME();
        // The bridge's request reaches the screen through the main looper, so it is idled before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        return chat;
    }

    private void send(String text) {
        Dialog chat = showInput();
        ((EditText) chat.findViewById(R.id.ed_test)).setText(text);
        chat.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /**
     * Two lower-case hex digits per byte. A negative byte such as -1 prints as "ff", because
     * Formatter shows a negative Byte as its unsigned value.
     */
    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(GBK)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void theTypedTextGoesToTheStreamAndIntoTheHistory() {
        NativeStandIn.takeCalls();
        Dialog chat = showInput();
        EditText input = chat.findViewById(R.id.ed_test);
        // The dialog's field is the game's own mEd, so what the dialog types is what the game
        // reads.
        assertSame(game.mEd, input);

        input.setText("你好");
        chat.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(chat.isShowing());
        // A confirm closes the box and sends exactly one call, whose hex is the GBK bytes of the
        // text.
        assertEquals("clientInputContent 2 1 4 " + hex("你好") + "\n", NativeStandIn.takeCalls());

        // the history panel offers it again
        showInput();
        // Cleared first, so the text that appears below can only come from the history pick.
        input.setText("");
        chat.findViewById(R.id.btn_dialog_history).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.history_banner).getVisibility());
        ListView history = chat.findViewById(R.id.lv_chat_history);
        // Clicks the content of the adapter's first row. Picking it fills the input and hides the
        // history panel again.
        history.getAdapter().getView(0, null, history).findViewById(R.id.item_content).performClick();
        assertEquals("你好", input.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.history_banner).getVisibility());

        // the server's own input box text comes in, and closing the box from the server sends it back
        byte[] server = "世界".getBytes(GBK);
        // The server's text is passed with its GBK byte length. The hide from the server then
        // sends the box's content back, which is now "世界".
        FenredorCloudGameBridge.serverInputContent(2, 2, server.length, server, 0);
        FenredorCloudGameBridge.bridgeHideIME();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isShowing());
        assertEquals("clientInputContent 2 1 4 " + hex("世界") + "\n", NativeStandIn.takeCalls());
        screen.pause().stop().destroy();
    }

    @Test
    public void theHistoryKeepsTheTenNewestTextsOnceEach() throws Exception {
        // Eleven distinct texts, with 2 ms between sends so each gets a distinct time. "第5句" is
        // then sent again.
        for (int i = 1; i <= 11; i++) {
            send("第" + i + "句");
            Thread.sleep(2);
        }
        send("第5句");

        Dialog chat = showInput();
        chat.findViewById(R.id.btn_dialog_history).performClick();
        ListAdapter history = ((ListView) chat.findViewById(R.id.lv_chat_history)).getAdapter();
        // Of the 11 texts the oldest, "第1句", drops out. The repeated "第5句" moves to the front
        // instead of appearing twice, so the list reads 5, 11, 10, 9, 8, 7, 6, 4, 3, 2.
        assertEquals(10, history.getCount());
        assertEquals("第5句", ((ChatMessage) history.getItem(0)).getContent());
        assertEquals("第2句", ((ChatMessage) history.getItem(9)).getContent());
        screen.pause().stop().destroy();
    }
}

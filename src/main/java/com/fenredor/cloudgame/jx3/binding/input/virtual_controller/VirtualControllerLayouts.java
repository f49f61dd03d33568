/*
 * Builds the on-screen controller's default elements and saves and restores each element's layout.
 * arrangeDefaultLayout reads the gamepadMode preference. It then places either a 3x3 grid of key
 * buttons plus an analog stick, or just L3 and R3, sizing everything as percentages of the display
 * in pixels. Each button made by createDigitalButton sets or clears bits in the controller's
 * shared InputState.inputMap, resends the controller state, and on press and release also sends
 * its code through FenredorCloudGameBridge. The save and load methods store each element's JSON
 * configuration in the "OSC" preferences under its index, so loading touches only elements already
 * added.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; apart from the two cell-size constants the class keeps no state.
 */
public class VirtualControllerLayouts {

    /**
     * Cell width as a percent of screen width: 33/100*30 = 9.9, truncated to 9.
     */
    private static final int buttonWidthPercent = percentOf(30, 33);
    /**
     * Cell height as a percent of screen height: 33/100*40 = 13.2, truncated to 13.
     */
    private static final int buttonHeightPercent = percentOf(40, 33);

    // Returns the given percentage of a size in pixels.
    private static int percentOf(int widthPercent, int parentSize) {
        // Divides first in float, then multiplies and truncates toward zero. So percentOf(50,
        // 1080) = 10.8*50 = 540, and percentOf(9, 1920) = 172.8 becomes 172; for non-negative
        // input the result is never rounded up.
        return (int) ((float) parentSize / 100 * widthPercent);
    }

    /**
     * match is both the bit pattern ORed into inputMap and the code passed to the bridge.
     * longMatch is ORed in only on a long click, and release clears both.
     */
    private static DigitalButton createDigitalButton(int buttonIndex, int match, int longMatch, int type, String description, int icon, VirtualController controller, Context viewContext) {
        DigitalButton button = new DigitalButton(controller, buttonIndex, type, viewContext);
        button.setText(description);
        button.setIcon(icon);
        button.addListener(new DigitalButton.ButtonListener() {
            @Override
            public void onClick() {
                Log.e("test", "onClick " + description);
                // The bits are set before sendControllerInput so that the resent state already
                // includes this press.
                controller.getInputState().inputMap |= match;
                controller.sendControllerInput();
                // The second byte is 1 here and 0 on release, with the other two bytes the same in
                // both calls. match is cast to short, so only its low 16 bits reach the bridge.
                FenredorCloudGameBridge.sendKeyboardInputForCount((short) match, (byte) 1, (byte) 10, (byte) 0);
            }

            @Override
            public void onRelease() {
                Log.e("test", "onRelease " + description);
                VirtualController.InputState inputState = controller.getInputState();
                // longMatch is cleared too, so bits set by an earlier long click do not stay set
                // after the button is let go.
                inputState.inputMap &= ~match;
                inputState.inputMap &= ~longMatch;
                controller.sendControllerInput();
                FenredorCloudGameBridge.sendKeyboardInputForCount((short) match, (byte) 0, (byte) 10, (byte) 0);
            }

            @Override
            public void onLongClick() {
                Log.e("test", "onLongClick " + description);
                // Unlike onClick, this makes no bridge call. With longMatch 0, as for every button
                // this class creates, inputMap is unchanged but the state is still resent.
                controller.getInputState().inputMap |= longMatch;
                controller.sendControllerInput();
            }
        });
        return button;
    }

    private static AnalogStick createAnalogStick(VirtualController controller, Context activity) {
        return new LeftAnalogStick(controller, activity);
    }

    /**
     * Call this only after the elements have been added, because it walks only
     * controller.getElements(). An element with no stored entry keeps its current layout.
     */
    public static void loadControllerLayout(VirtualController controller, Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences("OSC", Context.MODE_PRIVATE);
        for (VirtualControllerElement element : controller.getElements()) {
            // The key is the element's index in decimal, so two elements that share an index would
            // read and write the same entry.
            String key = "" + element.index;
            String serialized = prefs.getString(key, null);
            if (serialized != null) {
                try {
                    element.loadConfiguration(new JSONObject(serialized));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An entry that fails to parse or load is removed so later loads do not hit
                    // the same exception. The loop then moves on to the next element.
                    prefs.edit().remove(key).apply();
                }
            }
        }
    }

    public static void saveControllerLayout(VirtualController controller, Context activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("OSC", Context.MODE_PRIVATE).edit();
        for (VirtualControllerElement element : controller.getElements()) {
            String key = "" + element.index;
            try {
                // If an element's getConfiguration throws, that element is skipped and any entry
                // stored for it earlier stays in place.
                editor.putString(key, element.getConfiguration().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A single apply commits every put together. apply writes to storage asynchronously,
        // unlike commit.
        editor.apply();
    }

    public static void arrangeDefaultLayout(VirtualController controller, Context activity) {
        // Top of the button grid at 50% of screen height, so the three rows start at 50, 63 and 76
        // percent.
        final int UP_PCT_2 = 50;
        // Left edge of the grid at 65% of screen width, so the columns start at 65, 74 and 83
        // percent and the grid ends at 92%.
        final int LEFT_PCT_1 = 65;

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // When gamepadMode is false the keyboard grid and stick are placed; otherwise only L3 and
        // R3 are.
        if (!PrefConfig.readPreferences(activity).gamepadMode) {
            // Column and row offsets multiply the already truncated cell size (percentOf(9, w) *
            // 2) instead of computing percentOf(18, w), so neighbouring cells stay exactly one
            // cell apart. On 1920x1080 each cell is 172 by 140 pixels, and this button, in column
            // 1 of row 2, lands at 1248+172 = 1420 and 540+140*2 = 820.
            controller.addElement(createDigitalButton(
                            6,
                            KeyEvent.KEYCODE_7,
                            0,
                            1,
                            "7",
                            -1,
                            controller, activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels) * 2,
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            // Reading the grid row by row gives 1, 2, 3, then 4, Space, 5, then 6, 7, Shift. The
            // calls add the buttons in a different order from that.
            controller.addElement(createDigitalButton(
                            7,
                            KeyEvent.KEYCODE_5,
                            0,
                            1,
                            "5",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels) * 2,
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            // This is the centre cell of the grid, at row 1, column 1.
            controller.addElement(createDigitalButton(
                            16,
                            KeyEvent.KEYCODE_SPACE,
                            0,
                            1,
                            "空格",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            8,
                            KeyEvent.KEYCODE_4,
                            0,
                            1,
                            "4",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            9,
                            KeyEvent.KEYCODE_2,
                            0,
                            1,
                            "2",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            2,
                            KeyEvent.KEYCODE_1,
                            0,
                            1,
                            "1",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            3,
                            KeyEvent.KEYCODE_3,
                            0,
                            1,
                            "3",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels) * 2,
                    percentOf(UP_PCT_2, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            4,
                            KeyEvent.KEYCODE_6,
                            0,
                            1,
                            "6",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels),
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels) * 2,
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            controller.addElement(createDigitalButton(
                            5,
                            KeyEvent.KEYCODE_SHIFT_LEFT,
                            0,
                            1,
                            "Shift",
                            -1,
                            controller,
                            activity),
                    percentOf(LEFT_PCT_1, screen.widthPixels) + percentOf(buttonWidthPercent, screen.widthPixels) * 2,
                    percentOf(UP_PCT_2, screen.heightPixels) + percentOf(buttonHeightPercent, screen.heightPixels) * 2,
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));

            // The stick spans 5 to 40 percent of the width and 45 to 90 percent of the height. It
            // therefore stays left of the grid, which starts at 65 percent, and the two never
            // overlap.
            controller.addElement(createAnalogStick(controller, activity),
                    percentOf(5, screen.widthPixels),
                    percentOf(45, screen.heightPixels),
                    percentOf(35, screen.widthPixels),
                    percentOf(45, screen.heightPixels));
        } else {
            // 64 and 128 are each a single bit, so L3 and R3 can be held at the same time, and
            // releasing one does not clear the other's bit in inputMap.
            controller.addElement(createDigitalButton(
                            14,
                            64,
                            0,
                            1,
                            "L3",
                            -1,
                            controller,
                            activity),
                    percentOf(2, screen.widthPixels),
                    percentOf(100 - 20, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));
            // At 89% of the width plus the 9% cell width, this button's right edge reaches 98%.
            // Both buttons start at 80% of the height and end at 93%.
            controller.addElement(createDigitalButton(
                            15,
                            128,
                            0,
                            1,
                            "R3",
                            -1,
                            controller,
                            activity),
                    percentOf(89, screen.widthPixels),
                    percentOf(100 - 20, screen.heightPixels),
                    percentOf(buttonWidthPercent, screen.widthPixels),
                    percentOf(buttonHeightPercent, screen.heightPixels));
        }
    }
}

/*
 * Holds the on-screen control elements and the single InputState they share; getInputState hands
 * out that same object, and sendControllerInput packs it into one call to the stream bridge.
 * addElement both lists an element and places it in the host RelativeLayout at pixel margins.
 * switchMode flips between active and configuration, saving the layout through
 * VirtualControllerLayouts when configuration ends.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen controls over the game screen: the elements VirtualControllerLayouts places, the
 * input state they build together, sent to the stream as one controller. In configuration mode
 * the elements can be moved, and leaving it saves where they are.
 */
public class VirtualController {

    public enum ControllerMode {
        Active, Configuration
    }

    /**
     * Mutable and shared: getInputState returns this one instance, so whatever writes to it and
     * sendControllerInput see the same fields.
     */
    public static class InputState {
        public int buttonFlags;
        public int inputMap;
        public byte leftTrigger;
        public byte rightTrigger;
        public short leftStickX;
        public short leftStickY;
        public short rightStickX;
        public short rightStickY;
    }

    private final Context context;
    private final RelativeLayout frameLayout;
    private final List<VirtualControllerElement> elements = new ArrayList<>();
    private final InputState inputState = new InputState();
    /**
     * Starts active, so the controls send input until configuration is entered.
     */
    private ControllerMode mode = ControllerMode.Active;

    public VirtualController(Context context, RelativeLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
    }

    public ControllerMode getControllerMode() {
        return mode;
    }

    /**
     * Active to configuration, or back to active, saving the elements' places.
     */
    public void switchMode() {
        if (mode == ControllerMode.Active) {
            mode = ControllerMode.Configuration;
        } else {
            mode = ControllerMode.Active;
            // Saving happens only on the way out of configuration, after mode is already back to
            // Active.
            VirtualControllerLayouts.saveControllerLayout(this, context);
        }
        // Every element is invalidated so it redraws for the new mode.
        for (VirtualControllerElement element : elements) {
            element.invalidate();
        }
    }

    public InputState getInputState() {
        return inputState;
    }

    public List<VirtualControllerElement> getElements() {
        return elements;
    }

    /**
     * x and y become left and top margins, so positions are pixels from the layout's top-left
     * corner; the list keeps the order elements were added.
     */
    public void addElement(VirtualControllerElement element, int x, int y, int width, int height) {
        elements.add(element);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        frameLayout.addView(element, layoutParams);
    }

    public void sendControllerInput() {
        // The two flag fields are ORed and cut to 16 bits, so bits above 15 in either are dropped:
        // 0x10001 | 0 is sent as 1.
        FenredorCloudGameBridge.sendControllerInput((short) (inputState.buttonFlags | inputState.inputMap),
                inputState.leftTrigger, inputState.rightTrigger, inputState.leftStickX, inputState.leftStickY,
                inputState.rightStickX, inputState.rightStickY);
    }
}

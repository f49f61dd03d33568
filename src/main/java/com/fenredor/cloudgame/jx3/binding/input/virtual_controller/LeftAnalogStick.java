/*
 * Turns drags of an on-screen stick into two kinds of remote input: a left-stick value written to
 * the controller's shared InputState and sent, and emulated key presses through the native bridge.
 * Each movement picks one of six direction zones from the signs and relative sizes of the two
 * axes. It presses that zone's keys and releases any held key the zone does not use. primaryKey
 * and secondaryKey remember what is held between calls, so staying in one zone re-sends the same
 * keys with a different final argument instead of pressing them again. Releasing the stick clears
 * both keys and the flag bit set by a double tap.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.util.Log;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;

public class LeftAnalogStick extends AnalogStick {

    /**
     * Key code held for the stick's main direction, or -1 when none; every movement compares
     * against it so that a changed zone releases the old key before pressing the new one.
     */
    int primaryKey = -1;
    /**
     * Extra key held only in the two diagonal zones, or -1; the straight zones release it and
     * reset it.
     */
    int secondaryKey = -1;

    public LeftAnalogStick(final VirtualController controller, Context context) {
        // Passes 12 as this element's index to the base element.
        super(controller, context, 12);
        addAnalogStickListener(new AnalogStick.AnalogStickListener() {
            @Override
            public void onMovement(float relativeX, float relativeY) {
                // InputState is shared through the controller, so only the left-stick fields are
                // overwritten here and any other fields already set are left as they are.
                VirtualController.InputState state = controller.getInputState();
                // Scales the relative deflection to a signed 16-bit stick value; for example
                // relativeX 0.5 gives 16383, and the cast truncates toward zero.
                state.leftStickX = (short) (relativeX * 32766.0F);
                state.leftStickY = (short) (32766.0F * relativeY);
                Log.e("test", "LeftAnalogStick 111111111111111");
                controller.sendControllerInput();
                // Translate the stick direction into held keys: primaryKey for the main axis,
                // secondaryKey for the additional key of a diagonal.
                if (relativeY > 0 && relativeY - Math.abs(relativeX) > 0.30) {
                    // If the same key is still held it is re-sent with final argument 1. Otherwise
                    // the old primary is released with second argument 0, and this key is pressed
                    // with final argument 0.
                    if (51 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 51;
                    if (secondaryKey != -1) {

                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                        secondaryKey = -1;

                    }

                } else if (relativeY > 0 && relativeX < 0 && Math.abs(relativeY - Math.abs(relativeX)) < 0.30) {

                    if (51 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 51;
                    if (45 == secondaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 45, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (secondaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 45, (byte) 1, (byte) 10, (byte) 0);
                    }
                    secondaryKey = 45;
                } else if (relativeX < 0 && Math.abs(relativeX) - Math.abs(relativeY) > 0.30) {

                    if (45 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 45, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 45, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 45;

                    // If the old secondary was 45 it is not released, because that key stays held
                    // and is now tracked as primaryKey; it is only dropped as secondary.
                    if (secondaryKey != -1 && secondaryKey != 45) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                    }
                    secondaryKey = -1;

                } else if (relativeX > 0 && relativeY > 0 && Math.abs(relativeY - relativeX) < 0.30) {
                    if (51 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 51, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 51;
                    if (33 == secondaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 33, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (secondaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 33, (byte) 1, (byte) 10, (byte) 0);
                    }
                    secondaryKey = 33;
                } else if (relativeX > 0 && relativeX - Math.abs(relativeY) > 0.30) {
                    if (33 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 33, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 33, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 33;

                    if (secondaryKey != -1 && secondaryKey != 33) {

                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);

                    }
                    secondaryKey = -1;

                } else if (relativeY < 0 && Math.abs(relativeY) - Math.abs(relativeX) > 0.30) {

                    if (47 == primaryKey) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 47, (byte) 1, (byte) 10, (byte) 1);
                    } else {
                        if (primaryKey != -1) {
                            FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                        }
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) 47, (byte) 1, (byte) 10, (byte) 0);
                    }
                    primaryKey = 47;
                    if (secondaryKey != -1) {
                        FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                        secondaryKey = -1;
                    }
                }

            }

            @Override
            public void onDoubleClick() {
                // Sets bit 6 of the shared button flags and sends it; the bit stays set until
                // onRevoke clears it.
                controller.getInputState().buttonFlags |= (1 << 6);
                Log.e("test", "LeftAnalogStick 2222222222222");
                controller.sendControllerInput();
                Log.e("test", "onDoubleClick");
            }

            @Override
            public void onRevoke() {
                // Clears the bit set by onDoubleClick, then releases any held keys.
                controller.getInputState().buttonFlags &= ~(1 << 6);
                Log.e("test", "LeftAnalogStick 333333333333333");
                controller.sendControllerInput();

                if (primaryKey != -1) {
                    FenredorCloudGameBridge.sendKeyboardInputForCount((short) primaryKey, (byte) 0, (byte) 10, (byte) 0);
                }
                if (secondaryKey != -1) {
                    FenredorCloudGameBridge.sendKeyboardInputForCount((short) secondaryKey, (byte) 0, (byte) 10, (byte) 0);
                }
                // Resetting to -1 makes the next movement start with fresh presses rather than
                // repeats.
                primaryKey = -1;
                secondaryKey = -1;

                Log.e("test", "onRevoke");
            }

            @Override
            public void onClick() {

            }
        });
    }
}

/*
 * AnalogStick subclass constructed with null, null and 0 instead of a controller, context and
 * index.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

public class RightAnalogStick extends AnalogStick {
    protected RightAnalogStick() {
        super(null,null,0);
    }
}

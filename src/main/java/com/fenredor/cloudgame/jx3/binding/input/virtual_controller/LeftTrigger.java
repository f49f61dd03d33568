/*
 * A DigitalButton subclass whose only constructor passes null and zero arguments.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

public class LeftTrigger extends DigitalButton {
    protected LeftTrigger() {
        super(null, 0, 0, null);
    }
}

/*
 * Declares no methods, so any type can implement it as a plain tag.
 */
package com.fenredor.cloudgame.jx3.ui;

public interface DialogMarker {
}

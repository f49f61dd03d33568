/*
 * A flag read on every touch decides whether the bar handles the touch or ignores it; the progress
 * can still be set from code while touch is off.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that can be locked: while touch is off, it ignores the finger.
 */
public class MySeekBar extends SeekBar {

    private boolean touch = true;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: while locked, super never sees the event, so the thumb does not move, and
        // returning false lets the touch go on to the parent.
        return touch && super.onTouchEvent(event);
    }
}

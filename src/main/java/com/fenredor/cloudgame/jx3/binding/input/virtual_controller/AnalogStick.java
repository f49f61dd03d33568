/*
 * Turns touches on a round control into stick positions: handleTouch follows down, move and up,
 * move maps the point to a clamped -1..1 pair with a dead zone, and drawContent draws a ring with
 * a knob that follows the pair. The moved flag, shared by move and handleTouch, tells a drag from
 * a tap: only a touch that never left the dead zone reports onClick at lift. Each lift sends, per
 * listener, onMovement(0, 0), then the click if any, then onRevoke.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An on-screen stick. The finger's place from the centre, as a share of the radius (-1 to 1, up
 * positive), goes to the listeners while it moves; lifting it revokes. A tap is a click, and two
 * downs within DOUBLE_CLICK_MS a double click.
 */
public class AnalogStick extends VirtualControllerElement {

    public interface AnalogStickListener {
        void onMovement(float x, float y);

        void onClick();

        void onDoubleClick();

        void onRevoke();
    }

    private static final long DOUBLE_CLICK_MS = 250;
    /**
     * Both axes under a tenth of the radius count as centred: with radius 100, a point 8 px right
     * and 5 px up is ignored.
     */
    private static final float DEAD_ZONE = 0.1f;

    private final List<AnalogStickListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float relativeX;
    private float relativeY;
    private boolean moved;
    /**
     * Starts one window in the past so the very first down, at event time 0 or later, can never
     * count as a double click.
     */
    private long lastDownTime = -DOUBLE_CLICK_MS;

    public AnalogStick(VirtualController controller, Context context, int index) {
        super(controller, context, index);
    }

    public void addAnalogStickListener(AnalogStickListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float radius = getCorrectWidth() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getDefaultStrokeWidth());
        paint.setColor(getDefaultColor());
        // The ring is inset by its stroke width so the stroke stays inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - paint.getStrokeWidth(), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? selectedColor : getDefaultColor());
        // The knob travels at most half the radius; y is subtracted because screen y grows
        // downward while relativeY is up-positive. With radius 100 and relativeX 1, the knob
        // centre sits 50 px right of centre.
        canvas.drawCircle(getWidth() / 2f + relativeX * radius / 2, getHeight() / 2f - relativeY * radius / 2,
                radius / 3, paint);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                moved = false;
                // A second down within 250 ms of the last fires onDoubleClick before this down's
                // own move; the earlier touch has already reported its click at lift if it never
                // moved.
                if (event.getEventTime() - lastDownTime < DOUBLE_CLICK_MS) {
                    for (AnalogStickListener listener : listeners) {
                        listener.onDoubleClick();
                    }
                }
                lastDownTime = event.getEventTime();
                // The down point goes to move at once, so pressing off-centre moves the stick
                // without waiting for ACTION_MOVE and also rules out a click.
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Resets the knob drawing to centre; the listeners get the matching 0, 0 just
                // below.
                relativeX = 0;
                relativeY = 0;
                for (AnalogStickListener listener : listeners) {
                    listener.onMovement(0, 0);
                    if (!moved) {
                        listener.onClick();
                    }
                    listener.onRevoke();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void move(float x, float y) {
        float radius = getCorrectWidth() / 2f;
        // Before layout the width is 0; returning avoids dividing by zero and keeps the last
        // values.
        if (radius <= 0) {
            return;
        }
        // Offset from centre over the radius, then clamped: in a 200 px view (radius 100), x 250
        // gives (250 - 100) / 100 = 1.5, clamped to 1.
        relativeX = Math.max(-1, Math.min(1, (x - getWidth() / 2f) / radius));
        relativeY = Math.max(-1, Math.min(1, (getHeight() / 2f - y) / radius));
        if (Math.abs(relativeX) < DEAD_ZONE && Math.abs(relativeY) < DEAD_ZONE) {
            // Coming back to centre after a drag sends 0, 0 on each such move event; a touch that
            // never left stays silent and keeps moved false, so it still counts as a click.
            if (moved) {
                for (AnalogStickListener listener : listeners) {
                    listener.onMovement(0, 0);
                }
            }
            return;
        }
        moved = true;
        for (AnalogStickListener listener : listeners) {
            listener.onMovement(relativeX, relativeY);
        }
    }
}

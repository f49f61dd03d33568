/*
 * Turns touches on a key into ButtonListener calls: a down calls onClick at once and posts
 * longPress on the view's queue, and an up or cancel removes that pending runnable and calls
 * onRelease. A hold past 500 ms thus gives onClick, onLongClick, onRelease in that order; a
 * shorter one gives onClick then onRelease. drawContent paints the shape in the pressed or default
 * colour, then either the icon over the whole view or the centred text.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An on-screen key: pressed, released and held long, told to its listeners. Type 1 draws a
 * rounded square, any other type a circle; the text (or the icon, when one is set) goes inside.
 */
public class DigitalButton extends VirtualControllerElement {

    public interface ButtonListener {
        void onClick();

        void onLongClick();

        void onRelease();
    }

    private static final int LONG_PRESS_MS = 500;

    private final List<ButtonListener> listeners = new ArrayList<>();
    private final int type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * -1 means no icon; setIcon with a resource id switches drawing from the text to that
     * drawable.
     */
    private int icon = -1;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            for (ButtonListener listener : listeners) {
                listener.onLongClick();
            }
        }
    };

    public DigitalButton(VirtualController controller, int index, int type, Context context) {
        super(controller, context, index);
        this.type = type;
    }

    public void addListener(ButtonListener listener) {
        listeners.add(listener);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setIcon(int id) {
        this.icon = id;
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        int color = isPressed() ? selectedColor : getDefaultColor();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (type == 1) {
            // Corner radii are an eighth of each side, so a 128 px key gets 16 px corners.
            canvas.drawRoundRect(bounds, getWidth() / 8f, getHeight() / 8f, paint);
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getCorrectWidth() / 2f, paint);
        }
        if (icon != -1) {
            // The drawable is fetched on every draw and stretched to the view's full bounds.
            Drawable drawable = getResources().getDrawable(icon, null);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        } else {
            paint.setColor(0xffffffff);
            // Text size is a third of the width, and the baseline drops a third of that size below
            // centre so the glyphs sit near the middle: a 120 px key gets 40 px text with its
            // baseline about 13.3 px below centre.
            paint.setTextSize(getCorrectWidth() / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                for (ButtonListener listener : listeners) {
                    listener.onClick();
                }
                // onLongClick fires only if no up or cancel arrives within 500 ms; it never
                // suppresses the onRelease that follows.
                postDelayed(longPress, LONG_PRESS_MS);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback first keeps a release before 500 ms from producing a late
                // onLongClick.
                removeCallbacks(longPress);
                setPressed(false);
                for (ButtonListener listener : listeners) {
                    listener.onRelease();
                }
                invalidate();
                return true;
            default:
                // Moves and other actions are consumed so the view keeps receiving the gesture
                // through to its up.
                return true;
        }
    }
}

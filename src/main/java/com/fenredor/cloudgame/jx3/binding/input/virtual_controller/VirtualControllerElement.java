/*
 * Base view for each on-screen controller element, holding the shared VirtualController and an
 * index. In Active controller mode, touches go to the subclass's handleTouch. In any other mode
 * the element is edited: a touch down records the start point and size, moves drag or resize it
 * according to mode by rewriting its RelativeLayout params, and lifting or cancelling ends the
 * gesture. During a gesture, onDraw adds an outline over the subclass's drawContent. Position and
 * size round-trip through JSON keys LEFT, TOP, WIDTH and HEIGHT.
 */
package com.fenredor.cloudgame.jx3.binding.input.virtual_controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VirtualControllerElement extends View {

    private enum TouchMode {
        Normal, Resize, Move
    }

    /**
     * Set by each subclass, such as 12 for the left stick.
     */
    protected final int index;

    protected VirtualControllerElement(VirtualController controller, Context context, int index) {
        super(context);
        this.controller = controller;
        this.index = index;
    }

    private final Paint paint = new Paint();

    /**
     * ARGB colors for the normal fill, selection, configuration-mode fill and edit outline.
     */
    private int normalColor = 0xf03cc4c4;
    protected int selectedColor = 0xf00000ff;
    protected VirtualController controller;

    /**
     * Touch points are relative to this view, so each move adds only the latest offset. An element
     * at x 100 touched at 30 and dragged to 40 gets leftMargin 110, after which the same screen
     * point reads 30 again. Left and top are clamped at 0, and right and bottom margins are zeroed
     * so that only left and top place the element.
     */
    protected void dragTo(int initialTouchPosX, int initialTouchPosY, int currentTouchPosX, int currentTouchPosY) {
        int currentElementPosX = (int) getX();
        int currentElementPosY = (int) getY();
        int newElementPosX = currentElementPosX + currentTouchPosX - initialTouchPosX;
        int newElementPosY = currentElementPosY + currentTouchPosY - initialTouchPosY;

        RelativeLayout.LayoutParams fillParent = (RelativeLayout.LayoutParams) getLayoutParams();

        fillParent.leftMargin = newElementPosX <= 0 ? 0 : newElementPosX;
        fillParent.topMargin = newElementPosY <= 0 ? 0 : newElementPosY;
        fillParent.rightMargin = 0;
        fillParent.bottomMargin = 0;

        requestLayout();
    }

    /**
     * Grows from the size captured at touch down rather than the current size, with a 20-pixel
     * floor; e.g. startWidth 150 and a touch moving from x 10 to 60 give width 200.
     */
    protected void resizeTo(int initialTouchPosX, int initialTouchPosY, int currentTouchPosX, int currentTouchPosY) {
        RelativeLayout.LayoutParams fillParent = (RelativeLayout.LayoutParams) getLayoutParams();
        int newElementHeight = startHeight + currentTouchPosY - initialTouchPosY;
        int newElementWidth = startWidth + currentTouchPosX - initialTouchPosX;
        fillParent.height = newElementHeight <= 20 ? 20 : newElementHeight;
        fillParent.width = newElementWidth <= 20 ? 20 : newElementWidth;
        requestLayout();
    }

    /**
     * Reads the same params that dragTo and resizeTo write, so the result reflects the last edit.
     */
    public JSONObject getConfiguration() throws JSONException {
        JSONObject config = new JSONObject();
        RelativeLayout.LayoutParams fillParent = (RelativeLayout.LayoutParams) getLayoutParams();
        config.put("LEFT", fillParent.leftMargin);
        config.put("TOP", fillParent.topMargin);
        config.put("WIDTH", fillParent.width);
        config.put("HEIGHT", fillParent.height);
        return config;
    }

    /**
     * Smaller side of the view, e.g. 300 by 200 gives 200.
     */
    protected final int getCorrectWidth() {
        return getWidth() > getHeight() ? getHeight() : getWidth();
    }

    protected int getDefaultColor() {
        if (controller.getControllerMode() == VirtualController.ControllerMode.Configuration) {
            return configColor;
        }
        return normalColor;
    }

    private int configColor = 0xf0ff0000;
    private int strokeColor = 0xf000ff00;
    protected int startWidth;
    protected int startHeight;

    protected int getDefaultStrokeWidth() {
        // 0.4% of the display height, truncated; a display 1080 pixels tall gives 4.
        return (int) (getResources().getDisplayMetrics().heightPixels * .004f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (mode != TouchMode.Normal) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(getDefaultStrokeWidth());
            paint.setStyle(Paint.Style.STROKE);
            // Insetting by one stroke width keeps the whole outline inside the view bounds.
            canvas.drawRect(paint.getStrokeWidth(), paint.getStrokeWidth(), getWidth() - paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth(), paint);
        }
        super.onDraw(canvas);
    }

    public abstract boolean handleTouch(MotionEvent ev);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (controller.getControllerMode() == VirtualController.ControllerMode.Active) {
            return handleTouch(ev);
        }

        // Outside Active mode, every event is treated as editing and is consumed by returning
        // true.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A second finger restarts the gesture with its own start point and the current size.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                startWidth = getWidth();
                startHeight = getHeight();
                beginMove();
                break;
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                endGesture();
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case Move:
                        dragTo((int) touchDownX, (int) touchDownY, (int) ev.getX(), (int) ev.getY());
                        break;
                    case Resize:
                        resizeTo((int) touchDownX, (int) touchDownY, (int) ev.getX(), (int) ev.getY());
                        break;
                    case Normal:
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
            default:
        }
        return true;
    }

    protected void beginMove() {
        mode = TouchMode.Move;
    }

    protected void endGesture() {
        mode = TouchMode.Normal;
        invalidate();
    }

    /**
     * Touch-down point in view coordinates, used as the origin for every move in one gesture.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * Any value other than Normal turns on the outline in onDraw and lets ACTION_MOVE edit the
     * element.
     */
    private TouchMode mode = TouchMode.Normal;

    protected abstract void drawContent(Canvas canvas);

    /**
     * Static, so one switch controls logging for every element.
     */
    protected static boolean debugEnabled;

    protected static final void log(String msg) {
        if (debugEnabled) {
            System.out.println(msg);
        }
    }

    /**
     * If a key is missing, getInt throws JSONException after the earlier fields have already been
     * written, and requestLayout is skipped.
     */
    public void loadConfiguration(JSONObject config) throws JSONException {
        RelativeLayout.LayoutParams fillParent = (RelativeLayout.LayoutParams) getLayoutParams();
        fillParent.leftMargin = config.getInt("LEFT");
        fillParent.topMargin = config.getInt("TOP");
        fillParent.width = config.getInt("WIDTH");
        fillParent.height = config.getInt("HEIGHT");
        requestLayout();
    }

    /**
     * Treats part as a percentage of whole: percentOf(25, 200) gives 50.
     */
    protected final float percentOf(float part, float whole) {
        return (part / 100) * whole;
    }
}

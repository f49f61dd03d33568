/*
 * setIsStart(true) begins a tick that runs once a second: each tick moves the bar a fair share of
 * the remaining distance, lowers the remaining seconds, redraws and schedules the next tick.
 * onDraw writes the seconds over the bar while started. Detaching from the window cancels the
 * loop; a later remaining time from setRemainingTime changes the size of each step.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenredor.cloudgame.jx3.GlobalCache;

/**
 * The start-up screen's progress bar: once the server starts the game it fills over the start time
 * the server gave (GlobalCache.progressTime), a second at a time, until it leaves the screen, and
 * shows the seconds that remain; setRemainingTime changes what is left.
 */
public class MyProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isStart;
    /**
     * Shared by the tick and onDraw; both run on the UI thread through postDelayed and invalidate.
     */
    private int remainingTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingTime > 0) {
                // Integer steps spread the remaining distance evenly: with max 100, progress 0 and
                // 3 seconds left, the bar goes to 33, then 66 (adding 67/2), then 100. The
                // positive check keeps the division away from zero.
                setProgress(getProgress() + (getMax() - getProgress()) / remainingTime);
                remainingTime--;
            } else {
                // Once the time runs out, or a negative time is set, the bar stays full.
                setProgress(getMax());
            }
            invalidate();
            // Always reposts, so the bar keeps redrawing after it is full until removeCallbacks
            // runs.
            postDelayed(this, 1000);
        }
    };

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
    }

    public void setIsStart(boolean isStart) {
        // Only a change from false to true posts the tick, so calling this again with true does
        // not start a second loop that would double the speed.
        if (isStart && !this.isStart) {
            // The seconds come from GlobalCache at this moment, so the server's start time must be
            // stored before the bar is started.
            remainingTime = GlobalCache.progressTime;
            postDelayed(tick, 1000);
        }
        this.isStart = isStart;
        invalidate();
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the posted tick would keep rescheduling itself after the view has gone.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isStart) {
            String text = "预计剩余" + remainingTime + "秒";
            // Centred horizontally by the measured width; adding a third of the text size to half
            // the height drops the baseline so the text sits roughly in the middle.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}

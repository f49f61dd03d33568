package com.fenredor.cloudgame.jx3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The start-up screen's progress bar: once started it also shows the seconds that remain.
 */
public class MyProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isStart;
    private int remainingTime;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
        invalidate();
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isStart) {
            String text = "预计剩余" + remainingTime + "秒";
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}

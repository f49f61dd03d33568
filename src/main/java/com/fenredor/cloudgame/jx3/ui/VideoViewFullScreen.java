/*
 * A VideoView that ignores the video's aspect ratio and takes whatever size its parent offers, so
 * the picture is stretched to fill it.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewFullScreen extends VideoView {

    public VideoViewFullScreen(Context context) {
        super(context);
    }

    public VideoViewFullScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoViewFullScreen(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a preferred size of 0 returns the spec size for exact and at-most
        // specs. For an unspecified spec it returns 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}

/*
 * Overrides measuring so the grid reports the full height of its content, which lets an enclosing
 * scroll view handle all the scrolling.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for grids inside a scrolling panel: it never scrolls itself.
 */
public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec has 30 bits, because the top two bits hold the mode;
        // shifting MAX_VALUE right by two keeps the value in range, and AT_MOST then lets the grid
        // take as many rows' height as it needs.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

/*
 * Shows an adapter's items as a horizontal row of child views. The row is rebuilt after every
 * change or invalidation of the adapter, and children that are already in place are reused.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, left to right, rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends LinearLayout {

    private ListAdapter adapter;

    /**
     * Both callbacks refill the row, so a change and an invalidation are handled the same way.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the previous adapter, so that adapter's changes no longer
        // refill this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter registers nothing, and fill then counts zero items and removes every
        // child.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (i < getChildCount()) {
                // The existing child is offered to the adapter for reuse. It is replaced only when
                // the adapter returns a different view.
                View view = adapter.getView(i, getChildAt(i), this);
                if (view != getChildAt(i)) {
                    removeViewAt(i);
                    addView(view, i, params);
                }
            } else {
                addView(adapter.getView(i, null, this), params);
            }
        }
        // Children left over beyond the adapter's count are removed; for example, going from 5
        // items to 3 drops children 3 and 4.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}

/*
 * Lets an activity supply a fragment's layout and receive its list view.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.widget.AbsListView;

public interface ListFragmentHost {
    int getLayoutId();

    void bindListView(AbsListView absListView);
}

/*
 * A fragment that takes both its layout and its list handling from the host activity. onAttach
 * stores the host, and onCreateView inflates the host's layout id. onActivityCreated looks up
 * R.id.fragmentView in that layout and hands it back, relying on the framework calling these in
 * that order.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ListViewFragment extends Fragment {
    private ListFragmentHost host;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host.bindListView((AbsListView) getView().findViewById(R.id.fragmentView));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the activity does not implement ListFragmentHost.
        host = (ListFragmentHost) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(host.getLayoutId(), container, false);
        return v;
    }
}

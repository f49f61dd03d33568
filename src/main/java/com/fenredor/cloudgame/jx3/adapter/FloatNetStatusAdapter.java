/*
 * Shows a history of network-quality levels as small bars, one list row per integer in items. Each
 * row's top spacer and bottom bar share a LinearLayout. The level decides how the weight splits
 * between them and which small drawable the bar uses. setItems replaces the list reference and
 * redraws, and reused rows keep their holder in the view tag.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class FloatNetStatusAdapter extends BaseAdapter {
    List<Integer> items;
    private LayoutInflater inflater;

    public FloatNetStatusAdapter(Context context, List<Integer> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No copy is made, so changes to the passed list show only after the next
     * notifyDataSetChanged.
     */
    public void setItems(List<Integer> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list are both treated as zero bars.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FloatNetStatusViewHolder holder;
        if (view == null) {
            holder = new FloatNetStatusViewHolder();
            view = inflater.inflate(R.layout.float_net_status_list_item, null);
            holder.topView = view.findViewById(R.id.view_top);
            holder.bottomView = view.findViewById(R.id.view_bottom);
            view.setTag(holder);
        } else {
            holder = (FloatNetStatusViewHolder) view.getTag();
        }

        // A null element fails on unboxing.
        int netLevel = items.get(i);
        // Any value besides 1, 2 and 3 leaves the row unchanged, which on a reused view means the
        // bar from an earlier level is still drawn.
        switch (netLevel) {
            case 1:
                // Mutates the existing LinearLayout params and sets them back, so the parent of
                // both views must be a LinearLayout.
                LinearLayout.LayoutParams topParam1 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Top weight 0 against bottom weight 1 gives the full green bar.
                topParam1.weight = 0;
                holder.topView.setLayoutParams(topParam1);
                LinearLayout.LayoutParams bottomParam1 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam1.weight = 1;
                holder.bottomView.setLayoutParams(bottomParam1);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_green_small);
                break;
            case 2:
                LinearLayout.LayoutParams topParam2 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Top weight 1 against bottom weight 2 gives a yellow bar of two thirds of the
                // weighted space.
                topParam2.weight = 1;
                holder.topView.setLayoutParams(topParam2);
                LinearLayout.LayoutParams bottomParam2 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam2.weight = 2;
                holder.bottomView.setLayoutParams(bottomParam2);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_yellow_small);
                break;
            case 3:
                LinearLayout.LayoutParams topParam3 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Top weight 2 against bottom weight 1 gives a red bar of one third.
                topParam3.weight = 2;
                holder.topView.setLayoutParams(topParam3);
                LinearLayout.LayoutParams bottomParam3 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam3.weight = 1;
                holder.bottomView.setLayoutParams(bottomParam3);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_red_small);
                break;
        }
        return view;
    }

    protected class FloatNetStatusViewHolder {
        View topView;
        View bottomView;
    }
}

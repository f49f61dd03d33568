/*
 * Draws network-quality levels as a row of bars, one list row per integer in items. Each row is a
 * LinearLayout with a top spacer and a coloured bottom bar. The level sets both weights and the
 * bar drawable, so the bar's share of the weighted space shrinks and its colour changes as the
 * level rises. setItems swaps the whole list and redraws, and rows are reused through a holder in
 * the view tag.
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

public class FloatBannerNetStatusAdapter extends BaseAdapter {
    List<Integer> items;
    private LayoutInflater inflater;

    public FloatBannerNetStatusAdapter(Context context, List<Integer> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference, and later edits to it appear only after another notify.
     */
    public void setItems(List<Integer> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        FloatBannerViewHolder holder;
        if (view == null) {
            holder = new FloatBannerViewHolder();
            view = inflater.inflate(R.layout.float_banner_net_status_list_item, null);
            holder.topView = view.findViewById(R.id.view_top);
            holder.bottomView = view.findViewById(R.id.view_bottom);
            view.setTag(holder);
        } else {
            holder = (FloatBannerViewHolder) view.getTag();
        }

        // Unboxing a null element throws NullPointerException here.
        int netLevel = items.get(i);
        // Levels other than 1, 2 and 3 match no case, so a reused row keeps its previous weights
        // and drawable and a new row keeps the layout defaults.
        switch (netLevel) {
            case 1:
                // The cast requires both views to sit in a LinearLayout, and setting the changed
                // params back makes the row lay out again.
                LinearLayout.LayoutParams topParam1 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Weights 0 and 1 give the green bar all of the weighted space.
                topParam1.weight = 0;
                holder.topView.setLayoutParams(topParam1);
                LinearLayout.LayoutParams bottomParam1 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam1.weight = 1;
                holder.bottomView.setLayoutParams(bottomParam1);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_green_big);
                break;
            case 2:
                LinearLayout.LayoutParams topParam2 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Weights 1 and 2 give the yellow bar two of three shares.
                topParam2.weight = 1;
                holder.topView.setLayoutParams(topParam2);
                LinearLayout.LayoutParams bottomParam2 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam2.weight = 2;
                holder.bottomView.setLayoutParams(bottomParam2);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_yellow_big);
                break;
            case 3:
                LinearLayout.LayoutParams topParam3 = (LinearLayout.LayoutParams) holder.topView.getLayoutParams();
                // Weights 2 and 1 give the red bar one of three shares.
                topParam3.weight = 2;
                holder.topView.setLayoutParams(topParam3);
                LinearLayout.LayoutParams bottomParam3 = (LinearLayout.LayoutParams) holder.bottomView.getLayoutParams();
                bottomParam3.weight = 1;
                holder.bottomView.setLayoutParams(bottomParam3);
                holder.bottomView.setBackgroundResource(R.drawable.ic_float_net_red_big);
                break;
        }
        return view;
    }

    protected class FloatBannerViewHolder {
        View topView;
        View bottomView;
    }
}

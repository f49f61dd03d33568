/*
 * Lists account entries by name in rows with an optional delete button. Row taps and delete taps
 * are passed by position to the OnItemActionListener; after a delete tap the adapter re-binds its
 * current list so any change the listener made to that list is redrawn. setItems also lets callers
 * swap in a new list.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
    List<AccountInfo2> items;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    private boolean showDelete;

    public ItemListAdapter(Context context, List<AccountInfo2> items, OnItemActionListener listener, boolean showDelete) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.items != null && this.items.size() > 0) {
            return this.items.get(position);
        }

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.item_listview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Each row shows the entry's getName value.
        holder.nameView.setText(items.get(position).getName());
        if (showDelete) {
            // Set in both branches so a recycled row does not keep the other state.
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The position is captured at bind time; if the listener removes an entry, the remaining
        // rows keep old indexes until the redraw below.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
                // Passes the same list back in, so this only notifies the view; it runs even when
                // no listener is set.
                setItems(items);
            }
        });
        return convertView;
    }

    /**
     * Keeps the given list by reference rather than a copy.
     */
    public void setItems(List<AccountInfo2> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    protected class ItemViewHolder {
        TextView nameView;
        LinearLayout buttonLayout;
        ImageButton deleteButton;
    }
}

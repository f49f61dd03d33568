/*
 * Shows a string array as rows, each with a clickable area and a delete button shown only when
 * showDelete is true. Row taps and delete taps are passed by position to the OnItemActionListener.
 * The array is kept as given and this class has no setter, so rows change only if the caller edits
 * that array and the list is redrawn. Views are reused through StringViewHolder in each row's tag.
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

import com.fenredor.cloudgame.jx3Nostalgic.R;

public class StringArrayAdapter extends BaseAdapter {
    String[] items;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * Fixed at construction for every row.
     */
    private boolean showDelete;

    public StringArrayAdapter(Context context, String[] items, OnItemActionListener listener, boolean showDelete) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // A null or empty array yields zero rows.
        if (this.items != null && this.items.length > 0) {
            return this.items.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the array directly; valid positions run from 0 to length minus 1.
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StringViewHolder holder;
        if (convertView == null) {
            holder = new StringViewHolder();
            convertView = inflater.inflate(R.layout.item_listview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (StringViewHolder) convertView.getTag();
        }

        // The string is shown as is; a null entry gives an empty text.
        holder.nameView.setText(items[position]);
        // Set in both branches since a recycled row keeps its previous visibility.
        if (showDelete) {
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

        // Attached even when hidden; a GONE button gets no taps, so onDeleteClick only fires when
        // showDelete is true.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    protected class StringViewHolder {
        TextView nameView;
        LinearLayout buttonLayout;
        ImageButton deleteButton;
    }
}

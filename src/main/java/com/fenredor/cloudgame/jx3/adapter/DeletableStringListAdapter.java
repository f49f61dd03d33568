/*
 * Backs a list of plain strings, inflating one row per name with an optional delete button. Rows
 * are reused through a holder kept in the view tag. Clicks on the row area and on the delete
 * button go to the listener with the row position. The adapter never changes the list or calls
 * notifyDataSetChanged, so any removal and refresh must happen outside it.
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

import java.util.List;

public class DeletableStringListAdapter extends BaseAdapter {
    List<String> names;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    private boolean showDelete;

    public DeletableStringListAdapter(Context context, List<String> names, OnItemActionListener listener, boolean showDelete) {
        this.names = names;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the list view asks getView for
        // nothing when names is null.
        return (names != null && names.size() > 0) ? names.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Has no null check, unlike getCount, so the position must be below getCount.
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DeletableStringViewHolder holder;
        if (view == null) {
            holder = new DeletableStringViewHolder();
            // With a null parent, the row root's layout attributes are not resolved against the
            // list.
            view = inflater.inflate(R.layout.item_listview, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.deleteArea = (LinearLayout) view.findViewById(R.id.ll_btn);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            holder = (DeletableStringViewHolder) view.getTag();
        }

        holder.nameView.setText(names.get(i));
        // The flag is fixed at construction, so every row shows the same button state.
        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // New listeners are set on each bind so the captured position matches the row a reused
        // view now shows. The area named deleteArea reports an item click, not a delete.
        holder.deleteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(i);
                }
            }
        });
        return view;
    }

    protected class DeletableStringViewHolder {
        TextView nameView;
        LinearLayout deleteArea;
        ImageButton deleteButton;
    }
}

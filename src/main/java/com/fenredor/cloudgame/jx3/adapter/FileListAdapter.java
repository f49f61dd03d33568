/*
 * Lists files by name, each row having a clickable area and a delete button shown only when
 * showDelete is true. Taps on the row and on the delete button are both passed by position to the
 * OnItemActionListener, which carries out any action on the file; the adapter itself never changes
 * its list. Views are reused through FileViewHolder stored in each row's tag.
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

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    List<File> files;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * Fixed at construction, so every row either shows or hides the delete button.
     */
    private boolean showDelete;

    public FileListAdapter(Context context, List<File> files, OnItemActionListener listener, boolean showDelete) {
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (this.files != null && this.files.size() > 0) {
            return this.files.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileViewHolder holder;
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = inflater.inflate(R.layout.item_listview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        // Only File.getName, the last path segment, is shown, so files with the same name in
        // different folders look alike.
        holder.nameView.setText(files.get(position).getName());
        // Visibility is set in both branches because a recycled row keeps its previous state.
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

        // Attached even when the button is hidden; a GONE view receives no taps, so onDeleteClick
        // only fires when showDelete is true.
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

    protected class FileViewHolder{
        TextView nameView;
        LinearLayout buttonLayout;
        ImageButton deleteButton;
    }
}

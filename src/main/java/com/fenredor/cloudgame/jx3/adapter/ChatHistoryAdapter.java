/*
 * Shows stored chat messages as single-text rows and reports the tapped row's position to an
 * OnItemActionListener; only onItemClick is ever called from here. Rows are reused through a
 * holder kept in the view tag, and setMessages swaps the backing list and redraws.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.db.ChatMessage;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {
    List<ChatMessage> messages;

    private LayoutInflater inflater;
    private OnItemActionListener listener;

    public ChatHistoryAdapter(Context context, List<ChatMessage> messages, OnItemActionListener listener) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        if (this.messages != null && this.messages.size() > 0) {
            return this.messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatViewHolder holder;
        if (convertView == null) {
            holder = new ChatViewHolder();
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.chat_history_list_item, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        holder.contentView.setText(messages.get(position).getContent());
        // Re-registered on each bind since a recycled row may have shown another message; the tap
        // reports the position of this bind.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the given list by reference, so later edits to it appear on the next redraw.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        super.notifyDataSetChanged();
    }

    protected class ChatViewHolder {
        TextView contentView;
    }


}

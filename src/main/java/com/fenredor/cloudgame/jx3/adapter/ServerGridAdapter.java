/*
 * Shows servers in a grid, each cell labelled "zone-server" with a status icon picked from the
 * server's status code. Tapping a cell stores its position in selectedPosition, passes the
 * position and its ServerInfo to the OnServerSelectListener, and redraws so only that cell is
 * marked selected. setServers swaps the list and redraws, leaving the selection index as it was.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.ServerInfo;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class ServerGridAdapter extends BaseAdapter {
    private List<ServerInfo> servers;
    private LayoutInflater inflater;
    private OnServerSelectListener listener;

    /**
     * -1 means no cell is selected; public so callers can read or reset it.
     */
    public int selectedPosition = -1;

    public ServerGridAdapter(Context context, List<ServerInfo> servers, OnServerSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells.
        if (this.servers != null && this.servers.size() > 0) {
            return this.servers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ServerViewHolder holder;
        if (convertView == null) {
            holder = new ServerViewHolder();
            convertView = inflater.inflate(R.layout.game_server_operator_grid_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.op_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ServerViewHolder) convertView.getTag();
        }

        final ServerInfo server = this.servers.get(position);
        // Zone "East" with server "One" shows as "East-One".
        holder.nameView.setText(server.getZoneName() + "-" + server.getServerName());

        // status icon by server state
        switch (server.getStatus()) {
            // Only codes 4, 7 and 8 get their own drawables; 5, 6 and every other code use
            // ic_operator_g.
            case 4:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_gray);
                break;
            case 5:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_g);
                break;
            case 6:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_g);
                break;
            case 7:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_y);
                break;
            case 8:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_w);
                break;
            default:
                holder.statusView.setBackgroundResource(R.drawable.ic_operator_g);
                break;

        }

        // The final server captured here is the object bound at this position, so the callback
        // gets it without another lookup.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onServerSelect(position, server);
                }
                notifyDataSetChanged();
            }
        });

        // Set in both branches because a recycled cell may still be marked.
        if (selectedPosition == position) {
            holder.itemLayout.setSelected(true);
        } else {
            holder.itemLayout.setSelected(false);
        }

        return convertView;
    }

    /**
     * selectedPosition is not reset, so after a swap it marks whichever server now sits at that
     * index.
     */
    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
        super.notifyDataSetChanged();
    }

    protected class ServerViewHolder {
        TextView nameView;
        ImageView statusView;
        LinearLayout itemLayout;
    }
}

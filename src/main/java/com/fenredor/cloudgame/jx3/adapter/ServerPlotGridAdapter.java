/*
 * Shows servers in a grid of "zone-server" cells with a status icon, plus a marker image that
 * appears only when the server's plot flag is the string "1". Tapping a cell stores the position
 * in selectedPosition, tells the OnServerSelectListener and redraws so only that cell is marked
 * selected. Cells reuse their views through ServerPlotViewHolder kept in the tag, and setServers
 * swaps the list and redraws without clearing the selection.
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

public class ServerPlotGridAdapter extends BaseAdapter {

    private List<ServerInfo> servers;
    private LayoutInflater inflater;
    private OnServerSelectListener listener;

    /**
     * -1 means no cell is selected; public so callers can read or reset it.
     */
    public int selectedPosition = -1;

    public ServerPlotGridAdapter(Context context, List<ServerInfo> servers, OnServerSelectListener listener) {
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
        final ServerPlotViewHolder holder;
        if (convertView == null) {
            holder = new ServerPlotViewHolder();
            convertView = inflater.inflate(R.layout.new_login_game_server_operator_grid_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.op_grid_item);
            holder.plotView = (ImageView) convertView.findViewById(R.id.iv_item_plot);
            convertView.setTag(holder);
        } else {
            holder = (ServerPlotViewHolder) convertView.getTag();
        }


        // With a null or empty list the cell is returned as inflated, without text, icon, marker
        // or click handler.
        if (null != this.servers && this.servers.size() > 0) {

            final ServerInfo server = this.servers.get(position);
            holder.nameView.setText(server.getZoneName() + "-" + server.getServerName());

            // status icon by server state
            switch (server.getStatus()) {
                // This mapping gives ic_operator_gray to code 3; codes 7 and 8 get their own
                // drawables and 4, 5, 6 and any other code use ic_operator_g.
                case 3:
                    holder.statusView.setBackgroundResource(R.drawable.ic_operator_gray);
                    break;
                case 4:
                    holder.statusView.setBackgroundResource(R.drawable.ic_operator_g);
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
            // The null check comes first so a server without a plot flag hides the marker; only
            // exactly "1" shows it, not "01" or " 1".
            if (server.getPlotFlag() != null && server.getPlotFlag().equals("1")) {
                holder.plotView.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly so a recycled cell does not keep a previous server's marker.
                holder.plotView.setVisibility(View.GONE);
            }

            // Replaced on every bind; the final server and position belong to this bind, so the
            // callback reports the tapped cell.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onServerSelect(position, server);
                    }
                    // Redraw so the old cell loses and the new cell gains the selected state.
                    notifyDataSetChanged();
                }
            });

            // Set in both branches because a recycled cell may still be marked.
            if (selectedPosition == position) {
                holder.itemLayout.setSelected(true);
            } else {
                holder.itemLayout.setSelected(false);
            }
        }
        return convertView;
    }

    /**
     * Stores the list by reference; selectedPosition keeps its index, so it may now mark a
     * different server.
     */
    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
        super.notifyDataSetChanged();
    }

    protected class ServerPlotViewHolder {
        TextView nameView;
        ImageView statusView;
        LinearLayout itemLayout;
        ImageView plotView;
    }
}

/*
 * Fills the login screen's region grid, turning each RegionInfo into a label, a colour-coded
 * latency and a status icon. The label is built from the server group and operator codes and
 * compared with the hosting ActivityNewLogin's regionName. The matching cell becomes
 * selectedPosition, is drawn selected, and sets that activity's status image. Clicks skip the
 * region already chosen and regions in status 3, and report any other choice to the
 * ServerSelectListener. The context must be an ActivityNewLogin, since both binding and clicks
 * cast it.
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
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.ActivityNewLogin;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class GameServerGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ServerSelectListener listener;
    private List<RegionInfo> servers;
    Context context;
    /**
     * -1 means no cell chosen yet. Only binding sets it, when a cell's label matches the
     * activity's region name, and this class never resets it.
     */
    public int selectedPosition = -1;

    public GameServerGridAdapter(Context context, List<RegionInfo> servers, ServerSelectListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return (servers != null && servers.size() > 0) ? servers.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return servers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        GameServerViewHolder holder;
        if (view == null) {
            holder = new GameServerViewHolder();
            view = inflater.inflate(R.layout.new_login_game_server_operator_grid_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.delayView = (TextView) view.findViewById(R.id.tv_delay);
            holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.op_grid_item);
            view.setTag(holder);
        } else {
            holder = (GameServerViewHolder) view.getTag();
        }
        if (servers != null && servers.size() > 0) {
            RegionInfo region = servers.get(i);
            String selectedName = null;
            // Display name is built from the area code followed by the operator name
            if (region.getServerGroupId() != null) {
                // Unknown or missing group codes give an empty prefix, so the label may be just
                // the operator name or empty. For example, group "100" with operator "8" gives
                // "华东移动".
                if (region.getServerGroupId().equals("0")) {
                    selectedName = "华南";
                } else if (region.getServerGroupId().equals("100")) {
                    selectedName = "华东";
                } else if (region.getServerGroupId().equals("200")) {
                    selectedName = "华北";
                } else if (region.getServerGroupId().equals("300")) {
                    selectedName = "华中";
                } else if (region.getServerGroupId().equals("400")) {
                    selectedName = "西南";
                } else if (region.getServerGroupId().equals("500")) {
                    selectedName = "测试";
                } else if (region.getServerGroupId().equals("600")) {
                    selectedName = "专用";
                } else {
                    selectedName = "";
                }
            } else {
                selectedName = "";
            }

            // Operator codes other than 7, 8 and 9 add no suffix.
            if (region.getOperator() != null) {
                if (region.getOperator().equals("7")) {
                    selectedName += "电信";
                } else if (region.getOperator().equals("8")) {
                    selectedName += "移动";
                } else if (region.getOperator().equals("9")) {
                    selectedName += "联通";
                }
            }

            // Group 700 replaces the whole label built above, prefix and suffix alike.
            if (region.getServerGroupId() != null && region.getServerGroupId().equals("700")) {
                selectedName = "上海CJ专区";
            }

            holder.nameView.setText(selectedName);

            // Shows the delay only when it is present, non-empty and not the string "0".
            if (region.getDelay() != null && region.getDelay().length() > 0 && !region.getDelay().equals("0")) {
                holder.delayView.setVisibility(View.VISIBLE);
                holder.delayView.setText(region.getDelay() + "ms");

                // Bands are 0 to 80 green, 81 to 200 yellow, and above 200 or negative red. For
                // example, "150" shows as 150ms in yellow. The delay must be a decimal integer
                // string, since parseInt throws otherwise.
                if (Integer.parseInt(region.getDelay()) >= 0 && Integer.parseInt(region.getDelay()) <= 80)
                    holder.delayView.setTextColor(context.getResources().getColor(R.color.new_text_green));
                else if (Integer.parseInt(region.getDelay()) > 80 && Integer.parseInt(region.getDelay()) <= 200)
                    holder.delayView.setTextColor(context.getResources().getColor(R.color.new_text_yellow));
                else if (Integer.parseInt(region.getDelay()) > 200 || Integer.parseInt(region.getDelay()) < 0)
                    holder.delayView.setTextColor(context.getResources().getColor(R.color.new_text_red));

            } else {
                // Resetting the text means a reused cell carries no old value even while hidden.
                holder.delayView.setText("0ms");
                holder.delayView.setVisibility(View.GONE);
            }


            // Statuses 0, 1 and 2 have their own icons, while 3 and any other value use the gray
            // one.
            switch (region.getStatus()) {
                case 0:
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_operator_g);
                    break;
                case 3:
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_operator_gray);
                    break;
                case 1:
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_operator_y);
                    break;
                case 2:
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_operator_w);
                    break;
                default:
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_operator_gray);
            }

            // Copied to a final local so the anonymous click listener can capture it.
            final String finalSelectedName = selectedName;
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the cell whose label equals the activity's current region name does
                    // nothing.
                    if (finalSelectedName.equals(((ActivityNewLogin) context).regionName)) {
                        return;
                    }
                    // A region in status 3 is rejected with a short toast and no callback, so the
                    // selection is unchanged.
                    if (region.getStatus() == 3) {
                        Toast.makeText(context, "该大区正在维护，请选择其他大区" + "服务器。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Passes the built label as the region name and the group id in the parameter
                    // named serverVisibility. The operator goes as an int, or -1 when it is null
                    // or not a number.
                    if (listener != null)
                        listener.onServerSelected(
                                i,
                                finalSelectedName,
                                region.getDelay(),
                                region.getStatus(),
                                region.getServerGroupId(),
                                parseOperator(region.getOperator()));
                }
            });

            // Runs on every bind, so selectedPosition follows the last bound cell whose label
            // matched. The activity's status image gets the same status-to-icon mapping as the
            // cell.
            if (selectedName.equals(((ActivityNewLogin) context).regionName)) {
                selectedPosition = i;
                switch (region.getStatus()) {
                    case 0:
                        ((ActivityNewLogin) context).netSelectStatusImage.setBackgroundResource(R.drawable.ic_operator_g);
                        break;
                    case 3:
                        ((ActivityNewLogin) context).netSelectStatusImage.setBackgroundResource(R.drawable.ic_operator_gray);
                        break;
                    case 1:
                        ((ActivityNewLogin) context).netSelectStatusImage.setBackgroundResource(R.drawable.ic_operator_y);
                        break;
                    case 2:
                        ((ActivityNewLogin) context).netSelectStatusImage.setBackgroundResource(R.drawable.ic_operator_w);
                        break;
                    default:
                        ((ActivityNewLogin) context).netSelectStatusImage.setBackgroundResource(R.drawable.ic_operator_gray);
                }
            }

            // Setting the state both ways clears a stale highlight on reused cells.
            if (selectedPosition == i) {
                holder.itemLayout.setSelected(true);
            } else {
                holder.itemLayout.setSelected(false);
            }
        }
        return view;
    }

    /**
     * selectedPosition is not reset here and keeps its old value until a bound cell matches the
     * region name again.
     */
    public void setServers(List<RegionInfo> servers) {
        this.servers = servers;
        super.notifyDataSetChanged();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so "8" gives 8 while null or
     * "x" gives -1.
     */
    private static int parseOperator(String operator) {
        try {
            return Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected class GameServerViewHolder {
        TextView nameView;
        TextView delayView;
        ImageView statusIcon;
        LinearLayout itemLayout;

    }
}

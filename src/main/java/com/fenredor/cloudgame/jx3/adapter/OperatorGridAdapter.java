/*
 * Fills a grid of server regions. Each cell shows a label built from the server group and operator
 * codes, a color-coded latency and a status icon. The Context must be an ActivityHome: getView
 * reads its mRegion to find the chosen region, marks that cell selected and copies its status icon
 * onto the activity's mIvChildOpStatus view. A cell click does nothing when it names the current
 * region and is refused with a toast when the status is 3. Otherwise it goes to the
 * ServerSelectListener with the label, delay, status, group id and parsed operator number.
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

import com.fenredor.cloudgame.jx3.ActivityHome;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class OperatorGridAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<RegionInfo> items;
    private ServerSelectListener listener;
    /**
     * Public so callers can read it. Only getView sets it, when a cell's label equals the
     * activity's mRegion; nothing here resets it to -1.
     */
    public int selectedPosition = -1;

    public OperatorGridAdapter(Context ctx, List<RegionInfo> items, ServerSelectListener listener) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (this.items == null || this.items.size() <= 0) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public void setItems(List<RegionInfo> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        OperatorViewHolder vh;
        if (view == null) {
            vh = new OperatorViewHolder();
            // Inflated with no parent, so layout params declared on the XML root are not applied.
            view = this.inflater.inflate(R.layout.operator_grid_item, null);
            vh.nameView = (TextView) view.findViewById(R.id.tv_name);
            vh.delayView = (TextView) view.findViewById(R.id.tv_delay);
            vh.statusView = (ImageView) view.findViewById(R.id.iv_status);
            vh.itemLayout = (LinearLayout) view.findViewById(R.id.op_grid_item);
            view.setTag(vh);
        } else {
            vh = (OperatorViewHolder) view.getTag();
        }
        final RegionInfo item = this.items.get(position);
        // The label starts from the group code, and an unknown or null code leaves it empty. The
        // operator name is then appended, so group 100 with operator 7 yields the two names
        // joined.
        String region = "";
        if (item.getServerGroupId() != null) {
            if (item.getServerGroupId().equals("0")) {//serverGroupId
                region = "华南";
            } else if (item.getServerGroupId().equals("100")) {
                region = "华东";
            } else if (item.getServerGroupId().equals("200")) {
                region = "华北";
            } else if (item.getServerGroupId().equals("300")) {
                region = "华中";
            } else if (item.getServerGroupId().equals("400")) {
                region = "西南";
            } else if (item.getServerGroupId().equals("500")) {
                region = "测试";
            } else if (item.getServerGroupId().equals("600")) {
                region = "专用";
            }
        }
        if (item.getOperator() != null) {
            if (item.getOperator().equals("7")) {//operatorId
                region += "电信";
            } else if (item.getOperator().equals("8")) {
                region += "移动";
            } else if (item.getOperator().equals("9")) {
                region += "联通";
            }
        }
        // Group 700 replaces the whole label, discarding any operator name added above.
        if (item.getServerGroupId() != null && item.getServerGroupId().equals("700")) {
            region = "上海CJ专区";
        }
        // Copied into a final local so the click handler can capture the label.
        final String op_txt = region;
        vh.nameView.setText(region);//serverGroup

        // The delay is a string; null, empty or "0" makes the view INVISIBLE, which still keeps
        // its space in the layout. Otherwise the delay is parsed and colored: 0 to 80 green, 81 to
        // 200 yellow, and above 200 or negative red. For example, 120 is shown in yellow.
        if (item.getDelay() != null && item.getDelay().length() > 0 && !item.getDelay().equals("0")) {
            vh.delayView.setVisibility(View.VISIBLE);
            vh.delayView.setText(item.getDelay() + "ms");//delay
            if (Integer.parseInt(item.getDelay()) >= 0 && Integer.parseInt(item.getDelay()) <= 80) {
                vh.delayView.setTextColor(context.getResources().getColor(R.color.new_text_green));
            } else if (Integer.parseInt(item.getDelay()) > 80 && Integer.parseInt(item.getDelay()) <= 200) {
                vh.delayView.setTextColor(context.getResources().getColor(R.color.new_text_yellow));
            } else if (Integer.parseInt(item.getDelay()) > 200 || Integer.parseInt(item.getDelay()) < 0) {
                vh.delayView.setTextColor(context.getResources().getColor(R.color.new_text_red));
            }
        } else {
            vh.delayView.setText("0ms");
            vh.delayView.setVisibility(View.INVISIBLE);
        }
        // Statuses 0 to 2 each pick their own icon; 3 and any other value share the gray icon.
        switch (item.getStatus()) {//status
            case 0:
                vh.statusView.setBackgroundResource(R.drawable.ic_operator_g);
                break;
            case 1:
                vh.statusView.setBackgroundResource(R.drawable.ic_operator_y);
                break;
            case 2:
                vh.statusView.setBackgroundResource(R.drawable.ic_operator_w);
                break;
            case 3:
                vh.statusView.setBackgroundResource(R.drawable.ic_operator_gray);
                break;
            default:
                vh.statusView.setBackgroundResource(R.drawable.ic_operator_gray);
                break;
        }

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the region the activity already holds does nothing.
                if (op_txt.equals(((ActivityHome)context).mRegion)) {
                    return;
                }
                if (item.getStatus() == 3) {
                    Toast.makeText(context, "该大区正在维护，请选择其他大区服务器。", Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        // The operator string is parsed to an int here, so this path needs a
                        // numeric operator code.
                        listener.onServerSelected(position, op_txt, item.getDelay(), item.getStatus(), item.getServerGroupId(), Integer.parseInt(item.getOperator()));
                    }
                }
            }
        });

        // Selection comes from matching the label against the activity's mRegion, not from clicks,
        // so it follows whatever region the activity holds. The matching cell also refreshes the
        // activity's status icon, using the same mapping as the cell icon.
        if (region.equals(((ActivityHome)context).mRegion)) {
            selectedPosition = position;
            switch (item.getStatus()) {//status
                case 0:
                    ((ActivityHome)context).mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                    break;
                case 1:
                    ((ActivityHome)context).mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                    break;
                case 2:
                    ((ActivityHome)context).mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                    break;
                case 3:
                    ((ActivityHome)context).mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                    break;
                default:
                    ((ActivityHome)context).mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                    break;
            }
        }
        // Applied on every bind so a recycled cell drops a stale selected state.
        if (selectedPosition == position) {
            vh.itemLayout.setSelected(true);
        } else {
            vh.itemLayout.setSelected(false);
        }


        return view;
    }

    protected class OperatorViewHolder {
        TextView nameView;
        TextView delayView;
        ImageView statusView;
        LinearLayout itemLayout;
    }
}

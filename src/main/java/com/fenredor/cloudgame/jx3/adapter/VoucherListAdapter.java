/*
 * Lists vouchers, each with a title, a price condition, an expiry time and an expandable HTML rule
 * text. Tapping the row stores selectedPosition, tells the listener and redraws, so only that row
 * is in the selected state. The rule toggle switches the row between a collapsed 85dp height and
 * an expanded 170dp height that shows the rule text. It notifies the listener only when expanding.
 * Expansion lives in the row's views, not in adapter state.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.Voucher;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
    /**
     * -1 means none is selected; setVouchers keeps the value.
     */
    public int selectedPosition = -1;
    List<Voucher> vouchers;
    private LayoutInflater inflater;
    Context context;
    private OnItemActionListener listener;

    public VoucherListAdapter(Context ctx, List<Voucher> vouchers, OnItemActionListener listener) {
        this.context = ctx;
        this.vouchers = vouchers;
        this.inflater = LayoutInflater.from(ctx);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (vouchers == null || vouchers.size() <= 0) {
            return 0;
        }
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        if (vouchers != null && vouchers.size() > 0) {
            return vouchers.get(position);
        }
        // With no vouchers, the boxed position is returned in place of a voucher.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final VoucherViewHolder vh;
        if (view == null) {
            vh = new VoucherViewHolder();
            view = inflater.inflate(R.layout.voucher_list_item, arg2, false);
            vh.nameView = (TextView)view.findViewById(R.id.tv_price_name);
            vh.priceView = (TextView)view.findViewById(R.id.tv_item_price);
            vh.timeView = (TextView)view.findViewById(R.id.tv_item_time);
            vh.ruleButton = (TextView)view.findViewById(R.id.btn_vouche_user_rule);
            vh.itemLayout = (LinearLayout)view.findViewById(R.id.btn_voucher_item);
            vh.ruleDescView = (TextView)view.findViewById(R.id.tv_rule_des);
            view.setTag(vh);
        } else {
            vh = (VoucherViewHolder) view.getTag();
        }
        Voucher voucher = vouchers.get(position);
        // A discount of exactly 1.0 selects the threshold format, in which both the amount and the
        // threshold are divided by 100 for display.
        if (voucher.getDiscount() != 1.0) { // 非满减券，显示券名
            vh.nameView.setText(voucher.getName());
            vh.priceView.setText("");
        } else { // 满减券,金额显示优惠金额，单位为元
            vh.nameView.setText("￥" + voucher.getPrice() / 100);
            vh.priceView.setText("满" + voucher.getUpPrice() / 100 + "元可用");
        }
        // The end time is treated as epoch milliseconds and formatted to the minute in the
        // device's default time zone.
        Date date = new Date(voucher.getEndEffectTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String sdateString = sdf.format(date);
        vh.timeView.setText("有效期至" + sdateString);

        // Only the rule text is set on bind; its visibility, the row height and the background
        // stay as the row's last toggle left them.
        vh.ruleDescView.setText(Html.fromHtml(voucher.getDescription()));

        vh.ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse when the rule is showing, restoring the 85dp height and the normal
                // background.
                if (vh.ruleDescView != null && vh.ruleDescView.getVisibility() == View.VISIBLE) {
                    vh.ruleDescView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = vh.itemLayout.getLayoutParams();
                    params.height = Utils.dip2px(context, 85.0F);
                    vh.itemLayout.setLayoutParams(params);
                    vh.itemLayout.setBackgroundResource(R.drawable.voucher_item_bg_selector);
                } else {
                    // Expand: set the 170dp height, show the rule and use the expanded background,
                    // then pass this position to the listener.
                    ViewGroup.LayoutParams params = vh.itemLayout.getLayoutParams();
                    params.height = Utils.dip2px(context, 170.0F);
                    vh.itemLayout.setLayoutParams(params);
                    vh.ruleDescView.setVisibility(View.VISIBLE);
                    vh.itemLayout.setBackgroundResource(R.drawable.voucher_item_expand_bg_selector);

                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener runs, so the callback can already read the new
                // selectedPosition.
                selectedPosition = position;

                if (listener != null) {
                    listener.onItemClick(selectedPosition);
                }
                notifyDataSetChanged();
            }
        });
        // Applied on every bind so recycled rows drop a stale selected state.
        if (selectedPosition == position) {
            vh.itemLayout.setSelected(true);
        } else {
            vh.itemLayout.setSelected(false);
        }
        Log.e("test", "mSelect = " + selectedPosition);
        return view;
    }

    protected class VoucherViewHolder {
        TextView nameView;
        TextView priceView;
        TextView timeView;
        TextView ruleButton;
        TextView ruleDescView;
        LinearLayout itemLayout;
    }
}

/*
 * Shows a read-only list of vouchers with each voucher's amount, threshold and expiry date. The
 * rows have no click handling or selection. setVouchers swaps the list and redraws, and a null
 * list yields zero rows.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.Voucher;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoucherSuccessAdapter extends BaseAdapter {
    List<Voucher> vouchers;
    private LayoutInflater inflater;

    public VoucherSuccessAdapter(Context ctx, List<Voucher> vouchers) {
        this.vouchers = vouchers;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
        super.notifyDataSetChanged();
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VoucherSuccessViewHolder vh;
        if (view == null) {
            vh = new VoucherSuccessViewHolder();
            // Inflated against the parent without attaching, so the row keeps the layout params
            // from its XML.
            view = inflater.inflate(R.layout.voucher_success_list_item, parent, false);
            vh.nameView = (TextView)view.findViewById(R.id.tv_price_name);
            vh.priceView = (TextView)view.findViewById(R.id.tv_item_price);
            vh.timeView = (TextView)view.findViewById(R.id.tv_item_time);
            view.setTag(vh);
        } else {
            vh = (VoucherSuccessViewHolder) view.getTag();
        }
        Voucher voucher = vouchers.get(position);
        // Amounts are stored values divided by 100. Unlike VoucherListAdapter, every voucher here
        // uses the threshold format whatever its discount.
        vh.nameView.setText("￥" + voucher.getPrice() / 100);
        vh.priceView.setText("满" + voucher.getUpPrice() / 100 + "元可用");
        // The expiry is formatted to the day only, in the device's default time zone.
        Date date = new Date(voucher.getEndEffectTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String sdateString = sdf.format(date);
        vh.timeView.setText("有效期至" + sdateString);
        return view;
    }

    protected class VoucherSuccessViewHolder {
        TextView nameView;
        TextView priceView;
        TextView timeView;
    }
}

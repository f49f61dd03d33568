/*
 * Lists recharge products, showing the purchase count, price, total points and bonus points of
 * each row. A row tap forwards its position to the OnItemActionListener. The style flag chosen at
 * construction picks the look: 0 uses the first background selector with a red price, and any
 * other value uses the second with a green price. setProducts replaces the list and redraws.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class RechargeProductAdapter extends BaseAdapter {
    Context context;
    List<RechargeProduct> products;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * 0 selects the first look; every other value selects the second.
     */
    private int style;

    public RechargeProductAdapter(Context ctx, List<RechargeProduct> products, OnItemActionListener listener, int style) {
        this.context = ctx;
        this.products = products;
        this.inflater = LayoutInflater.from(ctx);
        this.listener = listener;
        this.style = style;
    }

    @Override
    public int getCount() {
        if (products == null || products.size() <= 0) {
            return 0;
        }
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        if (products != null && products.size() > 0) {
            return products.get(position);
        }
        // With no products, the boxed position is returned in place of a product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    public void setProducts(List<RechargeProduct> products) {
        this.products = products;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        RechargeViewHolder vh;
        if (view == null) {
            vh = new RechargeViewHolder();
            view = inflater.inflate(R.layout.recharge_product_list_item_layout, arg2, false);
            vh.payNumView = (TextView)view.findViewById(R.id.tv_paynum);
            vh.priceView = (TextView)view.findViewById(R.id.tv_price);
            vh.quantityView = (TextView)view.findViewById(R.id.tv_quantity);
            vh.presentView = (TextView)view.findViewById(R.id.tv_present);
            vh.itemLayout = (LinearLayout)view.findViewById(R.id.ll_item);
            view.setTag(vh);
        } else {
            vh = (RechargeViewHolder)view.getTag();
        }
        RechargeProduct product = products.get(position);
        vh.payNumView.setText(product.getPayNum() + "/" + product.getPayLimit());
        // The stored price is divided by 100 before the currency suffix is appended.
        vh.priceView.setText((product.getPrice()/100) + "元");
        vh.quantityView.setText("共" + product.getTotalNum() + "点");
        // A bonus of zero or less leaves the field blank, which also clears text left by a
        // recycled row.
        if (product.getPresent() > 0) {
            vh.presentView.setText("额外赠送" + product.getPresent() + "点");
        } else {
            vh.presentView.setText("");
        }
        // A non-zero delete flag disables the row.
        if (product.getDeleteFlag() == 0) {
            vh.itemLayout.setEnabled(true);
        } else {
            vh.itemLayout.setEnabled(false);
        }
        if (style == 0) {
            vh.itemLayout.setBackgroundResource(R.drawable.recharge_list_item_btn_selector);
            vh.priceView.setTextColor(context.getResources().getColor(R.color.text_color_red));
        } else {
            vh.itemLayout.setBackgroundResource(R.drawable.recharge_list_item_btn_selector2);
            vh.priceView.setTextColor(context.getResources().getColor(R.color.text_green));
        }
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a listener must be supplied whenever rows can be
                // tapped.
                listener.onItemClick(position);
            }
        });
        return view;
    }

    protected class RechargeViewHolder {
        TextView payNumView;
        TextView priceView;
        TextView quantityView;
        TextView presentView;
        LinearLayout itemLayout;
    }
}

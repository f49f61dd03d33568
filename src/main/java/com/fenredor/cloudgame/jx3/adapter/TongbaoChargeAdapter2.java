/*
 * Shows charge options, each as a price button with a description, and keeps one selected
 * position. The mode changes rendering: in mode 2 a non-zero bonus is appended to the description
 * in minutes, and in mode 6 the last row is hidden. Tapping either the button or the row layout
 * reports the position to the listener, stores it as selectedPosition and redraws, so only that
 * row's button is in the selected state. updateItems swaps the list and mode, and clearSelection
 * resets the selection to -1.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class TongbaoChargeAdapter2 extends BaseAdapter {
    public OnItemActionListener listener;
    List<RechargeProduct> products;
    /**
     * Defaults to 6, but the constructor always overwrites it.
     */
    private int mode = 6;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected; updateItems keeps the old value.
     */
    public int selectedPosition = -1;//选择的位置

    public TongbaoChargeAdapter2(Context context, List<RechargeProduct> products, OnItemActionListener listener, int mode) {
        this.products = products;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mode = mode;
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


    public void updateItems(List<RechargeProduct> products, int mode) {
        this.products = products;
        this.mode = mode;
        super.notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        TongbaoViewHolder vh;
        if (view == null) {
            vh = new TongbaoViewHolder();
            view = this.inflater.inflate(R.layout.tongbao_charge_item, arg2, false);
            vh.chargeButton = (Button)view.findViewById(R.id.btn_click_item);
            vh.descView = (TextView)view.findViewById(R.id.tv_desc);
            vh.itemLayout = (LinearLayout)view.findViewById(R.id.ll_item);
            view.setTag(vh);
        } else {
            vh = (TongbaoViewHolder)view.getTag();
        }
        RechargeProduct product = this.products.get(position);
        // The price is shown as stored, without the division by 100 used by the other product
        // adapters.
        vh.chargeButton.setText(product.getPrice() + "元");
        if (mode == 2 && product.getPresent() != 0) {
            vh.descView.setText(product.getDescription() + "\n含赠" + product.getPresent() + "分钟");
        } else {
            vh.descView.setText(product.getDescription());
        }
        // 模式6下隐藏最后一项
        if (mode == 6 && position == products.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            // Set back to visible so a recycled view hidden as the last row reappears at another
            // position.
            view.setVisibility(View.VISIBLE);
        }
        // The button and the row layout run the same steps, so both act as one tap target. The
        // listener is called without a null check.
        vh.chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
                selectedPosition = position;
                notifyDataSetChanged();
                if (mode != 6 || position != products.size() - 1) {
                    notifyDataSetChanged();
                }
            }
        });
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
                selectedPosition = position;
                notifyDataSetChanged();
                if (mode != 6 || position != products.size() - 1) {
                    notifyDataSetChanged();
                }
            }
        });
        // The selected state goes on the button, not on the row layout.
        if(selectedPosition == position)
        {
            vh.chargeButton.setSelected(true);
        } else {
            vh.chargeButton.setSelected(false);
        }
        return view;
    }

    protected class TongbaoViewHolder {
        Button chargeButton;
        TextView descView;
        LinearLayout itemLayout;
    }
}

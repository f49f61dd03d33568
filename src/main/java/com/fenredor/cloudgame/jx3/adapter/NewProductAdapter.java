/*
 * Backs a list of recharge products for an AdapterView and tracks one selected row. getView fills
 * each recycled row from its product and splits the description into a quantity line and an HTML
 * bonus line. It wires two clicks: tapping the row records selectedPosition and calls
 * notifyDataSetChanged, so every visible row redraws and only the selected row shows its buy
 * button. Tapping that button reports the position to the OnItemActionListener. setProducts swaps
 * the list and triggers the same redraw.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class NewProductAdapter extends BaseAdapter {
    /**
     * Row data; a null or empty list makes getCount report zero rows.
     */
    List<RechargeProduct> products;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * Index of the row whose buy button is shown; -1 means nothing is selected. setProducts does
     * not reset it, so a new list keeps the old index.
     */
    private int selectedPosition = -1;

    public NewProductAdapter(Context ctx, List<RechargeProduct> products, OnItemActionListener listener, int style) {
        this.products = products;
        this.inflater = LayoutInflater.from(ctx);
        this.listener = listener;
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
        // With no products, the boxed position itself is returned in place of a product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setProducts(List<RechargeProduct> products) {
        this.products = products;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final NewProductViewHolder vh;
        // A recycled row already carries its holder as a tag, so findViewById runs only when a row
        // is first inflated.
        if (view == null) {
            vh = new NewProductViewHolder();
            view = inflater.inflate(R.layout.new_yundian_list_item, arg2, false);
            vh.payNumView = (TextView)view.findViewById(R.id.tv_new_pay_num);
            vh.priceView = (TextView)view.findViewById(R.id.tv_new_price);
            vh.quantityView = (TextView)view.findViewById(R.id.tv_new_quantity);
            vh.presentView = (TextView)view.findViewById(R.id.tv_new_present);
            vh.itemLayout = (RelativeLayout)view.findViewById(R.id.new_ll_item);
            vh.buyButton = (Button)view.findViewById(R.id.btn_new_buy);
            view.setTag(vh);
        } else {
            vh = (NewProductViewHolder)view.getTag();
        }
        RechargeProduct product = products.get(position);
        // Shows the purchase count against the limit, for example 3 of a limit of 5 appears as
        // 3/5.
        vh.payNumView.setText(product.getPayNum() + "/" + product.getPayLimit());
        vh.priceView.setText((product.getPrice()/100) + "元");
        String desc = product.getDescription();
        // The description packs two parts separated by ';;;'. For example 'A;;;<b>B</b>' gives
        // quantity text A and bonus text B rendered from HTML. A missing or empty part clears its
        // field, so a recycled row does not keep an earlier product's text.
        String descs[] = desc.split(";;;");
        if (descs.length > 0 && descs[0] != null && descs[0].length() > 0) {
            vh.quantityView.setText(descs[0]);
        } else {
            vh.quantityView.setText("");
        }
        if (descs.length >= 2 && descs[1] != null && descs[1].length() > 0) {
            vh.presentView.setText(Html.fromHtml(descs[1]));
        } else {
            vh.presentView.setText("");
        }
        // Rows with a non-zero delete flag are disabled.
        if (product.getDeleteFlag() == 0) {
            vh.itemLayout.setEnabled(true);
        } else {
            vh.itemLayout.setEnabled(false);
        }
        // Listeners are reattached on every bind because a recycled row is reused for a different
        // position.
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.buyButton.setVisibility(View.VISIBLE);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        vh.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
        // The redraw triggered by a row click lands here and decides button visibility. The button
        // shows only on the selected row and is hidden on all others.
        if (selectedPosition == position) {
            vh.itemLayout.setSelected(true);
            vh.buyButton.setVisibility(View.VISIBLE);
        } else {
            vh.itemLayout.setSelected(false);
            vh.buyButton.setVisibility(View.GONE);
        }
        return view;
    }

    protected class NewProductViewHolder {
        TextView payNumView;
        TextView priceView;
        TextView quantityView;
        TextView presentView;
        RelativeLayout itemLayout;
        Button buyButton;
    }
}

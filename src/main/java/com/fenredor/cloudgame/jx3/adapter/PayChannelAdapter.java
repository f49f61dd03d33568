/*
 * Narrows NewProductAdapter to a fixed last constructor argument and gives it a setItems name for
 * swapping the whole list of rows.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;

import com.fenredor.cloudgame.jx3.model.RechargeProduct;

import java.util.List;

/**
 * The in-game recharge's 云点 tiers (RechargeDialog): NewProductAdapter's rows, one picked at a time,
 * the pick read back by the dialog's pay buttons.
 */
public class PayChannelAdapter extends NewProductAdapter {

    public PayChannelAdapter(Context context, List<RechargeProduct> items, OnItemActionListener listener) {
        // The trailing 0 goes straight to NewProductAdapter, which decides what it means.
        super(context, items, listener, 0);
    }

    /**
     * Replaces every row at once through the parent's setProducts.
     */
    public void setItems(List<RechargeProduct> items) {
        setProducts(items);
    }
}

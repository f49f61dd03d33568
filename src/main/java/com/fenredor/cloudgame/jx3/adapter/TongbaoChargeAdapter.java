/*
 * Lists recharge products as price buttons, tracks one chosen row in selectedPosition and reports
 * each choice to the listener by position. In mode 2 a non-zero present adds a bonus-minutes line.
 * In mode 6 the last row becomes a free amount field whose typed number is stored on that product
 * through setPayNum. Clicks and typed amounts mark the row selected and usually redraw the list,
 * except for button or container clicks on the mode 6 input row. clearSelection returns to no
 * selection.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class TongbaoChargeAdapter extends BaseAdapter {
    List<RechargeProduct> items;
    private LayoutInflater inflater;
    /**
     * Must be non-null before any click or typed amount, since every handler calls it without a
     * check.
     */
    public OnItemActionListener listener;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    /**
     * Only modes 2 and 6 change behaviour here, and the constructor always replaces this default.
     */
    private int mode = 6;

    public TongbaoChargeAdapter(Context context, List<RechargeProduct> items, OnItemActionListener listener, int mode) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With no items, it returns the position as a boxed Integer instead of a product.
        if (items != null && items.size() > 0)
            return items.get(i);
        else
            return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TongbaoChargeViewHolder holder;
        if (view == null) {
            holder = new TongbaoChargeViewHolder();
            // Inflating against the parent with attachToRoot false keeps the row root's layout
            // params from the XML.
            view = inflater.inflate(R.layout.new_login_tongbao_charge_item, viewGroup, false);
            holder.itemButton = (Button) view.findViewById(R.id.btn_click_item);
            holder.itemContainer = (FrameLayout) view.findViewById(R.id.ll_item);
            holder.amountInput = (EditText) view.findViewById(R.id.ed_money);
            holder.descView = (TextView) view.findViewById(R.id.tv_desc);
            holder.arrowView = (ImageView) view.findViewById(R.id.iv_tongbao_arrow);
            view.setTag(holder);
        } else {
            holder = (TongbaoChargeViewHolder) view.getTag();
        }
        if (items != null && items.size() > 0) {
            final RechargeProduct item = items.get(position);
            // For example, a description "X" with present 30 shows "X\n含赠30分钟".
            if (mode == 2 && item.getPresent() != 0)
                holder.descView.setText(item.getDescription() + "\n含赠" + item.getPresent() + "分钟");
            else
                holder.descView.setText(item.getDescription());

            // In mode 6 the last item is a free amount input
            if (mode == 6 && position == items.size() - 1) {
                // Overwrites the description set just above, so this row never shows the product's
                // own description.
                holder.descView.setText("10的倍数,最多允30000");
            }
            holder.itemButton.setText(item.getPrice() + "元");
            // The input row hides the button and arrow and shows the EditText. Other rows do the
            // reverse, and the selection block below decides their arrow.
            if (mode == 6 && position == items.size() - 1) {
                holder.itemButton.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                holder.amountInput.setVisibility(View.VISIBLE);
            } else {
                holder.itemButton.setVisibility(View.VISIBLE);
                holder.amountInput.setVisibility(View.GONE);
            }
            // Button and container clicks behave identically. For the mode 6 input row they update
            // the selection without redrawing.
            holder.itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                    selectedPosition = position;

                    if (mode != 6 || position != items.size() - 1)
                        notifyDataSetChanged();
                }
            });
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                    selectedPosition = position;

                    if (mode != 6 || position != items.size() - 1)
                        notifyDataSetChanged();
                }
            });
            // A selected ordinary row shows a selected button and the arrow. The input row keeps
            // its typed text only while selected and is emptied once another row is selected.
            if (selectedPosition == position) {
                if (mode == 6 && position == items.size() - 1) {
                    holder.itemButton.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.GONE);
                } else {
                    holder.itemButton.setVisibility(View.VISIBLE);
                    holder.itemButton.setSelected(true);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.amountInput.setText("");
                }
            } else {
                if (mode == 6 && position == items.size() - 1) {
                    holder.itemButton.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.amountInput.setText("");
                } else {
                    holder.itemButton.setVisibility(View.VISIBLE);
                    holder.itemButton.setSelected(false);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.amountInput.setText("");
                }
            }
            // Dropping the previous bind's watcher means a reused EditText writes only to the
            // product it now shows.
            if (holder.amountWatcher != null)
                holder.amountInput.removeTextChangedListener(holder.amountWatcher);
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Non-empty text is parsed into the pay amount and selects this row, while
                    // empty text stores -1. For example, typing "5" then "0" calls setPayNum(5)
                    // and then setPayNum(50). The text must be digits for parseInt.
                    String inputString = editable.toString();
                    if (inputString != null && inputString.length() > 0) {
                        item.setPayNum(Integer.parseInt(inputString));
                        listener.onItemClick(position);
                        selectedPosition = position;
                        // The row is already marked selected before this redraw, so its typed text
                        // is not cleared on rebind.
                        notifyDataSetChanged();
                    } else
                        item.setPayNum(-1);
                }
            };
            holder.amountInput.addTextChangedListener(holder.amountWatcher);
            holder.amountInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    /**
     * List and mode change together because mode decides which row is the input row. Use
     * clearSelection to reset selectedPosition, since this does not.
     */
    public void setItems(List<RechargeProduct> items, int mode) {
        this.items = items;
        this.mode = mode;
        super.notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    protected class TongbaoChargeViewHolder {
        Button itemButton;
        EditText amountInput;
        FrameLayout itemContainer;
        TextView descView;
        ImageView arrowView;
        TextWatcher amountWatcher;
    }
}

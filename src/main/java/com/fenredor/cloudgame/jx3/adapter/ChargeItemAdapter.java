/*
 * Binds recharge products into list rows by splitting each product's description on ";;;" and
 * placing the pieces in the name, price, note and count views, with the mapping chosen by
 * layoutType. getView reuses inflated rows through ChargeViewHolder and enables the buy button
 * from the product's delete flag. For products that can be bought, a tap hides a panel on the host
 * screen, records the row in selectedPosition, tells the OnItemActionListener and redraws so only
 * that row shows as selected. updateItems replaces the list and the layout mode together.
 */
package com.fenredor.cloudgame.jx3.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.ActivityNewLogin;
import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.List;

public class ChargeItemAdapter extends BaseAdapter {
    Context context;
    List<RechargeProduct> items;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    private int pageType;
    private int layoutType;

    /**
     * Row whose buy button is drawn as selected, with -1 meaning none; written by the buy click
     * handler and read on every getView, so after the redraw at most one row is marked.
     */
    public int selectedPosition = -1;

    public ChargeItemAdapter(Context context, List<RechargeProduct> items, OnItemActionListener listener, int pageType, int layoutType) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pageType = pageType;
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list never asks getView for a row in
        // that case.
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.items != null && this.items.size() > 0) {
            return this.items.get(position);
        }

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChargeViewHolder holder;
        if (convertView == null) {
            holder = new ChargeViewHolder();
            convertView = inflater.inflate(R.layout.month_charge_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_item_price);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_item_count);
            holder.buttonView = (RelativeLayout) convertView.findViewById(R.id.btn_month_charge_item);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_item_des);
            convertView.setTag(holder);
        } else {
            holder = (ChargeViewHolder) convertView.getTag();
        }

        RechargeProduct item = items.get(position);
        // String.split drops trailing empty fields, so "A;;;B;;;;;;" yields just two entries;
        // every read below therefore checks the array length first, and a missing or empty field
        // blanks its view so a recycled row keeps none of its old text.
        String firstTaskDesc = item.getDescription();
        // description fields are separated by ";;;"
        String[] firstDesc = firstTaskDesc.split(";;;");

        // Layout 8 maps field 0 to the name, 1 to the price, 2 to the note wrapped in parentheses
        // and 4 to the count parsed as HTML; for "Gold;;;30;;;bonus;;;x;;;<b>2</b>" the note reads
        // "(bonus)", the count shows a bold 2 and field 3 is not shown.
        if (layoutType == 8) {
            if (firstDesc.length > 0 && null != firstDesc[0] && firstDesc[0].length() > 0) {
                holder.nameView.setText(firstDesc[0]);
            } else {
                holder.nameView.setText("");
            }
            if (firstDesc.length >= 2 && null != firstDesc[1] && firstDesc[1].length() > 0) {
                holder.priceView.setText(firstDesc[1]);
            } else {
                holder.priceView.setText("");
            }
            if (firstDesc.length >= 3 && null != firstDesc[2] && firstDesc[2].length() > 0) {
                holder.descView.setText(String.format("(%s)", firstDesc[2]));
            } else {
                holder.descView.setText("");
            }
            if (firstDesc.length >= 5 && null != firstDesc[4] && firstDesc[4].length() > 0) {
                holder.countView.setText(Html.fromHtml(firstDesc[4]));
            } else {
                holder.countView.setText("");
            }
        } else {
            // Other layouts put the product price divided by 100, plus a unit suffix, in the name
            // view and then map description fields 0, 1 and 3 to the price, note and count views.
            holder.nameView.setText(item.getPrice() / 100 + "元");

            if (firstDesc.length > 0 && null != firstDesc[0] && firstDesc[0].length() > 0) {
                holder.priceView.setText(firstDesc[0]);
            } else {
                holder.priceView.setText("");
            }
            if (firstDesc.length >= 2 && null != firstDesc[1] && firstDesc[1].length() > 0) {
                holder.descView.setText(firstDesc[1]);
            } else {
                holder.descView.setText("");
            }
            // Only this branch forces the count view visible; layout 8 leaves its visibility as
            // the recycled row had it.
            holder.countView.setVisibility(View.VISIBLE);
            if (firstDesc.length >= 4 && null != firstDesc[3] && firstDesc[3].length() > 0) {
                holder.countView.setText(Html.fromHtml(firstDesc[3]));
            } else {
                holder.countView.setText("");
            }
        }

        // Any delete flag other than 0 disables the row's button.
        if (item.getDeleteFlag() == 0) {
            holder.buttonView.setEnabled(true);
        } else {
            holder.buttonView.setEnabled(false);
        }
        // The click handler is replaced on every bind because rows are recycled; each anonymous
        // class captures the position of the current bind.
        if (item.getCanBuy() == 1) {
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The casts require the context to be a Game when pageType is 1 and an
                    // ActivityNewLogin otherwise, or they throw; a visible panel is hidden before
                    // the selection moves.
                    if (pageType == 1) {
                        if (((Game) context).mGameRechargeDialogView.kabaoLayout.getVisibility() == View.VISIBLE) {
                            ((Game) context).mGameRechargeDialogView.kabaoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (((ActivityNewLogin) context).couponPanel.getVisibility() == View.VISIBLE) {
                            ((ActivityNewLogin) context).couponPanel.setVisibility(View.GONE);
                        }
                    }
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    // Redraw so the previously selected row loses its selected state and this row
                    // gains it.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps reported by Utils.isFastDoubleClick2 are dropped so toasts
                    // do not pile up.
                    if (Utils.isFastDoubleClick2()) {
                        return;
                    }
                    Toast.makeText(context, "暂未开启售卖！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Selected state is set in both branches because a recycled row may still carry another
        // row's state.
        if (selectedPosition == position) {
            holder.buttonView.setSelected(true);
        } else {
            holder.buttonView.setSelected(false);
        }
        return convertView;
    }

    /**
     * List and layout mode change in one step because layoutType decides how every description is
     * mapped; selectedPosition is kept, so it now marks whatever sits at the same index.
     */
    public void updateItems(List<RechargeProduct> items, int layoutType) {
        this.items = items;
        this.layoutType = layoutType;
        super.notifyDataSetChanged();
    }

    /**
     * Holds a row's views in its tag so findViewById runs only when a row is first inflated.
     */
    protected class ChargeViewHolder {
        TextView nameView;
        TextView priceView;
        TextView descView;
        TextView countView;
        RelativeLayout buttonView;
    }
}

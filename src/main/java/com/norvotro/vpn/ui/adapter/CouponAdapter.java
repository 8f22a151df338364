/*
 * Extends ItemListAdapter for coupon rows. Binding reads selectedIds, and the same context answers
 * both the usability check and the choice. setSelectedIds is therefore what redraws the ticks
 * after a choice.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.vpn.ui.listener.CouponListener;
import com.norvotro.zldl.R;

import java.util.Arrays;

/**
 * The coupons, those chosen before ticked; a tap hands the coupon to the context, which must be a
 * CouponListener, or "-101" when it can't be used.
 */
public class CouponAdapter extends ItemListAdapter {

    private final CouponListener listener;
    /**
     * Empty at the start, so split gives one empty token and no coupon with a real id is ticked. A
     * null value would throw when a row is bound.
     */
    private String selectedIds = "";

    public CouponAdapter(Context context) {
        super(context, R.layout.item_coupon);
        listener = (CouponListener) context;
    }

    /**
     * The ids are separated by commas.
     */
    public void setSelectedIds(String ids) {
        selectedIds = ids;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PayItemModel item = items.get(position);
        CheckBox view = (CheckBox) holder.itemView;
        // A whole price still prints with a decimal: 5 shows as ￥5.0.
        view.setText("优惠劵 ￥" + item.price);
        // Tokens must match goodsId exactly: "3,7" ticks ids 3 and 7 but not 37, and "3, 7" misses
        // 7 because of the space.
        view.setChecked(Arrays.asList(selectedIds.split(",")).contains(item.goodsId));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.canUseDiscount(item.price)) {
                    listener.onCouponSelected(item.goodsId, item.price);
                } else {
                    listener.onCouponSelected("-101", 0);
                }
            }
        });
    }
}

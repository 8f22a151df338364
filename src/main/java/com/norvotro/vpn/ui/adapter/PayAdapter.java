/*
 * Shows each package row as a TextView and hands the tapped row object to the context. The
 * constructor casts that context to PackageListener and throws ClassCastException if it is
 * anything else.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.vpn.ui.listener.PackageListener;
import com.norvotro.zldl.R;

/**
 * The packages; a tap hands the package to the context, which must be a PackageListener.
 */
public class PayAdapter extends ItemListAdapter {

    private final PackageListener listener;

    public PayAdapter(Context context) {
        super(context, R.layout.item_pay);
        listener = (PackageListener) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PayItemModel item = items.get(position);
        TextView view = (TextView) holder.itemView;
        // Example: goodsName "Month" and price 30 give "Month    ￥30.0", with four spaces between
        // them.
        view.setText(item.goodsName + "    ￥" + item.price);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is the row bound at this point, and each bind replaces the listener on a
                // recycled view.
                listener.onPackageSelected(item);
            }
        });
    }
}

/*
 * Keeps PayItemModel rows in one list, notifies RecyclerView after every change, and inflates the
 * same layout for every row. Subclasses supply only onBindViewHolder and read items by position.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvotro.vpn.ui.enumeration.PayItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The item list that PayAdapter and CouponAdapter share, each item shown in one view of
 * itemLayoutId.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final List<PayItemModel> items = new ArrayList<>();
    private final int itemLayoutId;

    protected ItemListAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Keeps a copy, so later changes to the given collection don't show.
     */
    public void setDataList(Collection<PayItemModel> list) {
        items.clear();
        // Clearing and then adding gives a single refresh through addAll. A null collection throws
        // after the clear, which leaves the list empty.
        addAll(list);
    }

    public void addAll(Collection<PayItemModel> list) {
        // Appends without checking for duplicates, so the same row added twice shows twice.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. false leaves attaching to
        // RecyclerView, while parent still supplies the layout params.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false)) {
        };
    }
}

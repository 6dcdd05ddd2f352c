/*
 * Raw-typed adapter for the user's order list that creates an OrderListViewHolder for each row,
 * whatever the view type.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.OrderListViewHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 我的订单列表adapter
 */

public class OrderListAdapter extends HeaderFooterAdapter {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // No adapter reference is passed; the holder needs only the order it binds.
        return new OrderListViewHolder(parent);
    }
}

/*
 * Adapter for the goods of one order; its only job is to create an OrderGoodsViewHolder for every
 * row.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.OrderGoodsViewHolder;
import com.android.senba.restful.resultdata.OrderInfoResultData;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 订单详情商品adapter
 */

public class OrderGoodsAdapter extends HeaderFooterAdapter<OrderInfoResultData.Goods> {


    public OrderGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets no adapter reference, so it binds from the goods object alone.
        return new OrderGoodsViewHolder(parent);
    }
}

/*
 * Binds one order in the user's order list: picture, name, price with an optional struck-through
 * original price, time, order number and status text. The two action buttons never show together:
 * an unpaid order (status "0") offers payment, while any other order with a goods id offers a
 * details link. Payment reopens the order-creation screen for this order's sn, and details opens a
 * screen chosen by goods type.
 */
package com.android.senba.adapter.list.holder;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.shop.CreateOrderActivity;
import com.android.senba.activity.usercenter.OrderDetailMonthActivity;
import com.android.senba.activity.usercenter.OrderDetailPlayThingActivity;
import com.android.senba.restful.resultdata.OrderListResultData;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 我的订单 ViewHolder
 */

public class OrderListViewHolder extends BaseRecyclerHolder<OrderListResultData> {
    private TextView orderTime;
    private TextView orderNo;
    private SimpleDraweeView goodsPic;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView originalPrice;
    private TextView orderState;
    private ImageView payButton, detailButton;
    private LinearLayout originalPriceLayout;

    public OrderListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_my_orders);
    }

    @Override
    protected void initViews() {
        orderTime = (TextView) findView(R.id.tv_order_time);
        orderNo = (TextView) findView(R.id.tv_order_no);
        goodsPic = (SimpleDraweeView) findView(R.id.iv_good_pic);
        goodsName = (TextView) findView(R.id.tv_good_name);
        goodsPrice = (TextView) findView(R.id.tv_good_price);
        originalPrice = (TextView) findView(R.id.tv_good_original_price);
        originalPriceLayout = (LinearLayout) findView(R.id.layout_good_original);
        orderState = (TextView) findView(R.id.tv_order_state);
        payButton = (ImageView) findView(R.id.btn_order_pay);
        detailButton = (ImageView) findView(R.id.btn_order_detail);
    }

    @Override
    public void bindData(final OrderListResultData order) {
        loadImageWithIndex(order.getGoodsPic(), goodsPic, R.drawable.good_year);
        goodsName.setText(order.getGoodsName());
        // Price, time and number are inserted into format strings from resources, so the
        // surrounding wording lives in the string files.
        goodsPrice.setText(getContext().getString(R.string.my_orders_price, order.getPrice()));
        // When there is no original price its whole row is hidden; otherwise the value is shown
        // with a strike-through.
        if (TextUtils.isEmpty(order.getOriginalPrice())) {
            originalPriceLayout.setVisibility(View.GONE);
        } else {
            originalPriceLayout.setVisibility(View.VISIBLE);
            originalPrice.setText(order.getOriginalPrice());
            originalPrice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG));
        }
        orderTime.setText(getContext().getString(R.string.my_orders_time, order.getTime()));
        orderNo.setText(getContext().getString(R.string.my_orders_no, order.getSn()));
        orderState.setText(order.getStatusName());
        // With an empty status, or a non-zero status and empty goodsId, both buttons are hidden.
        payButton.setVisibility(View.GONE);
        // Both buttons are hidden first because holders are recycled and a previous order may have
        // left one visible.
        detailButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(order.getStatus())) {
            // Example: status "0" shows only pay; status "1" with goodsId "12" shows only details.
            if (order.getStatus().equals("0")) {  //未支付 , 显示待支付按钮
                payButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(order.getGoodsId())) {  //有goodsId ，显示详情按钮
                payButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);
            }
        }

        // Both listeners are set on every bind even when their button is hidden, and each captures
        // the order now shown.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                // The order's sn travels under the key orderId, along with entryType "orderList".
                intent.putExtra("orderId", order.getSn());
                intent.putExtra("entryType", "orderList");
                getContext().startActivity(intent);
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goods types "1" and "3" share the month-order detail screen, "2" opens the toy
                // detail screen, and any other type makes the tap do nothing; both screens receive
                // the order's sn under the key sn.
                if (order.getGoodsType().equals("1") || order.getGoodsType().equals("3")) {  //月子榜
                    Intent intent = new Intent(getContext(), OrderDetailMonthActivity.class);
                    intent.putExtra("sn", order.getSn());
                    getContext().startActivity(intent);
                } else if (order.getGoodsType().equals("2")) {   //玩具
                    Intent intent = new Intent(getContext(), OrderDetailPlayThingActivity.class);
                    intent.putExtra("sn", order.getSn());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}

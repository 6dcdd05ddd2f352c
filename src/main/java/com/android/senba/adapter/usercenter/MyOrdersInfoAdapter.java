/*
 * Binds each order summary to a row showing picture, name, current and struck-through original
 * price, time, order number and status label, with at most one action button. Status "0" shows the
 * pay button, which opens the order creation screen with the order number and then finishes the
 * hosting activity. Any other status shows the detail button, but only when a goods id exists;
 * that button opens the order detail screen keyed by the order number. Rows are disabled, so only
 * the buttons react to taps.
 */
package com.android.senba.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.shop.CreateOrderActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.activity.usercenter.OrderDetailActivity;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.restful.resultdata.OrderListResultData;
import com.android.senba.utils.SenBaImageLoader;

public class MyOrdersInfoAdapter extends SimpleBaseAdapter<OrderListResultData> {

    public MyOrdersInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is final so that the click listeners created below can capture this row's order.
        final OrderListResultData model = mList.get(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = getInflater().inflate(R.layout.item_my_orders,null);
            viewHolder = new ViewHolder();
            viewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            viewHolder.goodPic = (ImageView) convertView.findViewById(R.id.iv_good_pic);
            viewHolder.goodName = (TextView) convertView.findViewById(R.id.tv_good_name);
            viewHolder.goodPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            viewHolder.goodOriginalPrice = (TextView) convertView.findViewById(R.id.tv_good_original_price);
            viewHolder.orderState = (TextView) convertView.findViewById(R.id.tv_order_state);
            viewHolder.payBtn = (ImageView) convertView.findViewById(R.id.btn_order_pay);
            viewHolder.detailBtn = (ImageView) convertView.findViewById(R.id.btn_order_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A load is started only for a non-empty picture address, and the good_year drawable is
        // passed with it.
        if (!TextUtils.isEmpty(model.getGoodsPic())) {
            SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(model.getGoodsPic(),
                    viewHolder.goodPic, R.drawable.good_year);
        }
        viewHolder.goodName.setText(model.getGoodsName());
        // Price, time and order number are each placed into a string resource as its format
        // argument.
        viewHolder.goodPrice.setText(mContext.getString(R.string.my_orders_price,model.getPrice()));
        viewHolder.goodOriginalPrice.setText(model.getOriginalPrice());
        // setFlags replaces all of the paint's flags with strike-through alone, so the original
        // price is drawn crossed out.
        viewHolder.goodOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.orderTime.setText(mContext.getString(R.string.my_orders_time,model.getTime()));
        viewHolder.orderNo.setText(mContext.getString(R.string.my_orders_no,model.getSn()));
        viewHolder.orderState.setText(model.getStatusName());
        // Button visibility is only set when status is non-empty, and for non-"0" status only when
        // a goods id exists; otherwise both buttons stay hidden.
        viewHolder.payBtn.setVisibility(View.GONE);
        // Both buttons are reset to GONE first, so a recycled row never keeps the previous order's
        // button.
        viewHolder.detailBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getStatus())) {
            // For example, status "0" shows the pay button. Status "3" with goods id "15" shows
            // the detail button. Status "3" with an empty goods id shows neither.
            if (model.getStatus().equals("0")) {
                viewHolder.payBtn.setVisibility(View.VISIBLE);
                viewHolder.detailBtn.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(model.getGoodsId())) {
                viewHolder.payBtn.setVisibility(View.GONE);
                viewHolder.detailBtn.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on every bind, so a click on a recycled row acts on the order now
        // bound to it.
        viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(mContext, CreateOrderActivity.class);
                Bundle orderIdBundle = new Bundle();
                // The order number goes under "orderId" with entry type "orderList", and both are
                // packed into a bundle under the "intentData" extra.
                orderIdBundle.putString("orderId", model.getSn());
                orderIdBundle.putString("entryType","orderList");
                infoIntent.putExtra("intentData",orderIdBundle);
                // After the next screen starts, the adapter's context is cast to
                // MyOrdersInfoActivity and finished. The adapter must therefore be built with that
                // activity as its context.
                mContext.startActivity(infoIntent);
                ((MyOrdersInfoActivity)mContext).finish();
            }
        });

        viewHolder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(mContext, OrderDetailActivity.class);
                // The detail screen gets the order number under the "sn" extra.
                detailIntent.putExtra("sn", model.getSn());
                mContext.startActivity(detailIntent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView orderTime;
        private TextView orderNo;
        private ImageView goodPic;
        private TextView goodName;
        private TextView goodPrice;
        private TextView goodOriginalPrice;
        private TextView orderState;
        private ImageView payBtn;
        private ImageView detailBtn;
    }

    /**
     * Every row is disabled, so the list ignores row taps and only the pay and detail buttons
     * respond.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}

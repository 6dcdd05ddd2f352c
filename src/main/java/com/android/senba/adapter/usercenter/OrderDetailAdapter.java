/*
 * Binds each shipment of one order to a row showing its month, state, picture and the order
 * number. The row's numeric status chooses the state text and icon, the month colors, and whether
 * the express button and complete mark are shown. Tapping the express button opens the express
 * info screen for that row. The order number comes from the constructor and is shared by all rows,
 * not read from each row.
 */
package com.android.senba.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.usercenter.OrderExpressInfoActivity;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.OrderDetailModel;
import com.android.senba.util.ResourceUtils;
import com.android.senba.utils.SenBaImageLoader;

public class OrderDetailAdapter extends SimpleBaseAdapter<OrderDetailModel> {
    /**
     * Set once at construction. It is shown on every row whose express number is non-empty.
     */
    private String sn;

    public OrderDetailAdapter(Context context, String orderSn) {
        super(context);
        sn = orderSn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is final so the express button's listener can capture this row's shipment.
        final OrderDetailModel model = mList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_order_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_order_detail_month);
            viewHolder.monthTextView = (TextView) convertView.findViewById(R.id.tv_order_detail_monthtext);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            viewHolder.orderNo = (TextView)convertView.findViewById(R.id.tv_order_sn);
            viewHolder.express = (ImageView)convertView.findViewById(R.id.iv_order_detail_express);
            viewHolder.completeImageView = (ImageView)convertView.findViewById(R.id.iv_order_detail_complete);
            viewHolder.pic = (ImageView)convertView.findViewById(R.id.iv_order_detail_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The picture is loaded only when its address is non-empty, and the good_year drawable is
        // passed with it.
        if (!TextUtils.isEmpty(model.getPic())) {
            SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(model.getPic(), viewHolder.pic, R.drawable.good_year);
        }
        if (!TextUtils.isEmpty(model.getExpressNo())) {
            // The text uses the adapter-wide order number. The row's express number only decides
            // whether this line is filled in.
            viewHolder.orderNo.setText(mContext.getResources().getString(R.string.my_orders_no, sn));
        }
        viewHolder.month.setText(model.getGoodsMonth());
        // A status other than 0, 1 or 2 matches no branch, so the row keeps the state text, colors
        // and visibilities its view already had.
        if (model.getStatus() == 0) {
            viewHolder.state.setText(ResourceUtils.getString2(mContext,R.string.order_to_be_shipping));
            // The icon is placed to the left of the state text. The zeros clear the top, right and
            // bottom drawables.
            viewHolder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_to_be_shipped, 0, 0, 0);
            // 未签收
            viewHolder.month.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month));
            viewHolder.monthTextView.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month));
            viewHolder.express.setVisibility(View.VISIBLE);
            viewHolder.completeImageView.setVisibility(View.GONE);
            viewHolder.express.setImageResource(R.drawable.order_detail_express_selector);
        } else if (model.getStatus() == 1) {
            viewHolder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_signed, 0, 0, 0);
            viewHolder.state.setText(ResourceUtils.getString2(mContext,R.string.order_signed));
            // 已签收
            viewHolder.month.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month_afb2b3));
            viewHolder.monthTextView.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month_afb2b3));
            // Status 1 shows the complete mark, uses the afb2b3 month color, and gives the express
            // button a different image selector than status 0.
            viewHolder.express.setVisibility(View.VISIBLE);
            viewHolder.completeImageView.setVisibility(View.VISIBLE);
            viewHolder.express.setImageResource(R.drawable.bg_order_express_selector);
        } else if (model.getStatus() == 2) {
            // 运输中
            viewHolder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shipping, 0, 0, 0);
            viewHolder.month.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month));
            viewHolder.monthTextView.setTextColor(ResourceUtils.getColor(mContext,R.color.order_month));
            // Status 2 hides both the express button and the complete mark, but leaves the express
            // button's image resource as it was.
            viewHolder.express.setVisibility(View.GONE);
            viewHolder.completeImageView.setVisibility(View.GONE);
            viewHolder.state.setText(ResourceUtils.getString2(mContext,R.string.order_shipping));
        }
        // The listener is replaced on every bind. It sends the row's id, taken from getId, under
        // the "expressNo" extra.
        viewHolder.express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent expressIntent = new Intent(mContext, OrderExpressInfoActivity.class);
                expressIntent.putExtra("expressNo", model.getId());
                mContext.startActivity(expressIntent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView month;
        private TextView monthTextView;
        private TextView state;
        private ImageView express;
        private TextView orderNo;
        private ImageView completeImageView;
        private ImageView pic;
    }

    /**
     * Every row is disabled, so only the express button responds to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}

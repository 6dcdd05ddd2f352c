/*
 * Shows one purchased item in an order's detail screen with its picture, name and shipping state,
 * and opens the tracking screen when its express button is tapped. The goods status picks the
 * label and the button: 0 hides the button, while 1 and 2 show it with different backgrounds and
 * text colours, and 2 also shows the completed icon. The click handler reads the shipping id at
 * tap time and shows a toast when none is set.
 */
package com.android.senba.adapter.list.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.usercenter.OrderExpressInfoActivity;
import com.android.senba.restful.resultdata.OrderInfoResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 订单详情商品 ViewHolder
 */

public class OrderGoodsViewHolder extends BaseRecyclerHolder<OrderInfoResultData.Goods> {
    private TextView shopName;
    private TextView expressState;
    private Button expressButton;
    private SimpleDraweeView goodsPic;
    private ImageView completeIcon;

    /**
     * Built without a parent adapter, so this holder never asks for its position.
     */
    public OrderGoodsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_order_detail);
    }

    @Override
    protected void initViews() {
        shopName = (TextView) findView(R.id.order_detail_shop_name);
        expressState = (TextView) findView(R.id.order_detail_express_state);
        expressButton = (Button) findView(R.id.order_detail_btn_express);
        completeIcon = (ImageView) findView(R.id.order_detail_iv_complete);
        goodsPic = (SimpleDraweeView) findView(R.id.order_detail_iv_img);
    }

    @Override
    public void bindData(final OrderInfoResultData.Goods goods) {
        loadImageWithIndex(goods.pic, goodsPic, R.drawable.default_icon);
        shopName.setText(goods.name);

        // Each branch sets the button and icon visibility itself because holders are reused across
        // goods in different states.
        if (goods.status == 1) {   //待收货
            expressState.setText(ResourceUtils.getString2(getContext(), R.string.order_shiped));
            expressButton.setVisibility(View.VISIBLE);
            completeIcon.setVisibility(View.GONE);
            expressButton.setBackgroundResource(R.drawable.selector_btn_face1);
            expressButton.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if (goods.status == 2) {    //已收货
            expressState.setText(ResourceUtils.getString2(getContext(), R.string.order_signed));
            expressButton.setVisibility(View.VISIBLE);
            completeIcon.setVisibility(View.VISIBLE);
            expressButton.setBackgroundResource(R.drawable.selector_btn_face0_line2);
            expressButton.setTextColor(getContext().getResources().getColor(R.color.s_font2));
        } else if (goods.status == 0) {   //待发货
            expressButton.setVisibility(View.GONE);
            completeIcon.setVisibility(View.GONE);
            expressState.setText(ResourceUtils.getString2(getContext(), R.string.order_to_be_shipping));
        }

        // The listener is replaced on every bind so it refers to the goods now shown.
        expressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String shippingId = goods.shippingId;
                // An empty or null shipping id means there is no tracking number, so a toast is
                // shown instead of opening a screen with nothing to look up.
                if (TextUtils.isEmpty(shippingId)) {
                    ToastUtils.show(getContext(), R.string.order_error_express);
                } else {
                    Intent intent = new Intent(getContext(), OrderExpressInfoActivity.class);
                    // Passed under the key expressNo; the receiving activity must read the same
                    // key.
                    intent.putExtra("expressNo", shippingId);
                    getContext().startActivity(intent);
                }
            }
        });
    }
}

/*
 * Shows one order, keyed by the "sn" extra. getOrderInfo fills the header texts and the goods
 * list. Each goods row leads to its express screen. showBabyAge is the one hook a subclass
 * changes; onSuccess reads it when it decides whether the age row is visible. The request is sent
 * from initContent and again by onLoadingRetry.
 */
package com.android.senba.activity.usercenter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.list.OrderGoodsAdapter;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.OrderInfoResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;

/**
 * 按月发货订单的详情：订单 "sn" 的信息和每件商品的物流
 */
public class OrderDetailMonthActivity extends BaseActivity {

    private OrderGoodsAdapter adapter;
    private String sn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.order_detail_title), true, false);
        sn = getIntent().getStringExtra("sn");
        CustomRecyclerView goodsList = (CustomRecyclerView) findViewById(R.id.order_info_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        // Each goods row opens the express screen for its shipment.
        adapter = new OrderGoodsAdapter(this);
        goodsList.setAdapter(adapter);
        showLoadingView();
        loadOrder();
    }

    /** The baby's age the monthly goods were chosen for; a toy order has none. */
    protected boolean showBabyAge() {
        return true;
    }

    private void loadOrder() {
        // BaseCallback passes the single OrderInfoResultData object to onSuccess, which casts it
        // back.
        createApi(OrderRestful.class).getOrderInfo(sn, getRequestParams(), new BaseCallback<OrderInfoResultData>(this));
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        OrderInfoResultData order = (OrderInfoResultData) data;
        ((TextView) findViewById(R.id.order_info_name)).setText(order.goodsName);
        TextView ageText = (TextView) findViewById(R.id.order_info_age);
        // The hook decides only visibility; the age text is still set, so a subclass that returns
        // false just hides a filled row.
        ageText.setVisibility(showBabyAge() ? View.VISIBLE : View.GONE);
        // The string resources are format strings, and each receives the order's field as its
        // argument, for example my_orders_no receives order.sn.
        ageText.setText(getString(R.string.order_hint2, order.userBabyMonths));
        ((TextView) findViewById(R.id.order_info_no)).setText(getString(R.string.my_orders_no, order.sn));
        ((TextView) findViewById(R.id.order_info_time)).setText(getString(R.string.my_orders_time, order.createTime));
        ((TextView) findViewById(R.id.order_info_price)).setText(getString(R.string.my_orders_price, order.totalPrice));
        ((TextView) findViewById(R.id.order_info_address)).setText(getString(R.string.order_info_address,
                order.userAddressName, order.userAddressPhone, order.userAddress));
        // Clearing first keeps a retry after a success from showing the goods twice.
        adapter.clear();
        // A null goods list leaves the list empty, but the header is still filled and content is
        // shown.
        if (order.goods != null) {
            adapter.addAll(order.goods);
        }
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadOrder();
    }
}

/*
 * Shows the shipment of each month for one order, keyed by the "sn" extra. The same sn goes to the
 * adapter for its rows and to getOrderDetail. The response list replaces the adapter's data.
 * Unlike the order list, this screen loads once in initContent and again only when the user
 * retries.
 */
package com.android.senba.activity.usercenter;

import android.widget.ListView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.usercenter.OrderDetailAdapter;
import com.android.senba.model.OrderDetailModel;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

/**
 * 订单详情：订单 "sn" 每月的发货状态，可查看物流
 */
public class OrderDetailActivity extends BaseActivity {

    private OrderDetailAdapter adapter;
    private String sn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.order_detail_title), true, false);
        // sn is read once; every retry sends this same value.
        sn = getIntent().getStringExtra("sn");
        adapter = new OrderDetailAdapter(this, sn);
        ((ListView) findViewById(R.id.order_detail_list)).setAdapter(adapter);
        showLoadingView();
        loadShipments();
    }

    private void loadShipments() {
        createApi(OrderRestful.class).getOrderDetail(sn, getRequestParams(), new ListDataCallBack<OrderDetailModel>(this));
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        // setList swaps in the response list as a whole, so a retry after a success leaves no old
        // rows behind.
        adapter.setList(((BaseRestfulListResultData<OrderDetailModel>) data).getList());
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadShipments();
    }
}

/*
 * Lists the user's orders and fetches them again every time the screen resumes. initContent builds
 * the list and shows the loading view, and onResume sends the request. The ListDataCallBack
 * reports back to this activity. onSuccess replaces every row with the response, then shows either
 * the content or the empty message. onLoadingRetry puts the loading view back and sends the same
 * request again.
 */
package com.android.senba.activity.usercenter;

import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.list.OrderListAdapter;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.OrderListResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;

import java.util.List;

/**
 * 我的订单：未支付的订单可去支付，其余可看详情
 */
public class MyOrdersInfoActivity extends BaseActivity {

    private OrderListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_orders;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.my_orders_title), true, false);
        CustomRecyclerView listView = (CustomRecyclerView) findViewById(R.id.my_orders_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Its rows open CreateOrderActivity to pay, or the month or toy detail screen.
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an order paid meanwhile shows its new state.
        loadOrders();
    }

    private void loadOrders() {
        createApi(OrderRestful.class).getOrderList(getRequestParams(), new ListDataCallBack<OrderListResultData>(this));
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        List<OrderListResultData> orders = ((BaseRestfulListResultData<OrderListResultData>) data).getList();
        // Clearing first matters because the list reloads on every resume; without it, each return
        // would append a second copy of the orders.
        adapter.clear();
        adapter.addAll(orders);
        adapter.notifyDataSetChanged();
        // An empty result goes through onEmpty, so this path and any direct onEmpty call from the
        // callback show the same message.
        if (orders.isEmpty()) {
            onEmpty(requestCode);
        } else {
            showContent();
        }
    }

    @Override
    public void onEmpty(int requestCode) {
        showLoadingEmpty(getString(R.string.my_orders_empty), -1);
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadOrders();
    }
}

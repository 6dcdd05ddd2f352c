/*
 * Shows the tracking steps of one shipment, whose id arrives as the "expressNo" extra. loadExpress
 * sends it to getExpressInfo. onSuccess either shows the empty error message or builds a new
 * adapter from the steps and the signed flag. A retry puts the loading view back and asks again.
 */
package com.android.senba.activity.usercenter;

import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.list.ExpressInfoAdapter;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ExpressInfoResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;

/**
 * 物流详情：extra "expressNo" 是发货记录的 id
 */
public class OrderExpressInfoActivity extends BaseActivity {

    private CustomRecyclerView listView;
    private String shippingId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_express;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.order_express_title), true, false);
        // Despite the extra's key, the value is passed to getExpressInfo as the shipping record
        // id.
        shippingId = getIntent().getStringExtra("expressNo");
        listView = (CustomRecyclerView) findViewById(R.id.order_express_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        showLoadingView();
        loadExpress();
    }

    private void loadExpress() {
        createApi(OrderRestful.class).getExpressInfo(shippingId, getRequestParams(), new BaseCallback<ExpressInfoResultData>(this));
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        ExpressInfoResultData express = (ExpressInfoResultData) data;
        // A null or empty step list goes to onEmpty and returns before any adapter is set, so the
        // list keeps whatever it held before.
        if (express.getList() == null || express.getList().isEmpty()) {
            onEmpty(requestCode);
            return;
        }
        // Rows read the signed flag when they are created, so it is set before the adapter is.
        ExpressInfoAdapter adapter = new ExpressInfoAdapter(this);
        adapter.setSigned(express.isSigned());
        adapter.addAll(express.getList());
        // Each success builds a new adapter and sets it, so a retry replaces the steps and never
        // appends to them.
        listView.setAdapter(adapter);
        showContent();
    }

    @Override
    public void onEmpty(int requestCode) {
        showLoadingEmpty(getString(R.string.order_error_express), -1);
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadExpress();
    }
}

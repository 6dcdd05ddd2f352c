/*
 * Extends EasyRecyclerView so every instance, however it is constructed, gets the app's empty,
 * progress and error layouts, and adds short calls to show or hide the pull-to-refresh indicator.
 */
package com.android.senba.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class CustomRecyclerView extends EasyRecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from each of the three constructors, so views inflated from XML and views built in
     * code get the same three layouts.
     */
    private void initViews() {
        /**
         * NOTE:这里在给 CustomRecyclerView 设置 EmptyView、ErrorView、ProgressView 的布局，
         */
        setEmptyView(R.layout.view_empty_default);
        setProgressView(R.layout.view_progress);
        setErrorView(R.layout.view_error_recycler);
    }

    @Override
    public void setErrorView(View errorView) {
        super.setErrorView(errorView);
    }

    /**
     * Both refresh calls only change the indicator state of the swipe container returned by
     * getSwipeToRefresh.
     */
    public void stopRefreshing() {
        getSwipeToRefresh().setRefreshing(false);
    }

    public void startRefreshing() {
        getSwipeToRefresh().setRefreshing(true);
    }
}

/*
 * The RecyclerView made in createRootView gets headerContainer as its first row once
 * setAdapterAndLayoutManager has run. Until then adapter is null, footer calls fail and no load
 * fires. A scroll listener added in the constructor calls onLoad whenever the last item is
 * visible, gated by loadable and loading, which the caller sets. Zooming starts only with a
 * LinearLayoutManager and the first row flush with the top.
 */
package com.android.senbalib.view.pulltozoom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.senbalib.view.pulltozoom.adapter.RecyclerViewHeaderAdapter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Pull-to-zoom over a RecyclerView: the zoom picture and header are the adapter's first row. When
 * the last row shows, the listener is asked to load more, unless loading is off or under way.
 */
public class PullToZoomRecyclerView extends PullToZoomBase<RecyclerView> {
    private RecyclerViewHeaderAdapter<?> adapter;
    private boolean loadable = true;
    private boolean loading;

    public PullToZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are RecyclerView.LayoutParams because the container becomes a row; PullToZoomBase
        // later changes their height.
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on each scroll event while the last position shows, so the caller keeps
                // loading set until the load ends. With 11 items, onLoad fires once position 10 is
                // visible. Layout managers that are not LinearLayoutManager never load.
                if (loadable && !loading && onPullZoomListener != null && adapter != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        == adapter.getItemCount() - 1) {
                    onPullZoomListener.onLoad();
                }
            }
        });
    }

    @Override
    protected RecyclerView createRootView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (!(rootView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        View first = rootView.getChildAt(0);
        // A position of 0 or less also covers an empty list. A first child with a negative top
        // means the header is partly scrolled off.
        return ((LinearLayoutManager) rootView.getLayoutManager()).findFirstVisibleItemPosition() <= 0
                && (first == null || first.getTop() >= 0);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        // Only width and height carry over, into the params a RecyclerView row needs.
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(params.width, params.height));
    }

    public void setAdapterAndLayoutManager(RecyclerViewHeaderAdapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Each call returns the same headerContainer; its content already lives there, so
                // binding does nothing.
                return headerContainer;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
        rootView.setLayoutManager(layoutManager);
        rootView.setAdapter(adapter);
    }

    public void setRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        // setOnScrollListener keeps a separate single listener, so the load listener added with
        // addOnScrollListener stays.
        rootView.setOnScrollListener(listener);
    }

    public void addFooterView(RecyclerArrayAdapter.ItemView footer) {
        adapter.addFooter(footer);
    }

    public void removeFooter(RecyclerArrayAdapter.ItemView footer) {
        adapter.removeFooter(footer);
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

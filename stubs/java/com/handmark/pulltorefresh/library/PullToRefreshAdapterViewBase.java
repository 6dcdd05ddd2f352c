// Stand-in for handmark's com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase: pull-to-refresh around a list, which also tells when its last item comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemListener;
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {
        lastItemVisible = total > 0 && first + visibleCount >= total - 1;
        if (scrollListener != null) scrollListener.onScroll(view, first, visibleCount, total);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE && lastItemVisible && lastItemListener != null) {
            lastItemListener.onLastItemVisible();
        }
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0
                || (list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}

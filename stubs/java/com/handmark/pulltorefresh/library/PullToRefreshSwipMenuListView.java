// Stand-in for the maker's handmark subclass com.handmark.pulltorefresh.library.PullToRefreshSwipMenuListView: pull-to-refresh around a SwipeMenuListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.senba.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, attrs);
    }
}

// Stand-in for the maker's handmark subclass com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView: pull-to-refresh around a PinnedHeaderListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.android.senbalib.view.pinned.PinnedHeaderListView;

public class PullToRefreshPinnedHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

    public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PinnedHeaderListView(context, attrs);
    }
}

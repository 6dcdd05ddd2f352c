// Stand-in for the app's fork of EasyRecyclerView's com.jude.easyrecyclerview.EasyRecyclerView: a RecyclerView inside a pull-to-refresh layout, with empty, progress and error views shown in its place.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    protected RecyclerView mRecycler;
    protected SwipeRefreshLayout mPtrLayout;
    private FrameLayout progressBox, emptyBox, errorBox;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter a = mRecycler.getAdapter();
            int count = a instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) a).getCount() : a.getItemCount();
            // A header holds content (e.g. an expert article above its recommendations), so it is not covered.
            if (count == 0 && (!(a instanceof RecyclerArrayAdapter) || ((RecyclerArrayAdapter) a).getHeaderCount() == 0)) showEmpty();
            else showRecycler();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mPtrLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBox = box(context);
        emptyBox = box(context);
        errorBox = box(context);
    }

    private FrameLayout box(Context context) {
        FrameLayout f = new FrameLayout(context);
        f.setVisibility(GONE);
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return f;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecycler.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(observer);
        mRecycler.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        showRecycler();
    }

    /** Takes the adapter away, so the list shows nothing. */
    public void clear() {
        setAdapter(null);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.setOnScrollListener(listener);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    private void setBox(FrameLayout box, View view) {
        box.removeAllViews();
        box.addView(view);
    }

    private View inflate(int res) {
        return LayoutInflater.from(getContext()).inflate(res, this, false);
    }

    public void setEmptyView(View view) {
        setBox(emptyBox, view);
    }

    public void setEmptyView(int res) {
        setEmptyView(inflate(res));
    }

    public void setProgressView(View view) {
        setBox(progressBox, view);
    }

    public void setProgressView(int res) {
        setProgressView(inflate(res));
    }

    public void setErrorView(View view) {
        setBox(errorBox, view);
    }

    public void setErrorView(int res) {
        setErrorView(inflate(res));
    }

    public View getEmptyView() {
        return emptyBox.getChildCount() > 0 ? emptyBox.getChildAt(0) : null;
    }

    public View getErrorView() {
        return errorBox.getChildCount() > 0 ? errorBox.getChildAt(0) : null;
    }

    private void show(FrameLayout box) {
        if (box != null && box.getChildCount() == 0) box = null;
        progressBox.setVisibility(box == progressBox ? VISIBLE : GONE);
        emptyBox.setVisibility(box == emptyBox ? VISIBLE : GONE);
        errorBox.setVisibility(box == errorBox ? VISIBLE : GONE);
        mPtrLayout.setRefreshing(false);
        mRecycler.setVisibility(box == null ? VISIBLE : INVISIBLE);
    }

    public void showEmpty() {
        show(emptyBox);
    }

    public void showProgress() {
        show(progressBox);
    }

    public void showError() {
        show(errorBox);
    }

    public void showRecycler() {
        show(null);
    }
}

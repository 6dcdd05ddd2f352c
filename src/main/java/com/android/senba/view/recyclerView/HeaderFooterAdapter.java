/*
 * Extends the array adapter with header and footer bookkeeping and with helpers that inflate the
 * load-more, error and no-more layouts and set their text. Each header or footer add or remove is
 * recorded in a local list before it is passed to the base adapter. Those lists supply the counts
 * that getViewType uses to turn a position into a data position for getItemType.
 */
package com.android.senba.view.recyclerView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerArrayAdapter<T> {

    /**
     * Mirrors the views handed to the base adapter; a view added twice is counted twice, and each
     * remove drops only one matching entry.
     */
    private List<RecyclerArrayAdapter.ItemView> headers = new ArrayList<>();
    private List<RecyclerArrayAdapter.ItemView> footers = new ArrayList<>();

    public HeaderFooterAdapter(Context context) {
        super(context);
    }

    public HeaderFooterAdapter(Context context, List<T> objects) {
        super(context, objects);
    }

    public HeaderFooterAdapter(Context context, T[] objects) {
        super(context, objects);
    }

    public View createMoreView(RecyclerArrayAdapter.OnLoadMoreListener listener) {
        return setMore(R.layout.view_more, listener);
    }

    /**
     * The load-more layout must contain a TextView with id moreText, or the cast or the setText
     * call fails.
     */
    public View createMoreViewWithText(String text, RecyclerArrayAdapter.OnLoadMoreListener listener) {
        View more = createMoreView(listener);
        ((TextView) more.findViewById(R.id.moreText)).setText(text);
        return more;
    }

    public View createMoreViewFromRes(int resId, RecyclerArrayAdapter.OnLoadMoreListener listener) {
        return createMoreViewWithText(getContext().getString(resId), listener);
    }

    public View createErrorView() {
        return setError(R.layout.view_error);
    }

    public View createErrorViewWithText(String text) {
        View errorView = createErrorView();
        ((TextView) errorView.findViewById(R.id.errorText)).setText(text);
        return errorView;
    }

    public View createErrorViewFromRes(int resId) {
        return createErrorViewWithText(getContext().getString(resId));

    }

    public View createNoMoreView() {
        return setNoMore(R.layout.view_nomore);
    }

    /**
     * Built from the no-more layout, so that layout needs a TextView with id emptyText.
     */
    public View createEmptyView(String text) {
        View emptyView = createNoMoreView();
        ((TextView) emptyView.findViewById(R.id.emptyText)).setText(text);
        return emptyView;
    }

    public View createEmptyViewFromRes(int resId) {
        return createEmptyView(getContext().getString(resId));
    }

    @Override
    public void addHeader(RecyclerArrayAdapter.ItemView view) {
        // Recorded here as well so getHeaderCount reflects every header added through this
        // adapter.
        headers.add(view);
        super.addHeader(view);
    }

    @Override
    public void removeHeader(RecyclerArrayAdapter.ItemView view) {
        headers.remove(view);
        super.removeHeader(view);
    }

    @Override
    public void addFooter(RecyclerArrayAdapter.ItemView view) {
        footers.add(view);
        super.addFooter(view);
    }

    @Override
    public void removeFooter(RecyclerArrayAdapter.ItemView view) {
        footers.remove(view);
        super.removeFooter(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Header 也占用了 position 的位置，这里的 position 已减去 Header 的数量
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getViewType(int position) {
        // With 2 recorded headers, a position of 5 passed in reaches getItemType as 3.
        return getItemType(position - getHeaderCount());
    }
}

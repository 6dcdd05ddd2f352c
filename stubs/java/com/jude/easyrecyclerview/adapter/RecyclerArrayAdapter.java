// Stand-in for the app's fork of EasyRecyclerView's com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter: a list of items after header views and before footer views, with item clicks and load-more at the end of the list.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int MORE_HIDE = 0, MORE_READY = 1, MORE_PAUSED = 2, MORE_STOPPED = 3;
    private static final int TYPE_MORE = -1;

    protected List<T> mObjects;
    private final Context context;
    private final List<ItemView> headers = new ArrayList<ItemView>();
    private final List<ItemView> footers = new ArrayList<ItemView>();
    private final List<ItemView> known = new ArrayList<ItemView>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnLoadMoreListener moreListener;
    private int moreState = MORE_HIDE;
    private boolean loadingMore;
    private View moreView, noMoreView, errorView;
    private boolean loadViews;
    private String emptyText = "没有更多了";
    private final View.OnClickListener retry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resumeMore();
        }
    };
    /**
     * In this stub, load-more starts only from a scroll event that leaves the last adapter row in
     * view under a LinearLayoutManager. EasyRecyclerView starts it when its load-more footer is
     * bound, whatever the layout manager.
     */
    private final RecyclerView.OnScrollListener moreWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (moreState == MORE_READY && !loadingMore && moreListener != null
                    && rv.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() == getItemCount() - 1) {
                loadMore();
            }
        }
    };

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** position counts the data rows only. */
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /** position is the adapter position, headers included. */
    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    public void add(T object) {
        mObjects.add(object);
        dataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) mObjects.addAll(collection);
        dataAdded(collection == null ? 0 : collection.size());
    }

    public void addAll(T... items) {
        addAll(Arrays.asList(items));
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        moreState = MORE_HIDE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeader(ItemView view) {
        headers.remove(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooter(ItemView view) {
        footers.remove(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    // ---- load more: the listener is called when the end of the list shows while more may come.

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        moreListener = listener;
    }

    /** Shows the default load views (loading, no more, error) at the end of the list. */
    public void setupLoadViews() {
        loadViews = true;
        notifyDataSetChanged();
    }

    public View setMore(int res, OnLoadMoreListener listener) {
        moreListener = listener;
        moreView = inflate(res);
        setupLoadViews();
        return moreView;
    }

    public View setNoMore(int res) {
        noMoreView = inflate(res);
        setupLoadViews();
        return noMoreView;
    }

    public View setError(int res) {
        errorView = inflate(res);
        errorView.setOnClickListener(retry);
        setupLoadViews();
        return errorView;
    }

    public View getErrorView() {
        if (errorView == null) {
            errorView = text("加载失败，点击重试");
            errorView.setOnClickListener(retry);
        }
        return errorView;
    }

    /** The text the default no-more view shows. */
    public void setEmptyText(int res) {
        emptyText = context.getString(res);
        if (noMoreView instanceof TextView) ((TextView) noMoreView).setText(emptyText);
    }

    private TextView text(String s) {
        TextView t = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(Gravity.CENTER);
        t.setText(s);
        return t;
    }

    /** Load-more waits (the error view shows) until resumeMore. */
    public void pauseMore() {
        setMoreState(MORE_PAUSED);
    }

    /** No more to load (the no-more view shows). */
    public void stopMore() {
        setMoreState(MORE_STOPPED);
    }

    public void resumeMore() {
        setMoreState(MORE_READY);
        if (moreListener != null) loadMore();
    }

    private void setMoreState(int state) {
        loadingMore = false;
        if (moreState == state) return;
        moreState = state;
        notifyDataSetChanged();
    }

    private void loadMore() {
        loadingMore = true;
        moreListener.onLoadMore();
    }

    private void dataAdded(int count) {
        loadingMore = false;
        if (count > 0) moreState = MORE_READY;
        else if (moreState == MORE_HIDE || moreState == MORE_READY) moreState = MORE_STOPPED;
        notifyDataSetChanged();
    }

    private View inflate(int res) {
        return LayoutInflater.from(context).inflate(res, new FrameLayout(context), false);
    }

    private View moreStateView() {
        if (!loadViews) return null;
        switch (moreState) {
            case MORE_READY:
                if (moreView == null) moreView = text("正在加载…");
                return moreView;
            case MORE_PAUSED:
                return getErrorView();
            case MORE_STOPPED:
                if (noMoreView == null) noMoreView = text(emptyText);
                return noMoreView;
            default:
                return null;
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        rv.addOnScrollListener(moreWatcher);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        rv.removeOnScrollListener(moreWatcher);
    }

    @Override
    public final int getItemCount() {
        return headers.size() + mObjects.size() + footers.size() + (moreStateView() != null ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) return typeOf(headers.get(position));
        int f = position - headers.size() - mObjects.size();
        if (f >= footers.size()) return TYPE_MORE;
        if (f >= 0) return typeOf(footers.get(f));
        return getViewType(position);
    }

    private int typeOf(ItemView v) {
        if (!known.contains(v)) known.add(v);
        return -2 - known.indexOf(v);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) return new PlainHolder(new FrameLayout(context));
        if (viewType <= -2) return new PlainHolder(known.get(-2 - viewType).onCreateView(parent));
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - headers.size());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null
                        && itemLongClickListener.onItemLongClick(holder.getAdapterPosition() - headers.size());
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        int f = position - headers.size() - mObjects.size();
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
        } else if (f >= footers.size()) {
            FrameLayout box = (FrameLayout) holder.itemView;
            View v = moreStateView();
            box.removeAllViews();
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            box.addView(v);
        } else if (f >= 0) {
            footers.get(f).onBindView(holder.itemView);
        } else {
            OnBindViewHolder(holder, position - headers.size());
        }
    }

    private static class PlainHolder extends BaseViewHolder<Object> {
        PlainHolder(View view) {
            super(view);
        }
    }
}

package com.android.senbalib.view.pulltozoom.adapter;

import android.content.Context;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * Adapter of a PullToZoomRecyclerView: its rows follow the zoom header that the view adds.
 */
public abstract class RecyclerViewHeaderAdapter<T> extends RecyclerArrayAdapter<T> {

    /**
     * The view adds one header row ahead of these items.
     */
    public RecyclerViewHeaderAdapter(Context context, List<T> list) {
        super(context, list);
    }
}

/*
 * Adapter for thread search results in which every row is a SearchThreadHolder; it adds no view
 * types or state of its own.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.SearchThreadHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ThreadModelAdapter extends HeaderFooterAdapter<ThreadModel> {

    public ThreadModelAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchThreadHolder(parent);
    }
}

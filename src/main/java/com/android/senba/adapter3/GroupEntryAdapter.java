/*
 * List of plain strings, each shown by a SearchHistoryHolder that also receives this adapter and
 * the delete listener passed to the constructor.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.SearchHistoryHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class GroupEntryAdapter extends HeaderFooterAdapter<String> {

    /**
     * The delete listener handed to every holder this adapter creates.
     */
    SearchHistoryHolder.OnDeleteListener holderFactory;

    public GroupEntryAdapter(Context context, SearchHistoryHolder.OnDeleteListener l) {
        super(context);
        this.holderFactory = l;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHistoryHolder(parent, this, holderFactory);
    }
}

/*
 * Reply list for a featured thread in which every row, whatever its view type, is a
 * ThreadReplyHolder that is also given this adapter.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.ThreadReplyHolder;
import com.android.senba.model.ThreadPostModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FeatureThreadListAdapter extends HeaderFooterAdapter<ThreadPostModel> {

    public FeatureThreadListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThreadReplyHolder(parent, this);
    }
}

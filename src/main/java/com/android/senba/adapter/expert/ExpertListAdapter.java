/*
 * Recycler adapter for ExpertModel rows that keeps header and footer handling from
 * HeaderFooterAdapter and builds every row with ExpertItemViewHolder.
 */
package com.android.senba.adapter.expert;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.expert.item.ExpertItemViewHolder;
import com.android.senba.model.ExpertModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ExpertListAdapter extends HeaderFooterAdapter<ExpertModel> {

    public ExpertListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets this adapter so it can ask for positions and the item count.
        return new ExpertItemViewHolder(parent, this);
    }

}

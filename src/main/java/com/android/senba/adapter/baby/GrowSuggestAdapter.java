/*
 * Feeds growth suggestion models to a header-and-footer recycler list. Each row is created as a
 * GrowSuggestHolder on the suggestion item layout, and all per-row binding is left to that holder
 * and the base adapter.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.list.holder.GrowSuggestHolder;
import com.android.senba.model.GrowSuggestModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class GrowSuggestAdapter extends HeaderFooterAdapter<GrowSuggestModel> {

    public GrowSuggestAdapter(Context ctx, List<GrowSuggestModel> data) {
        super(ctx, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GrowSuggestHolder(parent, R.layout.item_suggestion);
    }

}

/*
 * Recycler adapter for FansGroupModel rows, each built as a FansGroupRemoveHolder that receives
 * this adapter as its owner.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.FansGroupRemoveHolder;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FansGroupMemberAdapter extends HeaderFooterAdapter<FansGroupModel> {

    public FansGroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row kind, so viewType is ignored.
        return new FansGroupRemoveHolder(parent, this);
    }
}

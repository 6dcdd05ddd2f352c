/*
 * Recycler adapter that mixes several kinds of FansGroupModel rows and picks a holder for each row
 * from the model's own type field.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.FansGroupFollowHolder;
import com.android.senba.adapter.search.listener.FansGroupHolder;
import com.android.senba.adapter.search.listener.FansGroupTypeHolder;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FansGroupAdapter extends HeaderFooterAdapter<FansGroupModel> {
    public FansGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // "My" and recommended club rows share one holder; a type outside the four checked here
        // returns null.
        if (viewType == FansGroupModel.TYPE_NAME) {
            return new FansGroupTypeHolder(parent);
        } else if (viewType == FansGroupModel.TYPE_CLUB_MY || viewType == FansGroupModel.TYPE_CLUB_RECOMMEND) {
            return new FansGroupHolder(parent, this);
        } else if (viewType == FansGroupModel.TYPE_CLUB_FOLLOW_ACTION) {
            return new FansGroupFollowHolder(parent);
        }
        return null;
    }

    @Override
    public int getViewType(int index) {
        // Subtracts the header count so the index maps into the data list; with one header, index
        // 1 reads item 0.
        return getItem(index - getHeaderCount()).type;
    }
}

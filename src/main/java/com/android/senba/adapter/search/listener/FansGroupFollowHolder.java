/*
 * Row holder that only inflates the fixed follow-action layout; it keeps no view references and
 * does not override bind.
 */
package com.android.senba.adapter.search.listener;

import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

public class FansGroupFollowHolder extends BaseRecyclerHolder<FansGroupModel> {

    public FansGroupFollowHolder(ViewGroup parent) {
        super(parent, R.layout.item_fans_group_follow_action);
    }

    @Override
    protected void initViews() {
        // static layout, nothing to look up
    }
}

/*
 * Adapter for a user's reply list that builds one UserReplyThreadViewHolder per row, whatever the
 * view type.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.UserReplyThreadViewHolder;
import com.android.senba.model.UserReplyThreadModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 用户中心——回复adapter
 */

public class UserReplyThreadAdapter extends HeaderFooterAdapter<UserReplyThreadModel> {


    public UserReplyThreadAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // No adapter reference is handed over, so the holder cannot look up its own position.
        return new UserReplyThreadViewHolder(parent);
    }
}

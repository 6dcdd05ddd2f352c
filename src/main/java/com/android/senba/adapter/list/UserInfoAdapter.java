/*
 * Adapter for UserInfoResultData rows; every holder it creates receives the same FansFollowHelper
 * that was passed to the constructor.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.UserFollowViewHolder;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class UserInfoAdapter extends HeaderFooterAdapter<UserInfoResultData> {

    private FansFollowHelper callback;

    public UserInfoAdapter(Context context, FansFollowHelper callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The helper is passed by reference, so any state it keeps is common to all rows.
        return new UserFollowViewHolder(parent, callback);
    }
}

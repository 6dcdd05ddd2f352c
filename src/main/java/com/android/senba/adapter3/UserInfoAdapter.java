/*
 * User list in which every row is a UserInfoHolder; the FansFollowHelper given to the constructor
 * is kept and passed to each holder, so all rows share one helper for follow actions.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.UserInfoHolder;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class UserInfoAdapter extends HeaderFooterAdapter<UserInfoResultData> {

    private FansFollowHelper userListener;

    public UserInfoAdapter(Context context, FansFollowHelper listener) {
        super(context);
        userListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserInfoHolder(parent, userListener);
    }
}

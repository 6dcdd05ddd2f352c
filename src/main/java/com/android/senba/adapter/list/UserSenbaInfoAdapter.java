/*
 * Adapter for the personal data rows in the home screen's user section, creating a key-value
 * holder for each row.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.UserSenbaInfoViewHolder;
import com.android.senba.model.UserSenbaInfoDataModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 首页个人中心数据adapter
 */

public class UserSenbaInfoAdapter extends HeaderFooterAdapter<UserSenbaInfoDataModel> {


    public UserSenbaInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter passes itself so the holder can tell whether its row is last and hide the
        // divider.
        return new UserSenbaInfoViewHolder(parent, this);
    }
}

/*
 * Adapter for the list of BabyTimeModel entries, built on RecyclerViewHeaderAdapter. Each row gets
 * a BabyTimeViewHolder on item_babytime_list, and the userId, userInfo and click listener given
 * here are handed to every holder.
 */
package com.android.senba.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.listener.BabyTimeViewHolder;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.UserInfoModel;
import com.android.senbalib.view.pulltozoom.adapter.RecyclerViewHeaderAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BabyTimeHeaderAdapter extends RecyclerViewHeaderAdapter<BabyTimeModel> {
    private String userId;
    private UserInfoModel userInfo;
    private BabyTimeViewHolder.BabyTimeClickListener listener;

    public BabyTimeHeaderAdapter(Context context, List<BabyTimeModel> list, String userId, UserInfoModel userInfo, BabyTimeViewHolder.BabyTimeClickListener listener) {
        super(context, list);
        this.userId = userId;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type i is ignored, and all holders share the same userInfo object, which
        // bindBabyAge reads on every bind, so it must be non-null.
        return new BabyTimeViewHolder(viewGroup, R.layout.item_babytime_list, userId, userInfo, listener);
    }
}

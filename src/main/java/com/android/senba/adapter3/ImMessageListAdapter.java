/*
 * Recycler version of the chat list. It holds the ImMessageModel items given at construction and
 * builds every row as an ImMessageHolder on the item_im_message layout, the same layout
 * ImMessageAdapter inflates.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.search.listener.ImMessageHolder;
import com.android.senba.model.ImMessageModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class ImMessageListAdapter extends HeaderFooterAdapter<ImMessageModel> {

    public ImMessageListAdapter(Context context, List<ImMessageModel> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImMessageHolder(parent, R.layout.item_im_message);
    }
}

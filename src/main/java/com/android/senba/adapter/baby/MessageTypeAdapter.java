/*
 * Shows message categories in a header-and-footer recycler list. Each row is a MessageTypeHolder
 * on the category item layout, and the holder receives this adapter so its own code can reach it.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.list.holder.MessageTypeHolder;
import com.android.senba.model.MessageTypeModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class MessageTypeAdapter extends HeaderFooterAdapter<MessageTypeModel> {

    public MessageTypeAdapter(Context ctx, List<MessageTypeModel> data) {
        super(ctx, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageTypeHolder(parent, R.layout.item_msg_type_list, this);
    }

}

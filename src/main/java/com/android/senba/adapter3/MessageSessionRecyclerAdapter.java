/*
 * RecyclerView counterpart of the session list: it takes the session list in its constructor and
 * builds every row as a MessageSessionHolder on the item_message_session layout, whatever the view
 * type.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.search.listener.MessageSessionHolder;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class MessageSessionRecyclerAdapter extends HeaderFooterAdapter<MessageSessionModel> {

    public MessageSessionRecyclerAdapter(Context context, List<MessageSessionModel> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageSessionHolder(parent,R.layout.item_message_session);
    }
}

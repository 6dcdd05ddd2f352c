/*
 * Shows messages in a header-and-footer recycler list using MessageHolder rows, and sets each
 * row's clickability from its message type before the base binding runs.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.list.holder.MessageHolder;
import com.android.senba.model.MessageModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends HeaderFooterAdapter<MessageModel> {

    public MessageAdapter(Context ctx, List<MessageModel> data) {
        super(ctx, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent,R.layout.item_msg_list);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        MessageHolder msgHolper = (MessageHolder)holder;
        MessageModel item=getItem(position);
        // Plain text messages are not clickable; any other type, or a null type, is. Both branches
        // set the flag because holders are reused for other messages.
        if (item.getMsgType()!=null&& item.getMsgType()==MessageModel.TYPE_MESSAGE_TEXT){
            msgHolper.itemView.setClickable(false);
        }else{
            msgHolper.itemView.setClickable(true);
        }
        super.OnBindViewHolder(holder, position);
    }
}

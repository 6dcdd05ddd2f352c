/*
 * Binds one row per message category from MessageTypeModel items. Each row shows the category's
 * icon and name, the content and age of its latest message, and a new-message dot. The category
 * enum supplies the icon and name, while the latest message is read through getLastMsg on every
 * bind. Rows are reused through a ViewHolder stored as the view tag.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageTypeModel;

import java.util.Date;
import java.util.List;

/**
 * 消息类型列表
 */
public class MessageTypeListAdapter extends SimpleBaseAdapter<MessageTypeModel> {

    public MessageTypeListAdapter(Context context, List<MessageTypeModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageTypeModel model = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_msg_type_list, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_msg_list);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mLastMsg = (TextView) convertView.findViewById(R.id.tv_msg_content);
            viewHolder.msgTypTextView = (TextView) convertView.findViewById(R.id.tv_msg_type);
            viewHolder.dividerView = convertView.findViewById(R.id.view_divider);
            viewHolder.hasNewMsgImageView = (ImageView) convertView
                    .findViewById(R.id.iv_new_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set data to the view
        if (position == mList.size() - 1) {
            // The last row has no divider below it; every other row shows one.
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // Without a type enum, the icon and category name are left as they were.
        if (model.getMsgTypeEnum() != null) {
            viewHolder.icon.setBackgroundResource(model.getMsgTypeEnum().getIconId());
            viewHolder.msgTypTextView.setText(model.getMsgTypeEnum().gettypeName());
        }
        // getLastMsg is dereferenced directly, so each model needs a last message.
        if (!TextUtils.isEmpty(model.getLastMsg().getMsgContent())) {
            viewHolder.mLastMsg.setText(model.getLastMsg().getMsgContent());
        }
        // The age text is measured against the current time at bind, so it changes only when the
        // row is bound again.
        if (model.getLastMsg().getDate() != null) {
            viewHolder.dateTextView.setText(DateUtil.formatTimeAgo(new Date(), model
                    .getLastMsg().getDate()));
        }

        if (model.isHasNewMsg()) {
            viewHolder.hasNewMsgImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hasNewMsgImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private ImageView hasNewMsgImageView;
        private TextView dateTextView;
        private TextView mLastMsg;
        private TextView msgTypTextView;
        private View dividerView;
    }
}

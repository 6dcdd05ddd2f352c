/*
 * Binds message rows from MessageModel items: date, title, content, action label and an unread
 * dot. The message type decides whether the action area is shown and, through isEnabled, whether
 * the row can be clicked. As a result, plain text messages show no action and ignore taps. Rows
 * are reused through a ViewHolder stored as the view tag.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageModel;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends SimpleBaseAdapter<MessageModel> {

    public MessageListAdapter(Context context, List<MessageModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageModel model = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_msg_list, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.msgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
            viewHolder.msgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
            viewHolder.msgAction = (TextView) convertView.findViewById(R.id.tv_msg_action);
            viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.layout_action);
            viewHolder.redPointImageView = (ImageView) convertView.findViewById(R.id.iv_new_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set data to the view
        if ((model.getMsgType()
                .intValue() == MessageModel.TYPE_MESSAGE_ACTIVITY)
                || (model.getMsgType().intValue() == MessageModel.TYPE_MESSAGE_H5)) {
            // Only activity and H5 messages show the action layout; every other type hides it,
            // which also clears what a recycled row showed before.
            viewHolder.actionLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.actionLayout.setVisibility(View.GONE);
        }

        // The date is formatted to minute precision by DateUtil and is set only when present.
        if (model.getDate() != null) {
            viewHolder.date.setText(DateUtil.formatDateMinute(model.getDate()));
        }
        if (!TextUtils.isEmpty(model.getMsgTitle())) {
            viewHolder.msgTitle.setText(model.getMsgTitle());
        }
        if (!TextUtils.isEmpty(model.getMsgContent())) {
            viewHolder.msgContent.setText(model.getMsgContent());
        }
        if (!TextUtils.isEmpty(model.getActionName())) {
            viewHolder.msgAction.setText(model.getActionName());
        }

        // The red dot marks messages whose read flag equals UNREAD; any other flag value hides it.
        if (model.getIsRead().intValue() == MessageModel.UNREAD) {
            viewHolder.redPointImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redPointImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView date;
        private TextView msgTitle;
        private TextView msgContent;
        private TextView msgAction;
        private RelativeLayout actionLayout;
        private ImageView redPointImageView;
    }

    @Override
    public boolean isEnabled(int position) {
        MessageModel messageModel = mList.get(position);
        // Text messages are disabled as list items; every other type uses the base adapter's rule.
        if (messageModel.getMsgType()
                .intValue() == MessageModel.TYPE_MESSAGE_TEXT) {
            return false;
        }
        return super.isEnabled(position);
    }
}

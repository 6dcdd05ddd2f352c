/*
 * ListView adapter for the message-session list that inflates item_message_session only when no
 * recycled row is given and caches its child views in a SessionItemHolder kept as the row's tag.
 * For each position getView fills avatar, emoji-rendered last message, relative time and nickname.
 * It then sets the dividers so only the first row has a top divider and only the last has a bottom
 * divider, and shows the new-message dot from the session flag.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MessageSessionListAdapter extends SimpleBaseAdapter<MessageSessionModel> {

    public MessageSessionListAdapter(Context context, List<MessageSessionModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionItemHolder holder;
        MessageSessionModel session = mList.get(position);
        // A null convertView means no recycled row; otherwise the holder stored as its tag is
        // reused and the view lookups are skipped.
        if (convertView == null) {
            holder = new SessionItemHolder();
            // Inflated with a null parent, so the list does not apply layout params from the
            // item's root.
            convertView = getInflater().inflate(R.layout.item_message_session, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.icon_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_session_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_message);
            holder.dividerView = convertView.findViewById(R.id.view_divider);
            holder.dividerTopView = convertView.findViewById(R.id.view_divider_top);
            holder.dividerBottomView = convertView.findViewById(R.id.view_divider_bottom);
            holder.newMsgIcon = (ImageView) convertView.findViewById(R.id.iv_new_msg);
            convertView.setTag(holder);
        } else {
            holder = (SessionItemHolder) convertView.getTag();
        }
        displayResizedImage(session.getAvatar(), holder.avatarView,
                R.drawable.user_center_default_icon);

        // Null or empty messages clear the text, so a recycled row never keeps the previous
        // session's message.
        if (!TextUtils.isEmpty(session.getMessage())) {
            SpannableString spannableString = ContentFilter.toSpannable(mContext,
                    EmojiParser.getInstance(mContext).parse(session.getMessage()));
            holder.contentView.setText(spannableString);
        } else {
            holder.contentView.setText("");
        }

        holder.timeView.setText(DateUtil.formatRelativeDay(session.getTime()));
        holder.nameView.setText(session.getNickname());

        // Visibility is set on both branches because rows are recycled. With 3 sessions, position
        // 2 hides the inner divider and shows the bottom one, while positions 0 and 1 show the
        // inner divider.
        if (position == mList.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.dividerBottomView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.dividerBottomView.setVisibility(View.GONE);
        }

        // Only position 0 gets the top divider; a one-item list shows both top and bottom
        // dividers.
        if (position == 0) {
            holder.dividerTopView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTopView.setVisibility(View.GONE);
        }

        // GONE removes the dot from layout when there is no new message.
        if (session.getHasNewMsg()) {
            holder.newMsgIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, filled once when a row is inflated and kept in the row's tag.
     */
    private static class SessionItemHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private View dividerView;
        private View dividerTopView;
        private View dividerBottomView;
        private ImageView newMsgIcon;
    }


}

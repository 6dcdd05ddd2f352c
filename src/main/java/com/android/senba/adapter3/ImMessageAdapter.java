/*
 * ListView adapter for a chat thread. Each ImMessageModel is drawn on the current user's side or
 * on the other side, chosen by comparing the sender id with the user id read from preferences at
 * construction. Message text passes through EmojiParser and then ContentFilter before display. A
 * time header appears above messages flagged by isNeedShowTime.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImMessageModel;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImMessageAdapter extends SimpleBaseAdapter<ImMessageModel> {

    /**
     * Ten minutes in milliseconds: 60 * 10 * 1000 = 600000.
     */
    public static final long TIME_INTERVAL = 60 * 10 * 1000;

    /**
     * Read once in the constructor and empty when no id is stored; in that case only messages
     * whose sender id is also empty land on the "me" side.
     */
    private String userId = "";

    private long lastMessageTime = 0;

    public ImMessageAdapter(Context context, List<ImMessageModel> data) {
        super(context, data);
        userId = AppPreferences.getString(context, "userId", "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImMessageModel model = mList.get(position);
        ImMessageViewHolder holder = null;
        // A row is inflated only when none is recycled. Every row uses the same layout, which
        // holds both sides, so any recycled view already carries this holder.
        if (convertView == null) {
            holder = new ImMessageViewHolder();
            convertView = getInflater().inflate(R.layout.item_im_message, null);
            holder.otherLayout = (RelativeLayout) convertView.findViewById(R.id.layout_other_messsage);
            holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_message_time);
            holder.meLayout = (RelativeLayout) convertView.findViewById(R.id.layout_me_messsage);
            holder.meAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_me_avatar);
            holder.otherAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_other_avatar);
            holder.meMessage = (TextView) convertView.findViewById(R.id.tv_me_message);
            holder.otherMessage = (TextView) convertView.findViewById(R.id.tv_other_message);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_message_time);
            convertView.setTag(holder);
        } else {
            holder = (ImMessageViewHolder) convertView.getTag();
        }

        // Calls equals on getFromUserId, so the sender id must not be null. Both layouts are
        // toggled each time because a recycled row may have shown the other side.
        if (model.getFromUserId().equals(userId)) {
            holder.meLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);
            displayResizedImage(model.getAvatar(), holder.meAvatar,
                    R.drawable.user_center_default_icon);
            // Emoji codes are parsed first, then the result is turned into a spannable for
            // display.
            SpannableString content = ContentFilter.toSpannable(mContext,
                    EmojiParser.getInstance(mContext).parse(model.getMessage()));
            holder.meMessage.setText(content);
        } else {
            holder.meLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            displayResizedImage(model.getAvatar(), holder.otherAvatar,
                    R.drawable.user_center_default_icon);
            SpannableString content = ContentFilter.toSpannable(mContext,
                    EmojiParser.getInstance(mContext).parse(model.getMessage()));
            holder.otherMessage.setText(content);
        }

        // When the flag is off the header is hidden, so a recycled row does not keep an old time.
        if (model.isNeedShowTime()) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateUtil.formatRelativeDay(model.getTime()));
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ImMessageViewHolder {
        private SimpleDraweeView meAvatar;
        private SimpleDraweeView otherAvatar;

        private TextView meMessage;
        private TextView otherMessage;

        private TextView timeText;

        private RelativeLayout meLayout;
        private RelativeLayout otherLayout;

        private RelativeLayout timeLayout;
    }
}

/*
 * Binds one chat message: the layout holds a bubble for the user's own messages and one for the
 * other side, and bind shows only one of them by comparing the sender id with the stored "userId"
 * preference. The text goes through EmojiParser and then ContentFilter.toSpannable before it is
 * set. A time row above the message appears only when the model asks for it.
 */
package com.android.senba.adapter.search.listener;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImMessageModel;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImMessageHolder extends BaseRecyclerHolder<ImMessageModel> {

    private RelativeLayout otherLayout;
    private RelativeLayout meLayout;
    private RelativeLayout timeLayout;
    private SimpleDraweeView otherAvatarView;
    private TextView otherMessageView;
    private SimpleDraweeView meAvatarView;
    private TextView meMessageView;
    private TextView messageTimeView;

    /**
     * The caller chooses the layout, which must contain all eight ids looked up in initViews, or
     * later calls fail on missing views.
     */
    public ImMessageHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews() {
        otherLayout = (RelativeLayout) findView(R.id.layout_other_messsage);
        timeLayout = (RelativeLayout) findView(R.id.layout_message_time);
        meLayout = (RelativeLayout) findView(R.id.layout_me_messsage);
        meAvatarView = (SimpleDraweeView) findView(R.id.iv_me_avatar);
        otherAvatarView = (SimpleDraweeView) findView(R.id.iv_other_avatar);
        meMessageView = (TextView) findView(R.id.tv_me_message);
        otherMessageView = (TextView) findView(R.id.tv_other_message);
        messageTimeView = (TextView) findView(R.id.tv_message_time);
    }

    @Override
    public void bind(ImMessageModel data) {

        // With no stored id this is empty, so no message counts as the user's own unless its
        // sender id is also empty.
        String myId = AppPreferences.getString(getContext(), "userId", "");
        // getFromUserId must not be null, since equals is called on it.
        if (data.getFromUserId().equals(myId)) {
            meLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);

            loadImageWithIndex(data.getAvatar(), meAvatarView, R.drawable.user_center_default_icon);
            // Emoji codes are parsed first and the result is turned into spans; both sides run the
            // same two steps.
            SpannableString spannableString = ContentFilter.toSpannable(getContext(),
                    EmojiParser.getInstance(getContext()).parse(data.getMessage()));
            meMessageView.setText(spannableString);
        } else {
            meLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);

            loadImageWithIndex(data.getAvatar(), otherAvatarView, R.drawable.user_center_default_icon);
            SpannableString spannableString = ContentFilter.toSpannable(getContext(),
                    EmojiParser.getInstance(getContext()).parse(data.getMessage()));
            otherMessageView.setText(spannableString);
        }

        // The time row is hidden explicitly when not needed, because a recycled holder could still
        // show an earlier message's time.
        if (data.isNeedShowTime()) {
            timeLayout.setVisibility(View.VISIBLE);
            messageTimeView.setText(DateUtil.formatRelativeDay(data.getTime()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }
}

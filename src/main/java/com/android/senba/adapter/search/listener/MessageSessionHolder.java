/*
 * Binds one message session row. The caller supplies the layout, initViews looks up the avatar,
 * name, time, text and new-message views once, and bind fills them from a MessageSessionModel each
 * time the row is shown. Message text goes through the emoji parser and then ContentFilter to
 * become a spannable, and the new-message marker follows the model's flag.
 */
package com.android.senba.adapter.search.listener;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageSessionHolder extends BaseRecyclerHolder<MessageSessionModel>
{
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView timeView;
	private TextView contentView;

	private View dividerView;
	private View topDividerView;
	private View bottomDividerView;

	private ImageView newMsgIcon;

	public MessageSessionHolder(ViewGroup parent, int  layoutRes)
	{
		super(parent, layoutRes);
	}
	
	@Override
	protected void initViews() 
	{
		avatarView = findView(R.id.icon_user_avatar);
		nameView = findView(R.id.tv_user_name);
		timeView = findView(R.id.tv_session_time);
		contentView = findView(R.id.tv_message);

		dividerView = findView(R.id.view_divider);
		topDividerView = findView(R.id.view_divider_top);
		bottomDividerView = findView(R.id.view_divider_bottom);

		newMsgIcon = findView(R.id.iv_new_msg);
	}

	@Override
	public void bind(MessageSessionModel model)
	{
		loadImageWithIndex(model.getAvatar(), avatarView, R.drawable.user_center_default_icon);

		// An empty or null message still sets empty text, because a recycled row would otherwise
		// keep the previous session's message.
		if(!TextUtils.isEmpty(model.getMessage()))
		{
			SpannableString string = ContentFilter.toSpannable(getContext(), EmojiParser.getInstance(getContext()).parse(model.getMessage()));
			contentView.setText(string);
		}
		else
		{
			contentView.setText("");
		}

		timeView.setText(DateUtil.formatRelativeDay(model.getTime()));
		nameView.setText(model.getNickname());

		// GONE removes the marker and its space when there is nothing new, which also overwrites
		// whatever a recycled row showed.
		if(model.getHasNewMsg())
		{
			newMsgIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			newMsgIcon.setVisibility(View.GONE);
		}
	}
}

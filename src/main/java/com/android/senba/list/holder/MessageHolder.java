/*
 * Fills a message list row from a message model: the date to the minute, the title, the content,
 * an action area for activity and H5 messages, and an unread marker.
 */
package com.android.senba.list.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

/**
 * 
 * @describe 消息列表ViewHolder
 */

public class MessageHolder extends
		BaseRecyclerHolder<com.android.senba.model.MessageModel> {

	private TextView titleText;
	private TextView contentText;
	private TextView dateText;
	private ImageView newMarkView;
	private TextView actionText;
	private RelativeLayout actionLayout;

	public MessageHolder(ViewGroup parent, int resId) {
		super(parent, resId);
	}

	@Override
	protected void initViews() {
		dateText = (TextView) findViewById(R.id.tv_date);
		titleText = (TextView) findViewById(R.id.tv_msg_title);
		contentText = (TextView) findViewById(R.id.tv_msg_content);
		actionText = (TextView) findViewById(R.id.tv_msg_action);
		actionLayout = (RelativeLayout) findViewById(R.id.layout_action);
		newMarkView = (ImageView) findViewById(R.id.iv_new_msg);
	}

	@Override
	public void bindData(com.android.senba.model.MessageModel model) {
		// A null message type hides the action area, as does any type other than the two action
		// types.
		if (model.getMsgType() != null
				&& (model.getMsgType().intValue() == MessageModel.TYPE_MESSAGE_ACTIVITY || model
						.getMsgType().intValue() == MessageModel.TYPE_MESSAGE_H5)) {
			actionLayout.setVisibility(View.VISIBLE);
		} else {
			actionLayout.setVisibility(View.GONE);
		}
		// A null date or an empty title, content or action name leaves that view's current text as
		// it is.
		if (model.getDate() != null)
			dateText.setText(DateUtil.formatDateMinute(model.getDate()));
		if (!TextUtils.isEmpty(model.getMsgTitle()))
			titleText.setText(model.getMsgTitle());
		if (!TextUtils.isEmpty(model.getMsgContent()))
			contentText.setText(model.getMsgContent());
		if (!TextUtils.isEmpty(model.getActionName()))
			actionText.setText(model.getActionName());
		// getIsRead is unboxed, so it must be non-null; only the UNREAD value shows the new
		// marker.
		if (model.getIsRead().intValue() == MessageModel.UNREAD) {
			newMarkView.setVisibility(View.VISIBLE);
		} else {
			newMarkView.setVisibility(View.GONE);
		}
	}

}

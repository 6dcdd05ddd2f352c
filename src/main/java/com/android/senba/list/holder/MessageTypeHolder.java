/*
 * Renders one message category row: its icon and name, the latest message's content and relative
 * time, a new-message marker, and a divider that is hidden on the last row. The holder needs its
 * adapter, passed through the constructor, to find the row's position.
 */
package com.android.senba.list.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.baby.MessageTypeAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.MessageTypeModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

import java.util.Date;

/**
 * 
 * @describe消息列表ViewHolder
 */

public class MessageTypeHolder extends
		BaseRecyclerHolder<com.android.senba.model.MessageTypeModel> {

	private ImageView iconView;
	private TextView typeText;
	private TextView contentText;
	private TextView dateText;
	private ImageView newMarkView;

	private View dividerView;

	public MessageTypeHolder(ViewGroup parent, int resId,
			MessageTypeAdapter adapter) {
		super(parent, resId, adapter);
	}

	@Override
	protected void initViews() {
		iconView = (ImageView) findViewById(R.id.iv_icon_msg_list);
		dateText = (TextView) findViewById(R.id.tv_date);
		contentText = (TextView) findViewById(R.id.tv_msg_content);
		typeText = (TextView) findViewById(R.id.tv_msg_type);
		dividerView = (View) findViewById(R.id.view_divider);
		newMarkView = (ImageView) findViewById(R.id.iv_new_msg);
	}

	@Override
	public void bindData(com.android.senba.model.MessageTypeModel model) {

		// Compares the model's adapter position with count minus one, so with five categories only
		// the one at index 4 loses its divider.
		if (getParentAdapter().getPosition(model) == getParentAdapter()
				.getCount() - 1) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}

		if (model.getMsgTypeEnum() != null) {
			iconView.setBackgroundResource(model.getMsgTypeEnum().getIconId());
			typeText.setText(model.getMsgTypeEnum().gettypeName());
		}
		// getLastMsg must be non-null; its content and date only overwrite the views when they are
		// present.
		if (!TextUtils.isEmpty(model.getLastMsg().getMsgContent()))
			contentText.setText(model.getLastMsg().getMsgContent());
		if (model.getLastMsg().getDate() != null)
			dateText.setText(DateUtil.formatTimeAgo(new Date(), model
					.getLastMsg().getDate()));
		if (model.isHasNewMsg()) {
			newMarkView.setVisibility(View.VISIBLE);
		} else {
			newMarkView.setVisibility(View.GONE);
		}

	}

}

/*
 * Shows one reminder in a fixed layout, in either a display mode with date, time and dividers or a
 * selection mode with a selected or unselected tag icon. The mode from the constructor or setMode
 * is read on each bindData, which then sets the content text and chooses colours from the expired
 * and clicked flags.
 */
package com.android.senba.list.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.RemindersModel;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

/**
 * 
 * @describe提醒事项item
 */

public class RemindersHolder extends BaseRecyclerHolder<RemindersModel>{

	private TextView dateText;
	private TextView timeText;
	private TextView contentText;
	private ImageView tagView;
	private View dividerFirst,dividerSecond,dividerThird;
	private int mode;//0选择模式，1展示模式
	
	public RemindersHolder(ViewGroup parent, int mode) {
		super(parent, R.layout.item_reminders_list);
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}

	/**
	 * A changed mode takes effect only on the next bindData.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void bindData(RemindersModel model) {
		// Any mode other than 1 falls to selection mode.
		if(mode == 1){
			showDateTime(model);
		}else{
			showSelection(model);
		}
		contentText.setText(model.getValue());
		applyTextColors(model);
	}

	/**
	 * There are three colour sets. A reminder not yet expired gets normal content and date colours
	 * with black time. An expired one whose notification was clicked gets muted date and content
	 * with black time. An expired, unclicked one gets the reminders_out colour on all three.
	 */
	private void applyTextColors(RemindersModel model) {
		if(!model.isOutDate()){//未过期颜色
			contentText.setTextColor(ResourceUtils.getColor(getContext(), R.color.edit_text_color));
			dateText.setTextColor(ResourceUtils.getColor(getContext(), R.color.diary_option_value));
			timeText.setTextColor(ResourceUtils.getColor(getContext(), R.color.black));
		}else{//过期颜色
			if(model.isNofityClick()){//点过的通知
				dateText.setTextColor(ResourceUtils.getColor(getContext(), R.color.diary_option_value));
				contentText.setTextColor(ResourceUtils.getColor(getContext(), R.color.diary_option_value));
				timeText.setTextColor(ResourceUtils.getColor(getContext(), R.color.black));
			}else{
				contentText.setTextColor(ResourceUtils.getColor(getContext(), R.color.reminders_out));
				timeText.setTextColor(ResourceUtils.getColor(getContext(), R.color.reminders_out));
				dateText.setTextColor(ResourceUtils.getColor(getContext(), R.color.reminders_out));
			}
		}
	}

	

	/**
	 * Display mode swaps the divider set: the first and third dividers show, while the second and
	 * the tag icon hide. The time is hour and minute joined with a colon, as the model returns
	 * them.
	 */
	private void showDateTime(RemindersModel model) {
		dateText.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		dividerFirst.setVisibility(View.VISIBLE);
		dividerThird.setVisibility(View.VISIBLE);
		dividerSecond.setVisibility(View.GONE);
		tagView.setVisibility(View.GONE);
		dateText.setText(model.getMonthAndDay());
		timeText.setText(model.getHour()+":"+model.getMin());
	}
	private void showSelection(RemindersModel model) {//显示选择状态
		dateText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		dividerFirst.setVisibility(View.GONE);
		dividerThird.setVisibility(View.GONE);
		dividerSecond.setVisibility(View.VISIBLE);
		tagView.setVisibility(View.VISIBLE);
		if(model.isSelected()){
			tagView.setBackgroundResource(R.drawable.icon_select);
		}else{
			tagView.setBackgroundResource(R.drawable.icon_unselect);
		}
	}

	@Override
	protected void initViews() {
		dateText = (TextView) findViewById(R.id.tv_reminders_date);
		timeText = (TextView) findViewById(R.id.tv_reminders_time);
		contentText = (TextView) findViewById(R.id.tv_reminders_content);
		dividerFirst = findViewById(R.id.view_divier1);
		dividerSecond = findViewById(R.id.view_divier);
		dividerThird = findViewById(R.id.view_divier2);
		tagView = (ImageView) findViewById(R.id.iv_tag);
	}

}

/*
 * Two-tab header that switches between comments and likes, showing their counts in two TextViews
 * and keeping the selection in a TabSelectView. Clicking the comments text selects position 0 and
 * the likes text selects position 3, recoloring both so the chosen one uses s_font1. The
 * OnSwitchSelectListener hears of a change only when the position differs from the current one.
 */
package com.android.senba.view.babytime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.TabSelectView;

@SuppressLint("ViewConstructor")
public class BabyTimeDetailSwitchView extends LinearLayout implements
		View.OnClickListener {

	private TextView commentsText;
	private TextView likesText;
	
	private TabSelectView tabSelect;
	private OnSwitchSelectListener switchListener;
	private boolean runAnimation = true;

	public BabyTimeDetailSwitchView(Context context, boolean horizontal) {
		super(context);

		// Height in dp is scaled by display density; for example density 2 gives 112 px when
		// horizontal and 96 px otherwise, set through AbsListView.LayoutParams for use inside a
		// list view.
		float density = context.getResources().getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(
				R.layout.view_babytime_detail_switch, this);
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		commentsText = findViewById(R.id.tv_baby_detail_reply);
		likesText = findViewById(R.id.tv_baby_detail_like);
		tabSelect = findViewById(R.id.group_detail_select);

		int heightDp = horizontal ? 56 : 48;
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (heightDp * density)));

		commentsText.setOnClickListener(this);
		likesText.setOnClickListener(this);

		// Starts on the comments tab, which matches the colors set on the next line.
		tabSelect.setCurrentPosition(0);
		updateTextColors(R.color.s_font1, R.color.s_font2);
	}

	public BabyTimeDetailSwitchView(Context context, boolean horizontal,
			int comments, int likes) {
		this(context, horizontal);
		setComments(comments);
		setLikes(likes);
	}

	public void setComments(int num) {
		commentsText.setText(getContext().getString(
				R.string.baby_time_comment_count, num));
	}

	public void setLikes(int num) {
		likesText.setText(getContext().getString(R.string.baby_time_like_count,
				num));
	}

	public void setOnSwitchSelectListener(OnSwitchSelectListener listener) {
		switchListener = listener;
	}

	public boolean isRunAnimation() {
		return runAnimation;
	}

	public void setRunAnimation(boolean runAnimation) {
		this.runAnimation = runAnimation;
		tabSelect.setRunAnimation(runAnimation);
	}

	public int getCurrentPosition() {
		int currentPosition = tabSelect.getCurrentPosition();
		return currentPosition;
	}

	public void setCurrentPostion(int position) {
		selectPosition(position);
	}

	/**
	 * Guards on change so the listener is not called again for the tab already shown; onClick
	 * still recolors in that case.
	 */
	private void selectPosition(int position) {
		if (tabSelect.getCurrentPosition() != position) {
			tabSelect.setCurrentPosition(position);
			if (switchListener != null) {
				switchListener.onSwitchSelected(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baby_detail_reply:
			updateTextColors(R.color.s_font1, R.color.s_font2);
			selectPosition(0);
			break;

		case R.id.tv_baby_detail_like:
			updateTextColors(R.color.s_font2, R.color.s_font1);
			// Position 3, not 1, marks the likes tab; getCurrentPosition hands the same value to
			// callers that map it to a list.
			selectPosition(3);
			break;
		}
	}

	private void updateTextColors(int resId1, int resId2) {
		commentsText.setTextColor(ResourceUtils.getColor(getContext(), resId1));
		likesText.setTextColor(ResourceUtils.getColor(getContext(), resId2));
	}

	public interface OnSwitchSelectListener {
		void onSwitchSelected(int position);
	}

}

/*
 * Renders one CalendarDay as a calendar grid cell: initViews looks up the day number, three diary
 * icons and a today label, and bind sets each of them from the day's diary flags, its DayState and
 * the holder's viewType. The viewType is compared with CalendarManager.MODE_NEXT, and in that mode
 * cells for days of a neighbouring month are blanked. Every path through bind writes the text,
 * text colour, background, today label and all three icons, so a reused holder keeps nothing from
 * the day it showed before.
 */
package com.android.senba.calender.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.CalendarManager;
import com.android.senba.calender.view.BaseCalendarView;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

/**
 * Item holder of a day
 */
public class DayViewHolder extends BaseRecyclerHolder<CalendarDay> {

	private TextView dayText;
	private TextView todayLabel;
	private ImageView firstDiaryIcon;
	private ImageView secondDiaryIcon;
	private ImageView thirdDiaryIcon;
	/**
	 * Display mode given at construction; bind blanks neighbouring-month cells only when it equals
	 * CalendarManager.MODE_NEXT.
	 */
	private int viewType;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public DayViewHolder(View itemView, int viewType) {
		super(itemView);
		this.viewType = viewType;
	}

	public DayViewHolder(View itemView, int viewType,
			HeaderFooterAdapter adapter) {
		super(itemView, adapter);
		this.viewType = viewType;
	}

	public DayViewHolder(ViewGroup parent, int layoutId, int viewType,
			HeaderFooterAdapter adapter) {
		super(parent, layoutId, adapter);
		this.viewType = viewType;
	}

	@Override
	protected void initViews() {
		dayText = (TextView) findViewById(R.id.tv_day);
		firstDiaryIcon = (ImageView) findViewById(R.id.iv_baby_diary_first);
		secondDiaryIcon = (ImageView) findViewById(R.id.iv_baby_diary_second);
		thirdDiaryIcon = (ImageView) findViewById(R.id.iv_baby_diary_third);
		todayLabel = (TextView) findViewById(R.id.tv_today);
	}

	/**
	 * Sets each icon from its own flag; INVISIBLE rather than GONE keeps the icon's space, so the
	 * cell layout does not shift between days with and without diaries.
	 */
	private void setDiaryVisibility(CalendarDay day) {
		if (day.hasFirstDiary()) {
			firstDiaryIcon.setVisibility(View.VISIBLE);
		} else {
			firstDiaryIcon.setVisibility(View.INVISIBLE);
		}
		if (day.hasSecondDiary()) {
			secondDiaryIcon.setVisibility(View.VISIBLE);
		} else {
			secondDiaryIcon.setVisibility(View.INVISIBLE);
		}
		if (day.hasThirdDiary()) {
			thirdDiaryIcon.setVisibility(View.VISIBLE);
		} else {
			thirdDiaryIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void bind(CalendarDay data) {
		// A null day shows an empty white cell with no icons and no today label.
		if (data == null) {
			itemView.setBackgroundResource(R.color.white);
			dayText.setText("");
			dayText.setTextColor(getContext().getResources().getColor(R.color.s_font3));
			firstDiaryIcon.setVisibility(View.INVISIBLE);
			secondDiaryIcon.setVisibility(View.INVISIBLE);
			thirdDiaryIcon.setVisibility(View.INVISIBLE);
			todayLabel.setVisibility(View.GONE);
		} else {
			dayText.setText(String.valueOf(data.day));
			// With MODE_NEXT, days of the previous or following month get no number and no icons;
			// any other mode shows them like days of the current month.
			if (viewType == CalendarManager.MODE_NEXT) {
				if (data.getDayType() == BaseCalendarView.DayState.NEXT_MONTH_DAY
						|| data.getDayType() == BaseCalendarView.DayState.PAST_MONTH_DAY) {
					dayText.setText("");
					firstDiaryIcon.setVisibility(View.INVISIBLE);
					secondDiaryIcon.setVisibility(View.INVISIBLE);
					thirdDiaryIcon.setVisibility(View.INVISIBLE);
				} else {
					setDiaryVisibility(data);
				}
			} else {
				setDiaryVisibility(data);
			}
			// The type checks run after the diary step, so a TODAY cell ends with all icons hidden
			// even when it has diaries, while a CLICK_DAY cell keeps the icons set above.
			if (data.getDayType() == BaseCalendarView.DayState.TODAY) {
				dayText.setTextColor(getContext().getResources().getColor(
						R.color.red));
				itemView.setBackgroundResource(R.color.white);
				firstDiaryIcon.setVisibility(View.INVISIBLE);
				secondDiaryIcon.setVisibility(View.INVISIBLE);
				thirdDiaryIcon.setVisibility(View.INVISIBLE);
				todayLabel.setVisibility(View.VISIBLE);
			}else if(data.getDayType() == BaseCalendarView.DayState.CLICK_DAY){
				dayText.setTextColor(getContext().getResources().getColor(R.color.s_font6));
				itemView.setBackgroundResource(R.drawable.shape_diary_grid_select_bg);
				todayLabel.setVisibility(View.GONE);
			} else {
				itemView.setBackgroundResource(R.color.white);	
				dayText.setTextColor(getContext().getResources().getColor(R.color.s_font3));
				todayLabel.setVisibility(View.GONE);
			}
		}
	}
}

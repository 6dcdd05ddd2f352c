/*
 * Month page of the diary calendar: a 42-cell grid whose cells outside the shown month cannot be
 * selected, with entries loaded for the whole shown month.
 */
package com.android.senba.calender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.android.senba.calender.model.CalendarDay;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 月份日历，不能选中非当前月份的日期
 */
public class MonthCalendarView extends BaseCalendarView implements RecyclerArrayAdapter.OnItemClickListener {

	public MonthCalendarView(Context context, List<CalendarDay> listDate,
							 CalendarDayCallback callBack, CalendarDay showDate) {
		super(context, listDate, callBack, showDate);
	}
	public MonthCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonthCalendarView(Context context, CalendarDayCallback callBack) {
		super(context, callBack);
	}

	public MonthCalendarView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Must be set before the base builds the grid so that it creates 42 cells; every base
		// constructor reaches this override.
		viewType = 2;
		super.initView();
	}



	@Override
	public void onItemClick(int position) {
		// Negative positions and cells of the adjacent months are ignored.
		if(position>=0){
			CalendarDay mDate	= dateList.get(position);
			if (mDate.getDayType() != DayState.NEXT_MONTH_DAY
					&& mDate.getDayType() != DayState.PAST_MONTH_DAY) {
				selectDay(mDate);
			}
		}
	}


	@Override
	protected SparseArray<SparseArray<BabyDataModel>> getBabyDiaryDatas() {

		// Loads the shown month by the integer formed from its year followed by its month text.
		return BabyDiaryDataDaoHelper.newInstance(getContext().getApplicationContext())
				.getBabyModelbyMonth(
						Integer.parseInt(showDate.getYear()
								+ showDate.getMonthText()));
	}



	@Override
	protected void markClickDay(CalendarDay day) {
		if (day != null) {
			CalendarDay showDate = dateList.get(15);
			for (CalendarDay mDate : dateList) {
				if (mDate.toString().equals(day.toString())
						&& mDate.month == showDate.month) {
					mDate.setDayType(DayState.CLICK_DAY);
				} else {
					if (isToday(mDate)) {
						mDate.setDayType(DayState.TODAY);
					} else if (mDate.year > showDate.year) {
						mDate.setDayType(DayState.NEXT_MONTH_DAY);
					} else if (mDate.year == showDate.year) {
						if (mDate.month > showDate.month) {
							mDate.setDayType(DayState.NEXT_MONTH_DAY);
						} else if (mDate.month == showDate.month) {
							mDate.setDayType(DayState.CURRENT_MONTH_DAY);
						} else {
							mDate.setDayType(DayState.PAST_MONTH_DAY);
						}

					} else {
						mDate.setDayType(DayState.PAST_MONTH_DAY);
					}
				}
			}
		}
	}

    @Override
    protected int getDividerHeight() {
        return 1;
    }

}

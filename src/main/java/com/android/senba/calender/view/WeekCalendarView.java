/*
 * Week page of the diary calendar: a 7-cell grid in which any cell can be selected, with entries
 * loaded for the date range its cells span.
 */
package com.android.senba.calender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.android.senba.calender.model.CalendarDay;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Date;
import java.util.List;

/**
 * 周日历
 */
public class WeekCalendarView extends BaseCalendarView implements RecyclerArrayAdapter.OnItemClickListener{

	public WeekCalendarView(Context context, List<CalendarDay> listDate,
			CalendarDayCallback callBack, CalendarDay showDate) {
		super(context, listDate, callBack, showDate);
	}

	public WeekCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeekCalendarView(Context context) {
		super(context);
	}

	@Override
	public void onItemClick(int position) {
		if(position>=0){
			CalendarDay mDate	= dateList.get(position);
			selectDay(mDate);
		}
	}



	@Override
	protected SparseArray<SparseArray<BabyDataModel>> getBabyDiaryDatas() {
		// The range runs from the first cell's date to the last cell's date, so the list must not
		// be empty.
		Date startTime = dateList.get(0).toDate();
		Date endTime = dateList.get(dateList.size() - 1).toDate();
		return 	BabyDiaryDataDaoHelper.newInstance(getContext().getApplicationContext()).getBabyModelBetween(startTime, endTime);
	}

    @Override
    protected int getDividerHeight() {
        return 0;
    }
}

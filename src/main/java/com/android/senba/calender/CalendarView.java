/*
 * A calendar widget that shows either a whole month or a single week. It builds rows of CustomDate
 * cells for the shown date, flattens them into the list the grid adapter displays, and gives each
 * cell a state and diary icon flags. The icons come from month data loaded through
 * BabyDiaryDataDaoHelper, held as a sparse array keyed by day of month and then by entry type id.
 * Selection lives on the application object: its week listener holds today's cell, set during a
 * month fill, and its month listener holds the last clicked date, which each refill reapplies. The
 * view also reacts to the diary observer's data, database, click and back-to-today notifications,
 * and reports clicks, today's date and its needed height through CallBack.
 */
package com.android.senba.calender;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.utils.BabyDairyOptionChangeObserver;
import com.android.senba.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout implements
		AdapterView.OnItemClickListener,
		BabyDairyOptionChangeObserver.IBabyDairyOptionDataChangeObserver {
	private static final int TOTAL_ROW = 6;
	private static final int TOTAL_COL = 7;
	private static final int WEEK = 7;
	public static final int MONTH_STYLE = 0;
	public static final int WEEK_STYLE = 1;
	/**
	 * Static, so a constructor or switchStyle on any instance changes the style for every
	 * CalendarView.
	 */
	public static int style = MONTH_STYLE;
	private CallBack mCallBack;

	private GridView gridView;
	private CalendarGridViewAdapter adapter;

	private CustomDate mShowDate;
	private List<CustomDate> mList = new ArrayList<CustomDate>();
	private List<Row> mCurrentMonthRows = new ArrayList<Row>();
	/**
	 * Day of month to (entry type id to model) for the shown month. It is null after the
	 * constructors that take no showDate, and then initDayData leaves the icon flags untouched.
	 */
	private SparseArray<SparseArray<BabyDataModel>> currentMonthSparseArray;

	/**
	 * 日历切换，显示月/周
	 * 
	 * @param context
	 * @param style
	 */
	public CalendarView(Context context, int style, CallBack callBack) {
		super(context);
		CalendarView.style = style;
		mCallBack = callBack;
		init(context);
	}

	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, int style, CallBack callBack,
			CustomDate showDate) {
		super(context);
		CalendarView.style = style;
		mCallBack = callBack;
		// The lookup key is the year followed by getMonthString, parsed as an int. Data and
		// mShowDate are set before init, so init takes the fillDate path with the icons already
		// available.
		currentMonthSparseArray = BabyDiaryDataDaoHelper.newInstance(
				getContext().getApplicationContext()).getBabyModelbyMonth(
				Integer.parseInt(showDate.getYear()
						+ showDate.getMonthString()));
		showDate.setCurrentMonthSparseArray(currentMonthSparseArray);
		mShowDate = showDate;
		init(context);
	}

	public void setCurrentMonthSparseArray(
			SparseArray<SparseArray<BabyDataModel>> currentMonthSparseArray) {
		// Replacing the month data rebuilds the whole grid, not just the icons.
		this.currentMonthSparseArray = currentMonthSparseArray;
		fillDate();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(context.getResources().getColor(
				R.color.main_background));
		View calendarGridView = LayoutInflater.from(context).inflate(
				R.layout.view_calendar_gridview, null, false);
		gridView = (GridView) calendarGridView.findViewById(R.id.gv_calendar);
		adapter = new CalendarGridViewAdapter(context);
		// The adapter shares mList itself, so later in-place changes to mList only need
		// notifyDataSetChanged.
		adapter.setList(mList);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		addView(calendarGridView);
		// fillDate runs here; constructors that never set mShowDate fall back to today's date.
		if (mShowDate == null) {
			initDate();
		} else {
			fillDate();
		}
	}

	/**
	 * 根据样式以当前日期重新初始化显示日期
	 */
	private void initDate() {
		// Month style starts from today. Week style starts from the next Sunday, because
		// fillWeekDate shows the seven days before mShowDate.day.
		if (style == MONTH_STYLE) {
			mShowDate = new CustomDate();
		} else if (style == WEEK_STYLE) {
			mShowDate = DateUtil.getNextSunday();
		}
		fillDate();
	}

	private void fillDate() {
		if (style == MONTH_STYLE) {
			fillMonthDate();
		} else if (style == WEEK_STYLE) {
			fillWeekDate();
		}
	}

	private void fillWeekDate() {
		List<Row> rows = new ArrayList<Row>();
		int lastMonthDays = DateUtil.getMonthDays(mShowDate.year,
				mShowDate.month - 1);
		if (rows != null) {
			rows.clear();
		}
		Row weekRow = this.new Row(0);
		rows.add(weekRow);

		int day = mShowDate.day;
		CustomDate date = null;
		// Fills the single week row from Saturday back to Sunday with the seven days before
		// mShowDate.day, wrapping to the previous month's length when day drops below 1. The rows
		// built here become the shown rows.
		for (int i = (TOTAL_COL - 1); i >= 0; i--) {
			--day;
			if (day < 1) {
				day = lastMonthDays;
			}
			date = CustomDate.modifiDayForObject(mShowDate, day);
			// Only the today cell gets its week index, and every other cell is marked
			// current-month, so no cell in week style is disabled.
			if (DateUtil.isToday(date)) {
				date.week = i;
				date.setState(CustomDateState.TODAY);
				rows.get(0).rowDates[i] = date;
			} else {
				date.setState(CustomDateState.CURRENT_MONTH_DAY);
				rows.get(0).rowDates[i] = date;
			}
		}
		mCurrentMonthRows = rows;
		updateGridView(createCurrentCustomDataList(rows));
	}

	/**
	 * 填充日历控件，用当月的数据填充 从当月第一天的星期位置开始填充。 上个月的显示一部分填充第一行的前面几个位置；
	 * 剩余的位置显示下个月的前面几天数据。
	 */
	private void fillMonthDate() {
		List<Row> rows = new ArrayList<Row>();
		if (rows != null) {
			rows.clear();
		}

		// Today's day of month; it is compared only when the shown month is the current month.
		int monthDay = DateUtil.getCurrentMonthDay(); // 今天
		int lastMonthDays = DateUtil.getMonthDays(mShowDate.year,
				mShowDate.month - 1); // 上个月的总天数
		int currentMonthDays = DateUtil.getMonthDays(mShowDate.year,
				mShowDate.month); // 当前的总天数
		int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.year,
				mShowDate.month); // 得到当前月的第一天的星期标号
		boolean isCurrentMonth = false;
		if (DateUtil.isCurrentMonth(mShowDate)) {
			isCurrentMonth = true;
		}
		int day = 0;
		int pastCount = 0;
		int nextCount = 0;
		// Walks 6 x 7 = 42 positions, and position p holds day p - firstDayWeek + 1 of the shown
		// month when that is in range. For example, with firstDayWeek 3, 30 days and a 31-day
		// previous month, positions 0..2 get 29, 30, 31, positions 3..32 get 1..30, and positions
		// 33..41 get next month's 1..9.
		for (int j = 0; j < TOTAL_ROW; j++) {
			Row updateRow = this.new Row(j);
			rows.add(j, updateRow);
			for (int i = 0; i < TOTAL_COL; i++) {
				int postion = i + j * TOTAL_COL;
				if (postion >= firstDayWeek
						&& postion < firstDayWeek + currentMonthDays) {
					day++;
					if (isCurrentMonth && day == monthDay) {
						CustomDate date = CustomDate.modifiDayForObject(
								mShowDate, day);
						date.week = i;
						date.setWeekDays(DateUtil.weekDay[i]);
						date.setState(CustomDateState.TODAY);
						((SenBaApplication) getContext()
								.getApplicationContext())
								.setWeekListener(date);
						if (mCallBack != null) {
							mCallBack.notifyTodayDate(date);
						}
						rows.get(j).rowDates[i] = date;
					} else {
						CustomDate date = CustomDate.modifiDayForObject(
								mShowDate, day);
						date.setState(CustomDateState.CURRENT_MONTH_DAY);
						date.setWeekDays(DateUtil.weekDay[i]);
						rows.get(j).rowDates[i] = date;
					}
				} else if (postion < firstDayWeek) {
					CustomDate date = new CustomDate(mShowDate.year,
							mShowDate.month - 1, lastMonthDays
									- (firstDayWeek - postion - 1));
					date.setWeekDays(DateUtil.weekDay[i]);
					date.setState(CustomDateState.PAST_MONTH_DAY);
					rows.get(j).rowDates[i] = date;
					pastCount++;
				} else if (postion >= firstDayWeek + currentMonthDays) {
					CustomDate date = new CustomDate(mShowDate.year,
							mShowDate.month + 1, postion - firstDayWeek
									- currentMonthDays + 1);
					date.setWeekDays(DateUtil.weekDay[i]);
					date.setState(CustomDateState.NEXT_MONTH_DAY);
					rows.get(j).rowDates[i] = date;
					nextCount++;
				}
			}
		}

		int removePastRow = pastCount / 7;
		if (removePastRow > 0) {
			for (int i = 0; i < removePastRow; i++) {
				rows.remove(removePastRow);
			}
		}
		// Whole rows made only of next-month days are dropped from the end. In the example above,
		// 9 next-month cells give removeNextRow 1, so the last row goes and 5 rows remain.
		int removeNextRow = nextCount / 7;
		if (removeNextRow > 0) {
			int count = rows.size() - 1;
			for (int i = 0; i < removeNextRow; i++) {
				rows.remove(count - i);
			}
		}
		mCurrentMonthRows = rows;
		List<CustomDate> list = createCurrentCustomDataList(rows);
		updateGridView(list);
	}

	/**
	 * Flattens the rows in order and skips null slots.
	 */
	private List<CustomDate> createCurrentCustomDataList(List<Row> rows) {
		List<CustomDate> list = new ArrayList<CustomDate>();
		for (Row row : rows) {
			CustomDate[] rowDates = row.rowDates;
			if (rowDates != null) {
				for (CustomDate date : rowDates) {
					if (date != null) {
						list.add(date);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 用新的数据更新GridView（mList）
	 * 
	 * @param list
	 */
	private void updateGridView(List<CustomDate> list) {
		// The height reported is rows x calendar_row + 2 x calendar_day + calendar_padding, using
		// the rows just stored in mCurrentMonthRows. The key here joins the year with the raw
		// month int rather than getMonthString, and the callback runs even when list is empty.
		if (mCallBack != null) {
			mCallBack
					.onCalendarHeight(
							Integer.parseInt(mShowDate.year + ""
									+ mShowDate.month),
							(mCurrentMonthRows.size()
									* ResourceUtils.getDimension(getContext(),
											R.dimen.calendar_row)
									+ ResourceUtils.getDimension(getContext(),
											R.dimen.calendar_day) * 2 + ResourceUtils
										.getDimension(getContext(),
												R.dimen.calendar_padding)));
		}
		if (list == null || list.size() <= 0) {
			return;
		}
		// mList is the adapter's backing list, so it is refilled in place rather than replaced.
		if (mList.size() > 0) {
			mList.clear();
		}
		mList.addAll(list);
		// The stored selection is reapplied before the icon flags are set and the adapter is
		// notified, so the refreshed grid already shows it.
		initLastClickDateUI();

		initDayData(currentMonthSparseArray);

		adapter.setList(mList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Picks the date to highlight by comparing toString values. It uses the month listener (last
	 * click) when that is set and differs from the week listener (today); otherwise it uses today
	 * and saves it as the month listener.
	 */
	private void initLastClickDateUI() {
		CustomDate customDate;
		if (((SenBaApplication) getContext().getApplicationContext())
				.getMonthListener() != null
				&& !(((SenBaApplication) getContext().getApplicationContext())
						.getWeekListener().toString()
						.equals(((SenBaApplication) getContext()
								.getApplicationContext())
								.getMonthListener().toString()))) {
			customDate = ((SenBaApplication) getContext()
					.getApplicationContext()).getMonthListener();
		} else {
			customDate = ((SenBaApplication) getContext()
					.getApplicationContext()).getWeekListener();
			((SenBaApplication) getContext().getApplicationContext())
					.setMonthListener(customDate);
		}
		updateCurrentMonthData(customDate);
	}

	public void backToday() {
		initDate();
	}

	public void switchStyle(int style) {
		CalendarView.style = style;
		switch (style) {
		case MONTH_STYLE:
			break;
		case WEEK_STYLE:
			int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.year,
					mShowDate.month);
			// 8 - firstDayWeek is the day sitting in column 0 of the month grid's second row. For
			// example, firstDayWeek 3 puts day 1 in column 3, so day 5 starts the next row. The
			// grid is not refilled here.
			int day = 8 - firstDayWeek;
			mShowDate.day = day;
			break;
		}
	}

	/**
	 * One grid row of seven slots; j records the row index it was created with.
	 */
	public class Row {
		public CustomDate[] rowDates = new CustomDate[7];
		public int j;

		Row(int j) {
			this.j = j;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int posioin,
			long arg3) {
		// The observer is told first, so registered listeners clear the old selection through
		// notifyClickDateChange before dateClick marks the new one.
		BabyDairyOptionChangeObserver.newInstance().notifyClickDateChange();
		CustomDate date = mList.get(posioin);
		dateClick(date);
	}

	/**
	 * A click does nothing when there is no callback or the day belongs to an adjacent month.
	 * Otherwise the date becomes the stored month listener, the cells are re-marked and the
	 * callback is told.
	 */
	private void dateClick(CustomDate date) {
		// 点击时判断是否在合理时间段内
		if (mCallBack != null
				&& date.getState() != CustomDateState.PAST_MONTH_DAY
				&& date.getState() != CustomDateState.NEXT_MONTH_DAY) {
			((SenBaApplication) getContext().getApplicationContext())
					.setMonthListener(date);
			updateCurrentMonthData(date);
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
			mCallBack.clickDate(date);
		}
	}

	/**
	 * 更新当前月的点击Ui
	 * 
	 * @param customDate
	 */
	private void updateCurrentMonthData(CustomDate customDate) {
		if (customDate != null) {
			for (CustomDate date : mList) {
				if (date.toString().equals(customDate.toString())
						&& (date.getState() == CustomDateState.CURRENT_MONTH_DAY || date
								.getState() == CustomDateState.TODAY)) {
					date.setState(CustomDateState.CLICK_DAY);
				} else {
					if (date.getState() == CustomDateState.CLICK_DAY) {
						if (isToday(date)) {
							date.setState(CustomDateState.TODAY);
						} else {
							date.setState(CustomDateState.CURRENT_MONTH_DAY);
						}
					}
				}
			}
		}
	}

	/**
	 * "Today" here means the application's week listener, set during a month fill, not the system
	 * clock; the result is false while that is null.
	 */
	private boolean isToday(CustomDate date) {
		CustomDate todayDate = ((SenBaApplication) getContext()
				.getApplicationContext()).getWeekListener();
		return date != null
				&& todayDate != null
				&& todayDate.getYear() == date.getYear()
				&& todayDate.month == date.month
				&& todayDate.day == date.day ? true : false;
	}

	public enum CustomDateState {
		CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY;
	}

	public interface CallBack {
		void clickDate(CustomDate date);

		void notifyTodayDate(CustomDate date);

		void onCalendarHeight(int yearAndMonth, int height);
	}

	@Override
	public void notifyDataChange() {
		// The month data is reloaded from the database and then merged with the observer's pending
		// changed models before the icons are recomputed.
		currentMonthSparseArray = BabyDiaryDataDaoHelper.newInstance(
				getContext().getApplicationContext()).getBabyModelbyMonth(
				Integer.parseInt(mShowDate.getYear()
						+ mShowDate.getMonthString()));
		mShowDate.setCurrentMonthSparseArray(currentMonthSparseArray);
		SparseArray<SparseArray<BabyDataModel>> monthSparseArray = mShowDate
				.getCurrentMonthSparseArray();
		if (mShowDate != null) {
			updateChangesBabyDataModels(monthSparseArray);// 更新内存当前月数据
			initDayData(monthSparseArray);
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Models from other months are skipped. append adds the model under its type id in that day's
	 * map, and a new map is created when the day has none yet.
	 */
	private void updateChangesBabyDataModels(
			SparseArray<SparseArray<BabyDataModel>> monthSparseArray) {
		List<BabyDataModel> changeModelList = BabyDairyOptionChangeObserver
				.newInstance().getUpdateBabyDataModels();
		for (BabyDataModel model : changeModelList) {
			if (String.valueOf(model.getYearAndMonth()).equals(
					mShowDate.year + mShowDate.getMonthString())) {
				SparseArray<BabyDataModel> dayModels = monthSparseArray.get(model.getDay().intValue());
				if (dayModels == null) {
					dayModels = new SparseArray<BabyDataModel>();
				}
				dayModels.append(model.getTypeId(), model);
				monthSparseArray.append(model.getDay(), dayModels);
			}
		}
	}

	private void initDayData(
			SparseArray<SparseArray<BabyDataModel>> sparseArray) {
		// Cells are looked up by day of month alone. The second icon shows when a T_BABY_DAY entry
		// exists, and the first and third icons show when T_HAOXIG and T_BUSHUFU entries have
		// non-empty values. Days without data clear all three flags, and a null array leaves the
		// flags as they were.
		if (sparseArray != null) {
			for (CustomDate customDate : mList) {
				SparseArray<BabyDataModel> data = sparseArray
						.get(customDate.day);
				if (data != null) {
					if (data.get(BabyDiraryDataEnum.T_BABY_DAY.getTypeId()) != null) {
						customDate.setHasSecondIcon(true);// 宝宝第几天
					} else {
						customDate.setHasSecondIcon(false);
					}
					if (data.get(BabyDiraryDataEnum.T_HAOXIG.getTypeId()) != null
							&& !TextUtils.isEmpty(data.get(
									BabyDiraryDataEnum.T_HAOXIG.getTypeId())
									.getValue())) {
						customDate.setHasFristIcon(true);// 好性格
					} else {
						customDate.setHasFristIcon(false);
					}
					if (data.get(BabyDiraryDataEnum.T_BUSHUFU.getTypeId()) != null
							&& !TextUtils.isEmpty(data.get(
									BabyDiraryDataEnum.T_BUSHUFU.getTypeId())
									.getValue())) {
						customDate.setHasThirdIcon(true);// 不舒服
					} else {
						customDate.setHasThirdIcon(false);
					}
				} else {
					customDate.setHasFristIcon(false);
					customDate.setHasSecondIcon(false);
					customDate.setHasThirdIcon(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On first entry, today becomes the stored month listener and is marked as the selection.
	 */
	public void onFirstEnterClander() {
		CustomDate customDate = ((SenBaApplication) getContext()
				.getApplicationContext()).getWeekListener();
		((SenBaApplication) getContext().getApplicationContext())
				.setMonthListener(customDate);
		if (customDate != null) {
			updateCurrentMonthData(customDate);
		}
	}

	/**
	 * Replaces the date without refilling the grid; the new date is used by the next fill or data
	 * lookup.
	 */
	public void setShowDate(CustomDate mShowDate) {
		this.mShowDate = mShowDate;
	}

	@Override
	public void notifyClickDateChange() {
		CustomDate lastClickCustomDate = ((SenBaApplication) getContext()
				.getApplicationContext()).getMonthListener();
		// Acts only when the last click lies in the shown month. A today cell that matches it goes
		// back to TODAY, and a CLICK_DAY cell that matches it goes back to CURRENT_MONTH_DAY.
		if (lastClickCustomDate != null) {
			if (lastClickCustomDate.month != mShowDate.month
					|| lastClickCustomDate.year != mShowDate.year) {
				return;
			}
			for (CustomDate customModel : mList) {
				if (isToday(customModel)
						&& lastClickCustomDate.month == customModel.month
						&& lastClickCustomDate.year == customModel.year
						&& lastClickCustomDate.day == customModel.day) {
					customModel.setState(CustomDateState.TODAY);
				} else if (customModel.getState() == CustomDateState.CLICK_DAY
						&& (lastClickCustomDate.toString()).equals(customModel
								.toString())) {
					customModel.setState(CustomDateState.CURRENT_MONTH_DAY);
				}
			}
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void notifyDBChange() {
		// Unlike notifyDataChange, this reload does not merge the observer's pending changes and
		// does not call setList.
		SparseArray<SparseArray<BabyDataModel>> monthDatas = BabyDiaryDataDaoHelper
				.newInstance(getContext()).getBabyModelbyMonth(
						Integer.parseInt(mShowDate.getYear()
								+ mShowDate.getMonthString()));
		initDayData(monthDatas);
	}

	@Override
	public void backToToday() {
		CustomDate todayDate = ((SenBaApplication) getContext()
				.getApplicationContext()).getWeekListener();
		if (todayDate != null) {
			// Reuses the click path, so nothing happens when no callback was given.
			dateClick(todayDate);
		}
	}

}

/*
 * Builds month grids for the calendar from DateUtil's month facts. buildWeeks lays out 6 × 7 cells
 * of previous, current and next month days, then drops rows by mode. fillDays caches a flattened
 * MODE_NEXT grid inside a month entry. buildWeekRows joins many months' MODE_PREVIOUS grids into
 * one WeekRow list and records the row holding today in the shared todayRow and selectedIndex
 * fields. previousMonths and nextMonths produce the month entries, and findWeekIndex searches a
 * built row list by date.
 */
package com.android.senba.calender.util;

import android.content.Context;

import com.android.senba.SenBaApplication;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.model.WeekRow;
import com.android.senba.calender.view.BaseCalendarView.DayState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Using for preparing and processing data in order to display a CalendarView.
 * 
 */
public class CalendarManager {

	public final static int PAGE_MONTHS = 250;
	private final static int WEEKS_PER_PAGE = 6;
	private final static int DAYS_PER_WEEK = 7;
	/**
	 * MODE_PREVIOUS drops a leading row that mixes in previous-month days and MODE_NEXT keeps it;
	 * both drop trailing rows made only of next-month days.
	 */
	public static int MODE_PREVIOUS = 1;
	public static int MODE_NEXT = 2;
	private static CalendarManager instance;
	private Context context;
	/**
	 * Row whose cells include a TODAY day, written by toWeekRows; buildWeekRows clears it first
	 * and reads it after each month.
	 */
	private WeekRow todayRow;
	/**
	 * Index of today's row in the list last returned by buildWeekRows; left unchanged when that
	 * list has no such row.
	 */
	private int selectedIndex;

	/**
	 * Using for preparing and processing data in order to display a
	 * CalendarView.
	 * 
	 * @param context
	 */
	private CalendarManager(Context context) {
		this.context = context;
	}

	/**
	 * Return an CalendarManager instance.
	 * 
	 * @param context
	 * @return CalendarManager
	 */
	public synchronized static CalendarManager getInstance(Context context) {
		// Keeps the application context of the first caller and ignores the contexts of later
		// callers; buildWeeks casts it to SenBaApplication.
		if (instance == null) {
			instance = new CalendarManager(context.getApplicationContext());
		}
		return instance;
	}

	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 获取某一月6周×7天格子的日期
	 * 
	 * @param calendarDay
	 * @param mode
	 * @return
	 */
	public List<CalendarWeek> buildWeeks(CalendarDay calendarDay, int mode) {
		List<CalendarWeek> weeks = new ArrayList<CalendarManager.CalendarWeek>();
		int todayDayOfMonth = DateUtil.getCurrentDay();// 当前天
		// 上个月、当前月的天数
		int lastMonthDays = DateUtil.getDaysInMonth(calendarDay.year,
				calendarDay.month - 1);
		int currentMonthDays = DateUtil.getDaysInMonth(calendarDay.year,
				calendarDay.month);

		// 获取传过来的这个月的第一天是星期几
		int firstWeekdayOfMonth = DateUtil.getFirstWeekdayOfMonth(
				calendarDay.year, calendarDay.month);
		// Step 1: 判断当前月的标识
		boolean currentMonthFlag = DateUtil.isCurrentMonth(calendarDay);
		// 判断是否是下个月的标识
		boolean nextMonthFlag = DateUtil.isLastMonth(calendarDay);
		/**
		 * 当前这月的日子
		 */
		int monthDayCount = 0;
		int pastDayCount = 0;
		int nextDayCount = 0;
		// Step 2: 构建6周×7天的格子
		for (int week = 0; week < WEEKS_PER_PAGE; week++) {
			// 周的7天信息
			weeks.add(week, new CalendarWeek(week));
			for (int day = 0; day < DAYS_PER_WEEK; day++) {
				// Cells are numbered 0..41 row by row; with firstWeekdayOfMonth 2 and 30 days,
				// cells 0-1 take the previous month, 2-31 hold days 1-30 and 32-41 hold next-month
				// days 1-10.
				int currentDayInCalender = week * DAYS_PER_WEEK + day;
				if (currentDayInCalender >= firstWeekdayOfMonth
						&& currentDayInCalender < currentMonthDays
								+ firstWeekdayOfMonth) {
					// 保存对应这月的某一天到对应的格子中去
					++monthDayCount;
					// 如果是当前月，并且是今天
					if (currentMonthFlag && monthDayCount == todayDayOfMonth) {
						// Only today's cell gets weekIndex set, and it is handed to the
						// application through setWeekListener.
						CalendarDay todayWeekDay = CalendarDay.withDay(
								calendarDay, monthDayCount);
						// 第*周的第day天
						todayWeekDay.weekIndex = day;
						todayWeekDay.setWeekday(DateUtil.weekIndexes[day]);
						//Set day type: TODAY
						todayWeekDay.setDayType(DayState.TODAY);
						((SenBaApplication)context.getApplicationContext()).setWeekListener(todayWeekDay);
						// 保存此日期到本天中
						weeks.get(week).days[day] = todayWeekDay;
					} else {
						// 如果不是今天
						CalendarDay currentWeekDay = CalendarDay.withDay(
								calendarDay, monthDayCount);
						currentWeekDay.setDayType(DayState.CURRENT_MONTH_DAY);						
						currentWeekDay.setWeekday(DateUtil.weekIndexes[day]);
						// 保存此日期到本天中
						weeks.get(week).days[day] = currentWeekDay;
					}
				}
				/**
				 * 处理上个月
				 */
				else if (currentDayInCalender < firstWeekdayOfMonth) {
					// 如果有上个月的天，就添加上个月的天
					int pastDay = lastMonthDays
							- (firstWeekdayOfMonth - currentDayInCalender - 1);
					// Counts back from the previous month's last day: with 30 days there and
					// firstWeekdayOfMonth 3, cells 0, 1 and 2 get 28, 29 and 30.
					CalendarDay pastCalendarDay = new CalendarDay(
							calendarDay.year, calendarDay.month - 1, pastDay);
					//一周的第几天		
					pastCalendarDay.setWeekday(DateUtil.weekIndexes[day]);
					// Past month grid
					pastCalendarDay
							.setDayType(DayState.PAST_MONTH_DAY);
					weeks.get(week).days[day] = pastCalendarDay;
					pastDayCount++;					
				} else if (currentDayInCalender >= (firstWeekdayOfMonth + currentMonthDays)) {
					++nextDayCount;
					CalendarDay nextWeekDay =new CalendarDay(
							calendarDay.year, calendarDay.month + 1, currentDayInCalender
							- firstWeekdayOfMonth - currentMonthDays + 1);					
					nextWeekDay.setWeekday(DateUtil.weekIndexes[day]);
					// A next-month cell is marked TODAY when DateUtil.isLastMonth holds for this
					// month and its day number equals today's day of the month.
					if (nextMonthFlag && nextWeekDay.day == todayDayOfMonth) {						
						nextWeekDay.setDayType(DayState.TODAY);

					} else {
						//多余的下个月的天数
						nextWeekDay.setDayType(DayState.NEXT_MONTH_DAY);										
					}
					weeks.get(week).days[day] = nextWeekDay;
				}
				
				
			}
		}
		
		//去掉前面和后面多余的周
		//上个月占满的周数
		int lastMonthWeek = pastDayCount / 7;
		//按模式去掉上个月的周
		if(mode == MODE_PREVIOUS){
			if (lastMonthWeek > 0) {
				for (int j = 0; j <= lastMonthWeek; j++) {
					weeks.remove(lastMonthWeek);
				}
			} else if (pastDayCount >= 1) {
				// A first row holding 1 to 6 previous-month days is dropped, so in buildWeekRows
				// that week appears once, as the previous month's last row.
				weeks.remove(0);
			} 
		}else{
			if (lastMonthWeek > 0) {
				for (int j = 0; j < lastMonthWeek; j++) {
					weeks.remove(lastMonthWeek);
				}
			} 
		}
		
		
		// Next-month days fill the grid's tail, so nextDayCount / 7 whole rows hold nothing else;
		// with 10 such days, one row is removed from the end.
		int nextMonthWeek = nextDayCount / 7;
		//remove extra next month rows
		if (nextMonthWeek > 0) {
			int size = weeks.size();
			for (int j = 0; j < nextMonthWeek; j++) {
				weeks.remove(size - 1 - j);
			}
		} 
		return weeks;
	}

	/**
	 * Wraps each grid row in a WeekRow stamped with the source month's year and month and the
	 * first cell's day, keeping non-null cells; a row with a TODAY cell becomes todayRow.
	 */
	private List<WeekRow> toWeekRows(List<CalendarWeek> weeks,
			CalendarDay day) {
		List<WeekRow> rows = new ArrayList<WeekRow>();
		for (CalendarWeek w : weeks) {
			CalendarDay[] days = w.days;
			if (days != null) {
				List<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
				WeekRow row = new WeekRow(day.year, day.month);
				for (int i = 0; i < days.length; i++) {
					CalendarDay d = days[i];
					if (i == 0) {
						row.setDay(d.day);
					}
					if (d != null) {
						calendarDays.add(d);
					}
					if (d.getDayType() == DayState.TODAY) {
						todayRow = row;
					}
				}
				row.setDays(calendarDays);
				rows.add(row);
			}
		}
		return rows;

	}

	public List<WeekRow> buildWeekRows(List<CalendarDay> calendarDays) {
		List<WeekRow> weekRows = new ArrayList<WeekRow>();
		todayRow = null;
		for (CalendarDay d : calendarDays) {
			List<WeekRow> rows = toWeekRows(buildWeeks(d, MODE_PREVIOUS), d);
			weekRows.addAll(rows);
			// todayRow stays set once any month supplies a TODAY cell, so selectedIndex ends as
			// the combined-list index of the last such row found.
			if(todayRow != null){
				selectedIndex = weekRows.indexOf(todayRow);
			}
		}
		return weekRows;

	}

	/**
	 * Builds the grid only while weekDays is null, so a month entry keeps its first computed grid
	 * and later calls reuse it.
	 */
	public void fillDays(CalendarDay calendarDay) {
		if (calendarDay.getWeekDays() == null) {
			calendarDay.setWeekDays(flatten(buildWeeks(calendarDay, MODE_NEXT)));
		}
	}

	public List<CalendarDay> fillAllDays(List<CalendarDay> dates) {
		for (CalendarDay d : dates) {
			fillDays(d);
		}
		return dates;
	}

	private List<CalendarDay> flatten(List<CalendarWeek> weeks) {
		List<CalendarDay> days = new ArrayList<CalendarDay>();
		for (CalendarWeek w : weeks) {
			CalendarDay[] dArr = w.days;
			if (dArr != null) {
				for (CalendarDay d : dArr) {
					if (d != null) {
						days.add(d);
					}
				}
			}
		}
		return days;
	}

	public class CalendarWeek {
		public CalendarDay[] days = new CalendarDay[DAYS_PER_WEEK];
		// 第几周
		public int index;

		CalendarWeek(int index) {
			this.index = index;
		}
	}

	/**
	 * Returns a new entry for the month before json, or before the current month when json is
	 * null; January 2021 gives December 2020. Day and weekday stay today's.
	 */
	public CalendarDay previousMonth(CalendarDay json) {
		CalendarDay day = new CalendarDay();// 今日
		if (json == null) {
			json = new CalendarDay();
		}
		if (json.month == 1) {
			day.month = 12;
			day.year = json.year - 1;
		} else {
			day.month = json.month - 1;
			day.year = json.year;
		}
		return day;
	}

	// 前面250
	public List<CalendarDay> previousMonths(CalendarDay json) {
		// Steps back one month at a time and prepends each entry, so the list runs oldest first
		// and stops before json; from March 2021 it spans May 2000 to February 2021.
		LinkedList<CalendarDay> dates = new LinkedList<CalendarDay>();
		int i = PAGE_MONTHS;
		while (i > 0) {
			CalendarDay d = new CalendarDay();
			if (json == null) {
				json = new CalendarDay();
			}
			if (json.month == 1) {
				d.month = 12;
				d.year = json.year - 1;
			} else {
				d.month = json.month - 1;
				d.year = json.year;
			}
			dates.addFirst(d);
			json = d;
			i--;
		}
		return dates;
	}

	public CalendarDay nextMonth(CalendarDay json) {
		CalendarDay day = new CalendarDay();// 今日
		if (json == null) {
			json = new CalendarDay();
		}
		if (json.month == 12) {
			day.month = 1;
			day.year = json.year + 1;
		} else {
			day.month = json.month + 1;
			day.year = json.year;
		}
		return day;
	}

	// 后面249个月
	public List<CalendarDay> nextMonths(CalendarDay json) {
		List<CalendarDay> dates = new ArrayList<CalendarDay>();
		int i = 1;
		while (i < PAGE_MONTHS) {
			// 往末尾添加下一个月
			CalendarDay d = new CalendarDay();
			if (json == null) {
				json = new CalendarDay();
			}
			if (json.month == 12) {
				d.month = 1;
				d.year = json.year + 1;
			} else {
				d.month = json.month + 1;
				d.year = json.year;
			}
			dates.add(d);
			json = d;
			i++;
		}
		return dates;
	}

	public int getMaxMonths() {
		return PAGE_MONTHS;
	}

	/**
	 * Binary search that needs rows in ascending date order; each row's date comes from its year,
	 * its month and its first cell's day.
	 */
	public static int findWeekIndex(final List<WeekRow> weeks,
			final CalendarDay day) {

		int low = 0;
		int high = weeks.size() - 1;

		while (low <= high) {
			int mid = (low + high) >> 1;
			CalendarDay midVal = weeks.get(mid);

			long midTime = midVal.toDate().getTime();
			long dayTime = day.toDate().getTime();
			if (midTime < dayTime) {
				long diff = (dayTime - midTime) / 86400000L;
				// inner week with day
				if (dayTime - midTime < 604800000L) {
					return mid;
				}
				low = mid + 1;
			} else if (midTime > dayTime) {
				// outer week with day
				high = mid - 1;
			} else {
				return mid;
			}
		}
		// 0 is returned when no row starts within a week before the target.
		return 0;
	}

}

/*
 * Provides a year/month/day picker on top of the three-wheel base. loadData builds the wheels and
 * fills them for today's date, and setDefualtDate refills them from a yyyy-MM-dd or yyyyMMdd
 * string. The year, month, day and isLeap fields track the selection: year and month changes
 * rebuild the day column with the right number of days, and every change sends the date as a
 * yyyy-MM-dd string to the custom listener and as separate parts to the date listener.
 */
package com.android.senba.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期滚轮控件
 *
 */
public class DateWheelView extends CustomWheelView {

	/**
	 * 选中年份
	 */
	private int year;
	/**
	 * 选中月份
	 */
	private int month;
	/**
	 * 选中日期
	 */
	private int day;

	/**
	 * 是否闰年
	 */
	private boolean isLeap;

	/**
	 * 年列表
	 */
	private ArrayList<String> years;

	/**
	 * 月列表
	 */
	private ArrayList<String> months;
	/**
	 * 天列表
	 */
	private ArrayList<String> days;

	/**
	 * These initializers run after the base constructor, so both formats are still null while
	 * loadData runs; only code that runs after construction may use them.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	private SimpleDateFormat dateFormatHor = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);


	/**
	 * 30天的月份
	 */
	private ArrayList<Integer> thirtyDayMonths;

	private CustomWheelView.OnWheelSelectListener customListener;

	private OnDateSelectListener dateListener;

	public DateWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateWheelView(Context context) {
		super(context);
	}

	/**
	 * Keeps its own listener instead of the base one, and notifyListener reads this field.
	 */
	@Override
	public void setCustomWheelSelectListener(CustomWheelView.OnWheelSelectListener listener) {
		this.customListener = listener;
		notifyListener();
	}

	public void setDateWheelSelectResult(OnDateSelectListener listener) {
		this.dateListener = listener;
		notifyListener();
	}

	public void setDefualtDate(String date) {
		int years = 0;
		int months = 0;
		int days = 0;
		Calendar calendar;
		
		if(!TextUtils.isEmpty(date)){
			calendar = Calendar.getInstance();
			try {
				// Any string with a hyphen is read as yyyy-MM-dd; anything else is read as
				// yyyyMMdd.
				if(date.contains("-")){
					calendar.setTime(dateFormat.parse(date));
				}else{
					calendar.setTime(dateFormatHor.parse(date));
				}
				
				// Calendar months start at 0, hence the +1.
				years = calendar.get(Calendar.YEAR);
				months = calendar.get(Calendar.MONTH) + 1;
				days = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The order matters, because initDays reads the month and isLeap set by the two calls
		// before it. An empty or unparseable date leaves all three values at 0: the year and month
		// columns then show their first item, and the day column falls back to its last day.
		initYears(years);

		initMonths(months);

		initDays(days);

	}
	
	
	/**
	 * 定义日期选择结果监听器
	 */
	public interface OnDateSelectListener {

		void onDateSelected(String years, String month, String day);

	}

	/**
	 * Runs from the base constructor; the wheels must exist, and thirtyDayMonths must be filled,
	 * before the init methods below call the item setters.
	 */
	@Override
	public void loadData() {
		// 先初始化滚轮控件
		setupFirstWheel();
		setupSecondWheel();
		setupThirdWheel();

		// 初始化需要30天的月份的列表
		thirtyDayMonths = new ArrayList<Integer>();
		thirtyDayMonths.add(4);
		thirtyDayMonths.add(6);
		thirtyDayMonths.add(9);
		thirtyDayMonths.add(11);

		// 获取系统当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 初始化年滚轮数据源
		initYears(year);

		// 初始化月滚轮数据源
		initMonths(month);

		// 初始化日滚轮数据源
		initDays(day);

	}

	/**
	 * 初始化年份滚轮控件数据源,以当前年为基准，用户当前年的前15年和后3年,在此基础上添加“年”
	 * @param selectYears 选中的年份
	 */
	private void initYears(int selectYears) {
		// 添加年，以当前年为基准，用户当前年的前15年和后3年,在此基础上添加“年”
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		years = new ArrayList<String>();
		// The range always holds 19 years; with current year Y, choosing Y lands on index 15.
		int minYear = currentYear - 15;
		int maxYear = currentYear + 3;
		int selectIndex = 0;
		boolean isFind = false;
		for (int i = minYear,index=0; i <= maxYear; i++,index++) {
			String item = i + "年";
			years.add(item);
			if (i == selectYears) {
				this.year = i;
				selectIndex = index;
				isFind = true;
			}
		}
		// A year outside the range shows the first year and takes leap status from it, while the
		// year field keeps its previous value.
		if (!isFind) {
			// 判断是否为闰年
			isLeap = isLeapYear(minYear);
		} else {
			isLeap = isLeapYear(selectYears);
		}
		// 设置年滚轮数据源
		setFirstItems(years,selectIndex);
	}

	/**
	 * 初始化月滚轮的数据源,采用公历，添加“月”
	 */
	private void initMonths(int selectMonth) {
		months = new ArrayList<String>();
		int selectIndex = 0;
		for (int i = 1,index=0; i <= 12; i++,index++) {
			String item = i + "月";
			months.add(item);
			// A month outside 1..12 selects the first item and leaves the month field unchanged.
			if (i == selectMonth) {
				this.month = i;
				selectIndex = index;
			}
		}
		setSecondItems(months,selectIndex);
	}

	/**
	 * 日初始化，添加“日”
	 */
	private void initDays(int selectDay) {
		int dayCount = 31;
		// 判断月份天数
		if (this.month == 2 && isLeap) {
			dayCount = 29;
		} else if (this.month == 2 && !isLeap) {
			dayCount = 28;
		} else if (thirtyDayMonths.contains(this.month)) {
			dayCount = 30;
		}
		boolean isFind = false;
		int selectIndex = 0;
		days = new ArrayList<String>();
		for (int i = 1,index=0; i <= dayCount; i++,index++) {
			String item = i + "日";
			days.add(item);
			if (i == selectDay) {
				this.day = i;
				isFind = true;
				selectIndex = index;
			}
		}

		// A day past the end of the month is clamped to the last day: day 31 after switching to
		// month 4 becomes day 30 at index 29.
		if (!isFind) {
			this.day = dayCount;
			selectIndex = days.size() - 1;
		}
		Log.e("onCaching", "selectIndex:"+selectIndex);
		// 设置日滚轮数据源
		setThirdItems(days,selectIndex);
		thirdWheel.setCurrentItem(selectIndex);
	}

	/**
	 * 判断是否为闰年
	 */
	private boolean isLeapYear(int year) {
		// Gregorian rule: a year divisible by 400, or by 4 but not by 100.
		return year % 400 == 0 || year % 4 == 0 && year % 100 != 0;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == firstWheel) {
			// Items end with a one-character suffix, which is stripped before the number is
			// parsed.
			String yearStr = years.get(newValue);
			year = Integer.valueOf(yearStr.substring(0, yearStr.length() - 1))
					.intValue();
			// 判断是否为闰年
			boolean isNewLeap = isLeapYear(year);
			// Days are rebuilt only when leap status flips while February is chosen, the only
			// month whose length depends on the year.
			if (isLeap != isNewLeap) {
				// 闰年是否改变标记设置为是
				isLeap = isNewLeap;
				if (month == 2) {
					// 重新初始化日滚轮的数据源
					initDays(this.day);
				}
			}
		} else if (wheel == secondWheel) {
			String monthStr = months.get(newValue);
			month = Integer.valueOf(
					monthStr.substring(0, monthStr.length() - 1)).intValue();
			// 重新初始化日
			Log.e("onCaching", "day:"+this.day);
			initDays(this.day);
		} else if (wheel == thirdWheel) {
			Log.e("onCaching", "dayasdfsfsafsd:"+thirdWheel.getCurrentItem());
			// Reads the current item of the day wheel rather than newValue.
			String dayStr = days.get(thirdWheel.getCurrentItem());
			day = Integer.valueOf(dayStr.substring(0, dayStr.length() - 1))
					.intValue();
		}
		notifyListener();
	}

	@Override
	public void notifyListener() {
		if (this.customListener != null) {
			try {
				// Builds yyyyMMdd with month and day padded to two digits, then reformats it: year
				// Y, month 3, day 7 become "Y0307" and then "Y-03-07".
				this.customListener.onSelected(dateFormat.format(dateFormatHor.parse(year+String.format("%02d",month) +String.format("%02d",day))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (dateListener != null) {
			// The date listener gets the year unpadded and the month and day padded to two digits,
			// such as "03" and "07".
			dateListener.onDateSelected(year+"", String.format("%02d",month), String.format("%02d",day));
		}
	}

}

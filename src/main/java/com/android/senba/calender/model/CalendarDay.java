/*
 * Holds one calendar date as public year, month and day fields, plus what a grid cell needs: three
 * diary flags, the DayState, and a weekday column value. A month entry also carries its cached
 * grid of days and the diary map. CalendarManager creates these objects and sets their type and
 * weekday. toString yields zero-padded year-MM-dd text, which toDate and isFuture parse through
 * DateUtil.
 */
package com.android.senba.calender.model;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.android.senba.calender.util.DateUtil;
import com.android.senba.calender.view.BaseCalendarView;
import com.android.senba.model.BabyDataModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CalendarDay implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int weekIndex;
	private boolean hasFirstDiary;
	private boolean hasSecondDiary;
	private boolean hasThirdDiary;
	//该月所有格子的日期列表
	private List<CalendarDay> weekDays;
	//所有的日记列表
	private SparseArray<SparseArray<BabyDataModel>> diaries;
	//保存这天是今天，上个月的、下个月的，当前月的
	private BaseCalendarView.DayState dayType;
	/**
	 * Column value taken from DateUtil.weekIndexes by CalendarManager, or derived from the current
	 * weekday by the no-argument constructor.
	 */
	private int weekday;
	
	public void setWeekDays(List<CalendarDay> weekDays) {
		this.weekDays = weekDays;
	}

	public List<CalendarDay> getWeekDays() {
		return weekDays;
	}
	
	public void setDiaries(SparseArray<SparseArray<BabyDataModel>> diaries) {
		this.diaries = diaries;
	}

	public SparseArray<SparseArray<BabyDataModel>> getDiaries() {
		return diaries;
	}

	/**
	 * Pulls a month one step outside 1..12 into the neighbouring year, since CalendarManager
	 * passes month - 1 and month + 1: (2021, 0, 31) becomes 2020-12-31 and (2021, 13, 1) becomes
	 * 2022-01-01. The day is stored unchecked.
	 */
	public CalendarDay(int year, int month, int day) {
		if (month > 12) {
			month = 1;
			year += 1;
		} else if (month < 1) {
			month = 12;
			year -= 1;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Starts at today's date; both branches below leave weekday one less than DateUtil's value, so
	 * 1 becomes 0 and 7 becomes 6.
	 */
	public CalendarDay() {
		this.year = DateUtil.getCurrentYear();
		this.month = DateUtil.getCurrentMonth();
		this.day = DateUtil.getCurrentDay();
		this.weekday=DateUtil.getCurrentWeekDay();
		if(weekday==1){
			weekday=0;
		}else{
			weekday-=1;
		}
	}

	/**
	 * Copies only year and month; type, diary flags and weekday start at their defaults.
	 */
	public static CalendarDay withDay(CalendarDay calendarDay, int day) {
		return new CalendarDay(calendarDay.year, calendarDay.month, day);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (month < 10) {
			sb.append("0");
			sb.append(month);
		} else {
			sb.append(month);
		}
		sb.append("-");
		if (day < 10) {
			sb.append("0");
			sb.append(day);
		} else {
			sb.append(day);
		}
		return sb.toString();
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getMonthText() {
		StringBuffer str = new StringBuffer();
		if (month < 10) {
			str.append("0");
		}
		return str.append(month).toString();
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getDayText() {
		StringBuffer str = new StringBuffer();
		if (day < 10) {
			str.append("0");
		}
		return str.append(day).toString();
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getWeekIndex() {
		return weekIndex;
	}

	public void setWeekIndex(int weekIndex) {
		this.weekIndex = weekIndex;
	}

	public BaseCalendarView.DayState getDayType() {
		return dayType;
	}

	public void setDayType(BaseCalendarView.DayState dayType) {
		this.dayType = dayType;
	}

	public boolean hasFirstDiary() {
		return hasFirstDiary;
	}

	public void setFirstDiary(boolean hasFirstDiary) {
		this.hasFirstDiary = hasFirstDiary;
	}

	public boolean hasSecondDiary() {
		return hasSecondDiary;
	}

	public void setSecondDiary(boolean hasSecondDiary) {
		this.hasSecondDiary = hasSecondDiary;
	}

	public boolean hasThirdDiary() {
		return hasThirdDiary;
	}

	public void setThirdDiary(boolean hasThirdDiary) {
		this.hasThirdDiary = hasThirdDiary;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
	
	/**
	 * Parses the text from toString, so year 2021, month 3, day 5 is read as "2021-03-05".
	 */
	public Date toDate(){
		return DateUtil.parseDate(this.toString());
	}
	
	/**
	 * True only when the parsed date lies strictly after the current instant.
	 */
	public boolean isFuture(){
		Date nowDate=new Date();
		if(this.toDate().getTime()>nowDate.getTime()){
			return true;
		}else{
			return false;
		}
	}
}

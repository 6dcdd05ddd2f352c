/*
 * One row of a month grid; CalendarManager sets its year and month, the day number of its first
 * cell, and the list of its cells.
 */
package com.android.senba.calender.model;

import java.util.List;

/**
 * Describes the date of a week.
 */
public class WeekRow extends CalendarDay {
	private List<CalendarDay> days;

	public WeekRow(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public void setDays(List<CalendarDay> days) {
		this.days = days;
	}

	public List<CalendarDay> getDays() {
		return days;
	}
}

/*
 * Static, stateless date helpers for calendar screens and timestamp display. They work out month
 * lengths and weekday positions, compare CalendarDay values with today's date, convert between
 * Date and fixed string patterns, and build Chinese-labelled strings for ages, "time ago" text and
 * relative days. Current-date values come from Calendar.getInstance() in the default time zone.
 * Only formatMinuteSecond formats in UTC. Parse helpers log and return null on failure instead of
 * throwing, and several display helpers return an empty string for empty input.
 */
package com.android.senba.calender.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.senba.calender.model.CalendarDay;
import com.android.senba.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every SimpleDateFormat is created inside the method that uses it, so no formatter instance is
 * shared between calls or threads.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one, the index that
     * getFirstWeekdayOfMonth and getWeekdayName produce.
     */
    public static String[] shortWeekNames = {"日", "一", "二", "三", "四", "五", "六"};
    public static String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    public static int[] weekIndexes = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Indexed by 1-based month minus one in getChineseMonth and parseChineseMonth.
     */
    public static String[] monthNames = {
            "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * 得到本月的天数
     *
     * @return
     */
    public static int getDaysInMonth(int year, int month) {
        // Months just outside 1..12 wrap into the neighbouring year: 13 becomes January of year+1
        // and 0 becomes December of year-1. Any larger or smaller value is also forced to 1 or 12,
        // so the array lookup below stays in range.
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }

        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days;

        // 判断是否为leap year
        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            arr[1] = 29; // leap year 的话2月为29 days
        }

        try {
            days = arr[month - 1];
        } catch (Exception e) {
            days = 0;
            e.getStackTrace();
        }
        return days;
    }

    /**
     * Uses no year, so February always gives 28. A month outside 1..12 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getMaxDayOfMonth(int month) {
        int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return daysOfMonth[month - 1];
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * get the coming sunday (a week ahead if today is sunday)
     *
     * @return the date as year, month (1-12) and day
     */
    public static CalendarDay getNextSunday() {
        Calendar ct = Calendar.getInstance();
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so 8 minus it gives the days to add. Monday (2)
        // adds 6, Saturday (7) adds 1, and Sunday (1) adds 7, a full week ahead.
        ct.add(Calendar.DATE, 7 - DateUtil.getCurrentWeekDay() + 1);
        return new CalendarDay(ct.get(Calendar.YEAR), ct.get(Calendar.MONTH) + 1,
                ct.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 根据当前日期和天数NUM得到num天后的日期
     *
     * @param year
     * @param month
     * @param day
     * @param days
     * @return
     */
    public static int[] addDaysToDate(int year, int month, int day, int days) {
        // Returns {year, month, day}. Calendar.add rolls over month and year ends, and the month
        // slot is Calendar's 0-based month plus one.
        int[] fiveDays = new int[3];
        Calendar curr = Calendar.getInstance();
        curr.set(Calendar.YEAR, year);
        curr.set(Calendar.MONTH, month);
        curr.set(Calendar.DATE, day);
        curr.add(Calendar.DATE, days);
        fiveDays[0] = curr.get(Calendar.YEAR);
        fiveDays[1] = curr.get(Calendar.MONTH) + 1;
        fiveDays[2] = curr.get(Calendar.DATE);

        return fiveDays;
    }

    /**
     * 取得月第一天是星期几
     *
     * @return
     */
    public static int getFirstWeekdayOfMonth(int year, int month) {

        Calendar c = Calendar.getInstance();
        c.setTime(getMonthStartDate(year, month));

        // Gives 0 for Sunday through 6 for Saturday, the column index used with shortWeekNames.
        int index = c.get(Calendar.DAY_OF_WEEK) - 1;

        if (index < 0) index = 0;

        return index;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getMonthStartDate(int year, int month) {
        // Zero-pads the month to match the yyyy-MM-dd pattern, e.g. 2014 and 8 give "2014-08-01".
        // The result is local midnight of the first day, or null if parsing fails.
        String startDateStr = year + "-"
                + (month > 9 ? month : ("0" + month)) + "-01";
        Date startDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startDate = sdf.parse(startDateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return startDate;
    }

    public static boolean isToday(CalendarDay day) {
        return day.year == getCurrentYear() && day.month == getCurrentMonth()
                && day.day == getCurrentDay();
    }

    public static boolean isCurrentMonth(CalendarDay day) {
        return day.year == getCurrentYear() && day.month == getCurrentMonth();
    }

    public static boolean isLastMonth(CalendarDay day) {
        return day.year == getCurrentYear()
                && (day.month + 1) == getCurrentMonth();
    }

    /**
     * Null or empty input gives an empty array. String.split drops trailing empty pieces, and
     * empty inner pieces stay null in the result: "a--b" gives {"a", null, "b"}, while "a-" gives
     * {"a"}.
     */
    public static String[] splitByDash(String nickName) {
        String[] names = new String[0];
        if (!TextUtils.isEmpty(nickName)) {
            names = nickName.split("-");
        }
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            if (!TextUtils.isEmpty(names[i])) {
                result[i] = names[i].trim();
            }
        }
        return result;
    }

    /**
     * 字符串类型（格式：yyyy-MM-dd）转化为日期
     *
     * @param date
     * @return
     */
    public static Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Returns null on a parse failure and logs the offending string with its pattern.
     */
    public static Date parseDateWithFormat(String date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.log("DateUtil", "date parse exception>  dateStr:" + date + "  formatStr:" + formatStr);
        }
        return d;
    }

    /**
     * 20140801 -> date
     *
     * @param date
     * @return
     */
    public static Date parseCompactDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 两个日期相差月
     *
     * @param day1
     * @param day2
     * @return
     */
    public static int monthsBetween(Date day1, Date day2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day2);
        // A null day1 leaves c2 at the current time, so the count runs from now to day2.
        if (day1 != null) {
            c2.setTime(day1);
        }

        int y = (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12;
        int m = c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);

        int day = c1.get(Calendar.DAY_OF_MONTH);
        int eday = c2.get(Calendar.DAY_OF_MONTH);

        // A month counts once day2's day-of-month reaches day1's. Example: Jan 15 to Mar 15
        // gives 2, but Jan 15 to Mar 14 gives 1. Negative results are clamped to 0.
        if (day < eday) {
            m--;
        }

        int interval = y + m;
        if (interval < 0) {
            interval = 0;
        }
        return interval;
    }

    /**
     * Builds an age-style label for the time from day1 to day2. It returns an empty string when
     * day2 is earlier.
     */
    public static String formatDateInterval(Date day1, Date day2) {
        // day2 - day1
        if (day2.getTime() < day1.getTime()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day2);
        c2.setTime(day1);

        int day1Day = c2.get(Calendar.DAY_OF_MONTH);
        int day2Day = c1.get(Calendar.DAY_OF_MONTH);

        int y = (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12;
        int m = c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);

        // Whole months are counted the same way as in monthsBetween, with one less month when
        // day2's day-of-month is below day1's.
        int interval = y + m;
        if (day2Day < day1Day) {
            interval--;
        }

        if (interval < 0) {
            interval = 0;
        }

        int year = -1;
        int month = -1;
        // At least one whole month is shown as years with 岁 and months with 个月. 14 months gives
        // "1岁2个月", 12 gives "1岁", and zero parts are left out.
        if (interval > 0) {
            year = interval / 12;
            month = interval % 12;

            if (year > 0) {
                sb.append(year);
                sb.append("岁");
            }

            if (month > 0) {
                sb.append(month);
                sb.append("个月");
            }
        } else {

            // Under a month only days are shown. From the 25th to the 3rd of the next month, in a
            // 31-day first month, gives 31 - 25 + 3 = 9, so "9天". The same day gives "0天".
            if (day2Day >= day1Day) {
                sb.append(day2Day - day1Day);
            } else {
                int calDays = getDaysInMonth(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH) + 1) - day1Day + day2Day;
                sb.append(calDays);
            }
            sb.append("天");
        }

        return sb.toString();
    }

    private int compareCalendars(Calendar calendar1, Calendar calendar2) {
        return 0;
    }

    /**
     * 根据字符串类型（格式：yyyy-MM-dd HH:mm）转化为日期
     *
     * @param date
     * @return
     */
    public static Date parseDateMinute(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 根据字符串类型（格式：yyyy-MM-dd HH:mm:ss）转化为日期
     *
     * @param date
     * @return
     */
    public static Date parseDateTime(String date) {
        Date d = null;
        // Null or empty input returns null without trying to parse.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * 日期格式化为字符串（格式：yyyy-MM-dd）
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 日期格式化为字符串（格式：yyyy-MM-dd HH:mm）
     *
     * @param date
     * @return
     */
    public static String formatDateMinute(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 日期格式化为字符串（格式：yyyy-MM-dd HH:mm:ss）
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return mDateFormat.format(date);
    }

    /**
     * 获取日期星期
     */
    public static String getWeekdayName(Date dateTime) {
        Calendar cal = Calendar.getInstance();
        if (dateTime != null) {
            cal.setTime(dateTime);
        }

        // A null dateTime leaves the calendar at now, so today's weekday name is returned.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (weekIndex < 0) {
            weekIndex = 0;
        }

        return weekNames[weekIndex];
    }

    /**
     * 格式化数字
     */
    public static String formatTwoDigits(int num) {
        // Pads single digits for time display: 7 gives "07", 12 stays "12".
        return (num < 10) ? ("0" + num) : String.valueOf(num);
    }

    /**
     * 获取中文月份
     *
     * @param month
     * @return
     */
    public static String getChineseMonth(int month) {
        // Returns an empty string for any month outside 1..12.
        String result = "";

        if (month > 0 && month <= monthNames.length) {
            result = monthNames[month - 1];
        }

        return result;
    }

    public static String parseChineseMonth(String month) {
        String result = "";
        // Strips leading zeros so "08" parses as 8 and gives 八月. "0" or "00" become empty,
        // parseInt throws, and the caught exception leaves the result empty, as for any
        // non-numeric text.
        String tempMonth = month.replaceFirst("^0+", ""); // 去除前导0

        try {
            int newMonth = Integer.parseInt(tempMonth);
            if (newMonth > 0 && newMonth <= monthNames.length) {
                result = monthNames[newMonth - 1];
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Format time to "x天前","x小时前","x分钟前","刚刚"
     */
    public static String formatTimeAgo(Date nowDate, Date oldTime) {
        long diff = nowDate.getTime() - oldTime.getTime();
        // Breaks the millisecond gap into whole days, then the leftover hours, then the leftover
        // minutes. 90 minutes gives day 0, hour 1, minute 30.
        long day = diff / (1000 * 60 * 60 * 24); // 计算差多少天
        long hour = (diff - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000); // 计算差多少小时
        long minute = (diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);// 计算差多少分钟

        StringBuffer sb = new StringBuffer();

        // Only the largest non-zero unit is reported, so 90 minutes becomes "1小时前". A gap under
        // one minute, or an oldTime later than nowDate (all parts zero or negative), gives "刚刚".
        if (day > 0) {
            return sb.append(day).append("天前").toString();
        }

        if (hour > 0) {
            return sb.append(hour).append("小时前").toString();
        }

        if (minute > 0) {
            return sb.append(minute).append("分钟前").toString();
        }

        return sb.append("刚刚").toString();
    }

    /**
     * 格式(MM-dd HH:mm,x小时前,x分钟前,刚刚)
     *
     * @param nowDate
     * @param oldTime
     * @return
     */
    public static String formatTimeAgoShort(Date nowDate, Date oldTime) {

        // Either date missing gives "刚刚" instead of a NullPointerException.
        if (nowDate == null || oldTime == null) {
            return "刚刚";
        }
        long diff = nowDate.getTime() - oldTime.getTime();
        long day = diff / (1000 * 60 * 60 * 24); // 计算差多少天
        long hour = (diff - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000); // 计算差多少小时
        long minute = (diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);// 计算差多少分钟

        StringBuffer sb = new StringBuffer();

        // From one day on, the absolute time of oldTime (month-day hour:minute) is shown instead
        // of a day count.
        if (day > 0) {
            return sb.append(new SimpleDateFormat("MM-dd HH:mm").format(oldTime)).toString();
        }

        if (hour > 0) {
            return sb.append(hour).append("小时前").toString();
        }

        if (minute > 0) {
            return sb.append(minute).append("分钟前").toString();
        }

        return sb.append("刚刚").toString();
    }

    /**
     * Expects a "yyyy-MM-dd HH:mm:ss" string. Today shows "HH:mm", yesterday shows "昨天 HH:mm", and
     * anything older shows "MM-dd HH:mm". Null or empty input returns an empty string.
     */
    public static String formatRelativeDay(String msgTime) {
        String dotime = "";
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (msgTime != null && !"".equals(msgTime)) {
            // Cuts at the last colon to drop the seconds, so "...05 09:30:15" becomes "...05
            // 09:30" to fit the minute-level pattern.
            msgTime = msgTime.substring(0, msgTime.lastIndexOf(":"));
            Date timeDate = null;
            try {
                timeDate = smf.parse(msgTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            // 今天
            Calendar todayCal = Calendar.getInstance();
            todayCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            todayCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            todayCal.set(Calendar.DATE, cal.get(Calendar.DATE));
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0); // 今天

            // 昨天的日期
            Calendar yesterDayCal = Calendar.getInstance();
            yesterDayCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            yesterDayCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            // The day before the 1st is rolled into the previous month's last day by the lenient
            // Calendar.
            yesterDayCal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
            yesterDayCal.set(Calendar.HOUR_OF_DAY, 0);
            yesterDayCal.set(Calendar.MINUTE, 0);
            yesterDayCal.set(Calendar.SECOND, 0); // 昨天

            // 判断
            cal.setTime(timeDate);
            // After today's midnight counts as today. Between yesterday's midnight and today's
            // midnight counts as yesterday.
            if (cal.after(todayCal)) {
                dotime = msgTime.split(" ")[1];// 是今天
            } else if (cal.before(todayCal) && cal.after(yesterDayCal)) {
                // 昨天发送的是昨天
                dotime = "昨天 " + msgTime.split(" ")[1];
            } else {
                // 其他
                dotime = msgTime.substring(msgTime.indexOf("-") + 1,
                        msgTime.length());
            }
        }
        return dotime;
    }

    /**
     * Reformats "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm". Empty input or a parse failure returns an
     * empty string.
     */
    public static String formatShortDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfShort = new SimpleDateFormat("MM-dd HH:mm");
            result = sdfShort.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMinuteSecond(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC keeps the local offset from shifting a duration. 125000 ms gives "02:05". Minutes
        // wrap at 60, so 3725000 ms (62 minutes 5 seconds) also gives "02:05".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(ms));
    }
}

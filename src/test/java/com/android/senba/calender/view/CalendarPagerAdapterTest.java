/*
 * Robolectric tests of the calendar's two pager adapters. The month test builds a
 * MonthPagerAdapter from the months before today (reversed), today and the months after. It checks
 * that pages are numbered outward from the current month and that a destroyed page's view is
 * reused through the recycled pool. The week test builds a WeekPagerAdapter from the week rows of
 * three months and checks that createCalendarView returns a view only while that page is
 * instantiated. Both tests use the same CalendarManager and call setWeekListener with today before
 * they build anything.
 */
package com.android.senba.calender.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.android.senba.SenBaApplication;
import com.android.senba.calender.adapter.MonthPagerAdapter;
import com.android.senba.calender.adapter.WeekPagerAdapter;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.model.WeekRow;
import com.android.senba.calender.util.CalendarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The test application replaces the real one, so none of the real onCreate runs before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarPagerAdapterTest.CalendarApp.class)
public class CalendarPagerAdapterTest {

    /** The app without its start-up work (push, location, preloading), which the pages do not use. */
    public static class CalendarApp extends SenBaApplication {
        @Override
        public void onCreate() {
        }
    }

    private final SenBaApplication app = (SenBaApplication) RuntimeEnvironment.getApplication();
    /**
     * A single manager obtained from the application, used to build the months and week rows and
     * to give the selected week index.
     */
    private final CalendarManager manager = CalendarManager.getInstance(app);
    private final CalendarDay today = new CalendarDay();
    /**
     * Handlers that do nothing, because the adapters take a callback but neither test taps a day.
     */
    private final BaseCalendarView.CalendarDayCallback callback = new BaseCalendarView.CalendarDayCallback() {
        @Override
        public void onDayClick(CalendarDay mDate) {
        }

        @Override
        public void onDayLongPress(CalendarDay mDate) {
        }
    };

    @Test
    public void monthPagesCountOutwardFromTheCurrentMonthAndReuseTheirViews() {
        app.setWeekListener(today);
        List<CalendarDay> past = manager.previousMonths(today);
        // After the reverse, past.get(0) is the month just before today, which is the page the
        // assertion below expects at position 249.
        Collections.reverse(past);
        List<CalendarDay> future = manager.nextMonths(today);
        MonthPagerAdapter adapter = new MonthPagerAdapter(app, past, today, future, callback);
        // An empty pool given to the adapter; a page destroyed later is expected to go into it and
        // be handed back by the next instantiateItem.
        ArrayList<MonthCalendarView> pool = new ArrayList<MonthCalendarView>();
        adapter.setRecycledViews(pool);
        FrameLayout pager = new FrameLayout(app);

        // There are PAGE_MONTHS past slots, one slot for the current month, then one slot per
        // future month.
        assertEquals(CalendarManager.PAGE_MONTHS + 1 + future.size(), adapter.getCount());
        // Position 250 is expected to show today, 251 the first future month and 249 the nearest
        // past month.
        MonthCalendarView current = (MonthCalendarView) adapter.instantiateItem(pager, 250);
        MonthCalendarView next = (MonthCalendarView) adapter.instantiateItem(pager, 251);
        MonthCalendarView last = (MonthCalendarView) adapter.instantiateItem(pager, 249);
        assertSame(today, current.showDate);
        assertSame(future.get(0), next.showDate);
        assertSame(past.get(0), last.showDate);
        // Each page shows the whole grid of its month.
        assertTrue(hasDay(next.dateList, future.get(0).year, future.get(0).month, 1));

        // Destroying 251 leaves the pages 250 and 249 in the pager, and its view goes into the
        // pool. Position 252 then gets that same object, rebound to the second future month.
        adapter.destroyItem(pager, 251, next);
        assertEquals(2, pager.getChildCount());
        assertSame(next, adapter.instantiateItem(pager, 252));
        assertSame(future.get(1), next.showDate);
    }

    @Test
    public void weekPagesFollowTheWeekRowsAndOnlyBuiltPagesHaveAView() {
        app.setWeekListener(today);
        List<CalendarDay> months = new ArrayList<CalendarDay>();
        months.add(manager.previousMonth(today));
        months.add(today);
        months.add(manager.nextMonth(today));
        List<WeekRow> rows = manager.buildWeekRows(months);
        WeekPagerAdapter adapter = new WeekPagerAdapter(app, rows, callback);
        FrameLayout pager = new FrameLayout(app);
        // The selected index is taken as the page of the week that holds today.
        int todayPage = manager.getSelectedIndex();

        assertEquals(rows.size(), adapter.getCount());
        // Before instantiateItem this returns null, afterwards the built view, and after
        // destroyItem null again.
        assertNull(adapter.createCalendarView(todayPage));
        WeekCalendarView week = (WeekCalendarView) adapter.instantiateItem(pager, todayPage);
        assertSame(week, adapter.createCalendarView(todayPage));
        assertEquals(7, week.dateList.size());
        assertTrue(hasDay(week.dateList, today.year, today.month, today.day));
        adapter.destroyItem(pager, todayPage, week);
        assertNull(adapter.createCalendarView(todayPage));
    }

    /**
     * A linear scan that returns true at the first cell whose year, month and day all match, and
     * false for an empty list.
     */
    private static boolean hasDay(List<CalendarDay> cells, int year, int month, int day) {
        for (CalendarDay cell : cells) {
            if (cell.year == year && cell.month == month && cell.day == day) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Serves a pager of month grids built from three day lists: getDay maps a page index to a
 * CalendarDay, instantiateItem fills that month's days and binds them into a pooled
 * MonthCalendarView, and destroyItem hands the view back to the pool. shownViews tracks the pages
 * the pager currently holds, so refreshViews can redraw them.
 */
package com.android.senba.calender.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.CalendarManager;
import com.android.senba.calender.view.BaseCalendarView;
import com.android.senba.calender.view.MonthCalendarView;
import com.android.senba.util.BabyDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * One month grid a page. Page PAGE_MONTHS (250) is the current month, page 250 + n the n-th future
 * month and page 250 - n the n-th past month. Month views are taken from and given back to a pool.
 */
public class MonthPagerAdapter extends PagerAdapter {
    private static final int CENTER = CalendarManager.PAGE_MONTHS;
    private Context context;
    /**
     * Indexed outward from the center: index 0 is the month nearest the current one, as getDay
     * reads it.
     */
    private List<CalendarDay> pastDays;
    private CalendarDay currentDay;
    private List<CalendarDay> futureDays;
    private BaseCalendarView.CalendarDayCallback callback;
    /**
     * Views freed by destroyItem wait here and are reused before any new view is built.
     */
    private List<MonthCalendarView> recycledViews = new ArrayList<MonthCalendarView>();
    /**
     * Maps a page index to the view built for it. It holds only pages between their
     * instantiateItem and destroyItem calls.
     */
    private SparseArray<MonthCalendarView> shownViews = new SparseArray<MonthCalendarView>();

    public MonthPagerAdapter(Context context, List<CalendarDay> pastDays, CalendarDay currentDay,
                             List<CalendarDay> futureDays, BaseCalendarView.CalendarDayCallback callback) {
        this.context = context;
        this.pastDays = pastDays;
        this.currentDay = currentDay;
        this.futureDays = futureDays;
        this.callback = callback;
    }

    /**
     * The given list becomes the pool itself, not a copy, so views taken or returned here also
     * change the caller's list.
     */
    public void setRecycledViews(ArrayList<MonthCalendarView> views) {
        recycledViews = views;
    }

    /**
     * Redraws only built pages; pooled views get fresh data from updateData when they are reused.
     */
    public void refreshViews() {
        for (int i = 0; i < shownViews.size(); i++) {
            shownViews.valueAt(i).refresh();
        }
    }

    private CalendarDay getDay(int position) {
        if (position == CENTER) {
            return currentDay;
        }
        // Example: page CENTER + 2 reads futureDays index 1 and page CENTER - 1 reads pastDays
        // index 0. Page 0 reads index CENTER - 1, so pastDays must hold at least CENTER entries.
        return position > CENTER ? futureDays.get(position - CENTER - 1) : pastDays.get(CENTER - position - 1);
    }

    @Override
    public int getCount() {
        // Pages 0 to CENTER cover the past months and the current one; each futureDays entry adds
        // one page after them.
        return CENTER + 1 + futureDays.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarDay day = getDay(position);
        // The days are filled before the view reads getWeekDays below.
        CalendarManager.getInstance(context).fillDays(day);
        // remove(0) takes the view that has waited longest in the pool, since destroyItem appends
        // to the end.
        MonthCalendarView view = recycledViews.isEmpty() ? new MonthCalendarView(context) : recycledViews.remove(0);
        view.setmCallBack(callback);
        view.updateData(day.getWeekDays(), day);
        container.addView(view);
        shownViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthCalendarView view = (MonthCalendarView) object;
        container.removeView(view);
        shownViews.remove(position);
        recycledViews.add(view);
    }

    /** The shown page hears the cache: its marks and its month's diaries follow each save. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BabyDataCache.getInstance().addListener((BaseCalendarView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the page object and its view are the same
        // instance.
        return view == object;
    }
}

package com.android.senba.calender.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.android.senba.calender.model.WeekRow;
import com.android.senba.calender.view.BaseCalendarView;
import com.android.senba.calender.view.WeekCalendarView;
import com.android.senba.util.BabyDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * One week row a page, in the order CalendarManager.buildWeekRows gives. Week views are taken from
 * and given back to a pool.
 */
public class WeekPagerAdapter extends PagerAdapter {
    private Context context;
    private List<WeekRow> pageModels;
    private BaseCalendarView.CalendarDayCallback callback;
    private List<WeekCalendarView> recycledViews = new ArrayList<WeekCalendarView>();
    private SparseArray<WeekCalendarView> shownViews = new SparseArray<WeekCalendarView>();

    public WeekPagerAdapter(Context context, List<WeekRow> pageModels, BaseCalendarView.CalendarDayCallback callback) {
        this.context = context;
        this.pageModels = pageModels;
        this.callback = callback;
    }

    /**
     * The pool list is used as given, not copied, so one pool can be shared.
     */
    public void setRecycledViews(ArrayList<WeekCalendarView> views) {
        recycledViews = views;
    }

    public void setPageModels(List<WeekRow> pageModels) {
        // This only swaps the list. The pager sees it after notifyDataSetChanged, which then
        // rebuilds every page.
        this.pageModels = pageModels;
    }

    /** The view of a page the pager holds, or null when that page is not built. */
    public BaseCalendarView createCalendarView(int position) {
        return shownViews.get(position);
    }

    public void refreshViews() {
        for (int i = 0; i < shownViews.size(); i++) {
            shownViews.valueAt(i).refresh();
        }
    }

    @Override
    public int getCount() {
        // A null model list gives an empty pager rather than an error.
        return pageModels == null ? 0 : pageModels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeekRow row = pageModels.get(position);
        WeekCalendarView view = recycledViews.isEmpty() ? new WeekCalendarView(context) : recycledViews.remove(0);
        // Pooled views keep their last callback, so it is set on every bind.
        view.setmCallBack(callback);
        view.updateData(row.getDays(), row);
        container.addView(view);
        // Views are keyed by position so refreshViews and createCalendarView reach the pages the
        // pager holds.
        shownViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WeekCalendarView view = (WeekCalendarView) object;
        // The view is removed before pooling, since addView refuses a view that still has a
        // parent.
        container.removeView(view);
        shownViews.remove(position);
        recycledViews.add(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // New page models rebuild every page.
        return POSITION_NONE;
    }

    /** The shown page hears the cache: its marks and its month's diaries follow each save. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BabyDataCache.getInstance().addListener((BaseCalendarView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

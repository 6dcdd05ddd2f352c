/*
 * Shows a month calendar as a ViewPager of month pages above a tappable mask. Pager position 250
 * stands for the current month, and pages on either side come from the past and future lists.
 * setCalendarData must run first: it builds the MonthPagerAdapter once, wires page changes and
 * routes day taps from the pages back through this view, which forwards them to the caller's
 * callback and to a ChangeListener. Each page change resizes the pager to the number of rows the
 * shown month fills. Opening and closing go through setVisibility, which keeps the opened flag and
 * posts an animated visibility change.
 */
package com.android.senba.calender.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.calender.adapter.MonthPagerAdapter;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.CalendarManager;
import com.android.senba.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记日历月视图
 */
public class BabyDiaryMonthCalendarView extends LinearLayout implements BaseCalendarView.CalendarDayCallback {

    private ViewPager pager;
    private View mask;
    private BaseCalendarView.CalendarDayCallback callback;
    public MonthPagerAdapter adapter;
    /**
     * Month most recently shown by swiping, set in onPageSelected.
     */
    private CalendarDay shownDay;
    /**
     * Month placed at pager position 250; pages from 251 up read futureDays, and pages from 249
     * down read pastDays.
     */
    private CalendarDay currentDay;
    // 未来的时间轴，以当前月，下个月，下下个月这样子的排列
    private List<CalendarDay> futureDays = new ArrayList<CalendarDay>();
    // 过往的时间轴
    private List<CalendarDay> pastDays = new ArrayList<CalendarDay>();
    private ChangeListener changeListener;
    /**
     * Tracks the last visibility asked for through setVisibility and is set at once, though the
     * real change is posted; onDayClick uses it to decide whether to close.
     */
    private boolean opened = false;

    public interface ChangeListener {
        void onVisibilityChanged(int visibility);
        void onPageChanged(int position, CalendarDay calendarDay);
        void onDayPicked(CalendarDay calendarDay);
    }

    public BabyDiaryMonthCalendarView(Context context) {
        super(context);
        init();
    }

    public BabyDiaryMonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BabyDiaryMonthCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The pager goes first with wrap height, and the mask takes all remaining space through weight
     * 1, so tapping below the calendar closes it.
     */
    private void init() {
        this.setOrientation(VERTICAL);
        addView(createPager());
        addView(createMask());
    }

    private ViewPager createPager() {
        pager = new ViewPager(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager.setLayoutParams(layoutParams);
        return pager;
    }

    private View createMask() {
        mask = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        mask.setLayoutParams(layoutParams);
        mask.setBackgroundResource(R.drawable.guide_bg);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE); // 点击mask的时候关闭该View
            }
        });
        return mask;
    }

    /**
     * 设置日历数据
     *
     * @param past     过去的时间
     * @param current  当前时间
     * @param future   未来的时间
     * @param callback 日历回调
     */
    public void setCalendarData(List<CalendarDay> past,
                                CalendarDay current,
                                List<CalendarDay> future,
                                BaseCalendarView.CalendarDayCallback callback) {
        // The callback is replaced on every call, but the lists and the current month are taken
        // only on the first call, while the adapter is still null; later calls only refresh the
        // existing adapter.
        this.callback = callback;
        if ( adapter == null ) {
            this.futureDays = future;
            this.pastDays = past;
            this.currentDay = current;
            // This view is passed as the pages' day callback, so taps reach onDayClick here before
            // being forwarded.
            adapter = new MonthPagerAdapter(getContext(), pastDays, currentDay, futureDays, this);
            // Hands the adapter the month view list kept on the application object.
            adapter.setRecycledViews(((SenBaApplication)getContext().getApplicationContext()).monthViews);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    CalendarDay calendarDay;
                    // Position 250 is the current month; position 252 reads futureDays index 1,
                    // the second month ahead, and position 247 reads pastDays index 2.
                    if (position == 250) {
                        calendarDay = currentDay;
                    } else if (position > 250) {
                        calendarDay = futureDays.get(position - 250 - 1); //未来的时间
                    } else {
                        calendarDay = pastDays.get(250 - position - 1);// 过去的时间
                    }
                    updatePagerHeight(calendarDay); //更新大小
                    shownDay = calendarDay;
                    if ( changeListener != null ){
                        changeListener.onPageChanged(position,shownDay);
                    }
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            // Starts on the current month, after the adapter is set so the pager has pages to move
            // to.
            pager.setCurrentItem(250); //定位到当前月份
        }

        adapter.notifyDataSetChanged();
    }

    public void setBabyDiaryMonthCalendarViewChangeListener ( ChangeListener changeListener ) {
        this.changeListener = changeListener;
    }

    /**
     * Derives the pager height from how many week rows the month's cells fill: 35 cells give 5
     * rows and 36 give 6. Without cell data the height falls back to a fixed 800 pixels.
     */
    private void updatePagerHeight(CalendarDay calendarDay) {
        List<CalendarDay> days = calendarDay.getWeekDays();//通过当月时间获取整个展示时间的所有单元格时间
        int height;
        if (days == null || days.size() == 0) {
            height = 800;
        } else {
            int size = days.size() / 7; //获取需要构建的单元格的数量，按行构建
            if  ( days.size() % 7 != 0 ) {//如果不能完全分，则需要再增加一行
                size+=1;
            }
            // Uses the same calendar_row dimension that CustomCalendarView gives each cell, plus
            // one bottom padding.
            height = size * ResourceUtils.getDimensionPixelSize2(getContext(),R.dimen.calendar_row)
                    + ResourceUtils.getDimensionPixelSize2(getContext(),R.dimen.calendar_bottom_padding); //算出合适的高度，加上底部高度
        }
        // Reuses the pager's existing LinearLayout params so that only the height changes.
        LayoutParams layoutParams = (LayoutParams) pager.getLayoutParams(); //调整高度
        layoutParams.height = height;
        pager.setLayoutParams(layoutParams);
    }

    @Override
    public void onDayClick(CalendarDay day) {
        if (callback != null) {
            if ( changeListener != null ){
                changeListener.onDayPicked(day);
            }
            callback.onDayClick(day);
            if (opened) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onDayLongPress(CalendarDay day) {
        if (callback != null) {
            callback.onDayLongPress(day);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        if ( changeListener != null ){
            changeListener.onVisibilityChanged(visibility);
        }
        if (visibility == VISIBLE) {
            opened = true;
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_down_open);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            post(new Runnable() {
                public void run() {
                    setVisibilityInternal(visibility);
                    startAnimation(animation);
                }
            });
        } else {
            opened = false;
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_up_close);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
            post(new Runnable() {
                public void run() {
                    setVisibilityInternal(visibility);
                    startAnimation(animation);
                }
            });
        }
    }

    /**
     * Calls the LinearLayout setVisibility directly, so the posted runnable does not notify
     * listeners or animate again.
     */
    private void setVisibilityInternal(int visibility) {
        super.setVisibility(visibility);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 滑动到某一页
     *
     * @param position position
     */
    public void selectPosition(int position) {
        if (position >= 500 || position <= 0) { //超出范围则做突变的位置点处理
            position = CalendarManager.getInstance(getContext()).getMaxMonths();
        }
        CalendarDay calendarDay;
        if (position == 250) {
            calendarDay = currentDay;
        } else if (position > 250) {
            calendarDay = futureDays.get(position - 250 - 1);
        } else {
            calendarDay = pastDays.get(250 - position - 1);
        }
        if ( changeListener != null ){
            changeListener.onPageChanged(position,calendarDay);
        }
        pager.setCurrentItem(position, false);
    }


}

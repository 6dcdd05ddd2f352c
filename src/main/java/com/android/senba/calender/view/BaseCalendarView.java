/*
 * Base for the week and month calendar pages. It inflates a CustomCalendarView grid, loads per-day
 * diary entries for the shown period, and sets flags and selection state on each CalendarDay
 * before handing the list to the grid. Subclasses choose how entries are loaded and which taps
 * count; taps arrive as cell indices through onItemClick and end in selectDay. The selected day is
 * kept on the application object, so pages built later mark the same choice. It also reacts to
 * BabyDataCache events by re-reading entries and re-applying flags.
 */
package com.android.senba.calender.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.BabyDataCache;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 日历视图基类
 */
public abstract class BaseCalendarView extends LinearLayout implements BabyDataCache.CacheListener,RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Cells shown by the grid, in grid order, so list indices match the grid's cell tags.
     */
    protected List<CalendarDay> dateList;
    protected CalendarDay showDate; //当前显示的时间
    protected int viewType = 1; // 1：周视图，2：月视图
    /**
     * Diary entries keyed first by day of month, then by entry type id.
     */
    protected SparseArray<SparseArray<BabyDataModel>> babyDatas;
    private CalendarDayCallback callBack;
    protected CustomCalendarView calendar;

    public BaseCalendarView(Context context) {
        super(context);
        initView();
    }

    public BaseCalendarView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public BaseCalendarView(Context context, CalendarDayCallback callBack) {
        super(context);
        this.callBack = callBack;
        initView();
    }

    /**
     * Only this constructor loads data and marks the selection; the others build a grid with null
     * dateList and showDate and get their data through updateData.
     */
    public BaseCalendarView(Context context, List<CalendarDay> dateList,
                            CalendarDayCallback callBack, CalendarDay showDate) {
        super(context);
        this.showDate = showDate;
        this.callBack = callBack;
        this.dateList = dateList;
        setup();
    }

    /**
     * Keeps the grid's callback in step with this one.
     */
    public void setmCallBack(CalendarDayCallback callBack) {
        this.callBack = callBack;
        calendar.setCallBack(callBack);
    }



    private void setup() {
        initView();
        loadDatas();
        refresh();
    }

    /**
     * update the list data
     *
     * @param listDate dataList
     * @param mDate    current month data
     */
    public void updateData(List<CalendarDay> listDate, CalendarDay mDate) {
        // Replaces the cells and month, reloads the entries through the subclass, then re-marks
        // the selection and flags, in that order so the flags land on the new list.
        this.dateList = listDate;
        this.showDate = mDate;
        loadDatas();
        refresh();
    }

    public void refresh() {
        initSelectedDay();
        applyDayFlags(babyDatas);
    }

    private void loadDatas() {
        babyDatas = getBabyDiaryDatas();
        showDate.setDiaries(babyDatas);
    }

    /**
     * Uses the day kept as the month selection unless it is null or prints the same as the week
     * listener's day; otherwise the week listener's day becomes the selection and is stored as the
     * month selection too.
     */
    private void initSelectedDay() {
        CalendarDay day;
        if (((SenBaApplication)getContext().getApplicationContext()).getMonthListener() != null && !((SenBaApplication)getContext().getApplicationContext()).getWeekListener().toString().equals(((SenBaApplication)getContext().getApplicationContext()).getMonthListener().toString())) {//说明之前月度列表选中过日期，那么应当尊重用户意愿，定位到用户离开前的所在日期
            day = ((SenBaApplication)getContext().getApplicationContext()).getMonthListener();
        } else { //没有月度列表选中过日期数据，则直接使用今天的数据作为选中日期
            day = ((SenBaApplication)getContext().getApplicationContext()).getWeekListener();
            ((SenBaApplication)getContext().getApplicationContext()).setMonthListener(day);
        }
        markClickDay(day);
    }

    @Override
    public void onClear() {
        // Compares only year and month with the shown page, so the default CalendarDay is selected
        // only on the page of its own month.
        CalendarDay day = new CalendarDay();
        if (day.year == showDate.year && day.month == showDate.month) {
            //若被记日为当前时间，在清除完成后返回记录的时候应当跳转到当前日期
            selectDay(day);
        }
    }

    @Override
    public void onLoadStart() {
        // Re-reads the subclass's entries, then lays cached models for the shown month on top
        // before setting the flags.
        babyDatas = getBabyDiaryDatas();
        showDate.setDiaries(babyDatas);

        SparseArray<SparseArray<BabyDataModel>> mDiaries = showDate
                .getDiaries();
        if (showDate != null) {
            mergeBabyData(mDiaries);
            applyDayFlags(mDiaries);
        }
    }

    /**
     * Copies cached models into the map when a model's year-and-month value, as text, equals the
     * shown year followed by its month text. SparseArray.append replaces an existing entry of the
     * same type on that day, so cached values take the place of loaded ones.
     */
    private void mergeBabyData(
            SparseArray<SparseArray<BabyDataModel>> mDiaries) {
        List<BabyDataModel> listmodels = BabyDataCache.getInstance()
                .getBabyDataList();
        //merge

        for (BabyDataModel model : listmodels) {

            if (String.valueOf(model.getYearAndMonth()).equals(
                    showDate.year + showDate.getMonthText())) {

                SparseArray<BabyDataModel> array = mDiaries.get(model
                        .getDay());
                if (array == null) {
                    array = new SparseArray<BabyDataModel>();
                }
                array.append(model.getTypeId(), model);
                mDiaries.append(model.getDay(), array);

            }

        }
    }

    @Override
    public void onLoadEnd() {
    }

    /**
     * Flags come from a fresh month read, while babyDatas and the month's diaries keep the data
     * they already held.
     */
    @Override
    public void onUpdate2() {
        //重新从数据库读取当月数据并刷新标记
        applyDayFlags(BabyDiaryDataDaoHelper.newInstance(getContext()).getBabyModelbyMonth(Integer.parseInt(showDate.getYear() + showDate.getMonthText())));
    }

    /**
     * Looks entries up by day of month only, so every cell with that day number gets them. A
     * T_BABY_DAY entry sets the second flag by its presence alone, while T_HAOXIG and T_BUSHUFU
     * set the first and third flags only when their value text is non-empty; days without entries
     * have all three cleared. A null map changes nothing, not even the grid.
     */
    private void applyDayFlags(SparseArray<SparseArray<BabyDataModel>> mDiaries) {
        if (mDiaries != null) {
            for (CalendarDay dated : dateList) {
                SparseArray<BabyDataModel> babyDataModels = mDiaries
                        .get(dated.day);
                if (babyDataModels != null) {

                    if (babyDataModels
                            .get(BabyDiraryDataEnum.T_BABY_DAY.getTypeId()) != null) {
                        dated.setSecondDiary(true);
                    } else {
                        dated.setSecondDiary(false);
                    }

                    if (babyDataModels.get(BabyDiraryDataEnum.T_HAOXIG
                            .getTypeId()) != null
                            && !TextUtils.isEmpty(babyDataModels.get(
                            BabyDiraryDataEnum.T_HAOXIG.getTypeId())
                            .getValue())) {
                        dated.setFirstDiary(true);
                    } else {
                        dated.setFirstDiary(false);
                    }

                    if (babyDataModels.get(BabyDiraryDataEnum.T_BUSHUFU
                            .getTypeId()) != null
                            && !TextUtils.isEmpty(babyDataModels.get(
                            BabyDiraryDataEnum.T_BUSHUFU
                                    .getTypeId()).getValue())) {
                        dated.setThirdDiary(true);
                    } else {
                        dated.setThirdDiary(false);
                    }

                } else {
                    dated.setFirstDiary(false);
                    dated.setSecondDiary(false);
                    dated.setThirdDiary(false);
                }
            }
            // Rebinds every cell so the new flags show.
            calendar.setData(showDate,dateList);
        }
    }



    static public enum DayState {
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY;
    }

    public interface CalendarDayCallback {
        void onDayClick(CalendarDay mDate);
        void onDayLongPress(CalendarDay mDate);
    }

    /**
     * Today means the day held by the application's week listener; year, month and day must all
     * match, and a null on either side gives false.
     */
    protected boolean isToday(CalendarDay mDate) {
        CalendarDay day = ((SenBaApplication)getContext().getApplicationContext()).getWeekListener();
        if (day == null || mDate == null) {
            return false;
        }
        return day.getYear() == mDate.getYear() && day.month == mDate.month
                && day.day == mDate.day ? true : false;
    }


    /**
     * Days are matched by their string form. The match becomes CLICK_DAY; for other days, today
     * becomes TODAY and a leftover CLICK_DAY reverts to CURRENT_MONTH_DAY, and all other states
     * are left as they are.
     */
    protected void markClickDay(CalendarDay day) {
        if (day != null) {
            for (CalendarDay mDate : dateList) {
                if (mDate.toString().equals(day.toString())) {
                    mDate.setDayType(DayState.CLICK_DAY);
                } else {
                    if (isToday(mDate)) {
                        mDate.setDayType(DayState.TODAY);
                    }
                    if (mDate.getDayType() == DayState.CLICK_DAY) {
                        mDate.setDayType(DayState.CURRENT_MONTH_DAY);
                    }
                }
            }
        }
    }

    /**
     * Stores the pick on the application first so pages built later mark the same day, then marks
     * it, notifies the callback, which must be set, and rebinds the grid.
     */
    protected void selectDay(CalendarDay day) {
        ((SenBaApplication)getContext().getApplicationContext()).setMonthListener(day);//持有选中时间数据
        markClickDay(day);
        callBack.onDayClick(day);
        calendar.setData(showDate,dateList);
    }

    /**
     * Builds the grid from the fields as they stand at this point, so viewType must already be
     * set, which is why MonthCalendarView sets it before calling this. When showDate is known, the
     * month's entries are read here by the integer of year followed by month text.
     */
    protected void initView() {
        this.setBackgroundColor(getContext().getResources().getColor(R.color.main_background));
        calendar = (CustomCalendarView) LayoutInflater.from(getContext()).inflate(R.layout.view_baby_dairy_calendar,null);
        calendar.setType(viewType);
        calendar.setmListDate(dateList);
        calendar.setCallBack(callBack);
        calendar.setmShowDate(showDate);
        calendar.setItemClickListener(this);
        calendar.buildCells();
        if (showDate != null) {
            babyDatas = BabyDiaryDataDaoHelper.newInstance(getContext().getApplicationContext()).getBabyModelbyMonth(Integer.parseInt(showDate.getYear() + showDate.getMonthText()));
            showDate.setDiaries(babyDatas);
        }
        this.addView(calendar);
    }

    protected abstract SparseArray<SparseArray<BabyDataModel>> getBabyDiaryDatas();


    protected abstract int getDividerHeight();
}

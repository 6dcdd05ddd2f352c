/*
 * Shows one kind of baby measurement as a line over the baby's age, averaging the values that fall
 * in each week. showData sets up touch, marker and legend and keeps the list. setChartData then
 * styles both axes, with fixed Y bounds chosen from the first item's type id, and hands the chart
 * the data from buildLineData. That build runs groupByWeek, which turns each date into a week slot
 * counted from the stored birthday, then fillMissingWeeks, which spreads the averages over 148
 * slots matching the 148 x labels. Each helper that reads babyDataList.get(0) relies on showData
 * having stored a non-empty list first.
 */
package com.android.senba.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.model.UserInfoModel;
import com.android.senba.model.entity.Range;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.j.e;
import com.github.mikephil.charting.j.f;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomLineChart extends LineChart {

    /**
     * Fixed Y-axis bounds for each measurement type, picked in getYRange by the first item's type
     * id.
     */
    public static final float HEIGHT_MAX = 120;
    public static final float HEIGHT_MIN = 40;
    public static final float WEIGHT_MAX = 21;
    public static final float WEIGHT_MIN = 0;
    public static final float HEAD_MAX   = 54;
    public static final float HEAD_MIN   = 30;
    /**
     * Y label counts per type; all three are 8, the same as the fallback in getYLabelCount.
     */
    public static final int HEIGHT_LABEL_COUNT = 8;
    public static final int WEIGHT_LABEL_COUNT = 8;
    public static final int HEAD_LABEL_COUNT = 8;

    private static final int FLAG_NO = 1230;
    private static final int FLAG_YES = 1231;

    /**
     * Set by showData. Its first element's type id chooses the axis bounds, the label count and
     * the reference ranges.
     */
    private List<BabyDataModel> babyDataList;

    /**
     * Created anew on each showData call; setChartData gives it the reference ranges and the type
     * id.
     */
    public MyMarkerView markerView;
    private int selectedFlag = FLAG_YES;
    /**
     * Filled by fillWeekLabels with one label per week slot.
     */
    private List<String> xLabels = new ArrayList<>();
    private List<String> extraLabels = new ArrayList<>();
    private List<Integer> dataIndexes = new ArrayList<>();

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The marker view is created here before setChartData runs, because setChartData passes ranges
     * and the type id to it. A null or empty list leaves the chart without data.
     */
    public void showData(List<BabyDataModel> dataList) {
        this.babyDataList = dataList;
        setDrawGridBackground(false);
        setDescription("");
        setHighlightEnabled(true);
        // The formatter's a method returns 4 whatever its arguments.
        setFillFormatter(new e(){
            @Override
            public float a(q dataSet, p dataProvider, float chartMaxY, float chartMinY) {
                return 4f;
            }
        });

        markerView = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        setMarkerView(markerView);

        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(false);
        setPinchZoom(false);
        setNoDataText(getContext().getString(R.string.chart_no_data));
        setDoubleTapToZoomEnabled(false);

        setDrawMarkerViews(true);
        Legend legend = getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        legend.e(false);

        setChartData(dataList);
        a(new f(getWeekPositionOnToday(), 0));
    }

    private void setChartData(List<BabyDataModel> list) {
        // This guard also makes babyDataList.get(0) safe in the helpers called below, since
        // showData stored this same list.
        if (null == list || list.size() == 0) return;
        com.github.mikephil.charting.components.e xAxis = getXAxis();
        xAxis.a(com.github.mikephil.charting.components.e.a_2.BOTTOM);
        xAxis.b(true);
        xAxis.d(1);
        xAxis.c(getResources().getColor(R.color.chart_label_color));
        xAxis.e(12f);
        xAxis.a(getResources().getColor(R.color.s_line1));
        xAxis.b(getResources().getColor(R.color.s_line2));
        xAxis.a(1f);
        xAxis.b(1f);
        xAxis.a(3, true);
        xAxis.g(getResources().getColor(R.color.s_line2));
        xAxis.a(getWeekPositionOnToday(), getResources().getColor(R.color.chart_current_line));

        YAxis axisLeft = getAxisLeft();
        axisLeft.d(10);
        axisLeft.a(new com.github.mikephil.charting.j.c_2(0));
        axisLeft.g(10f);
        axisLeft.f(8f);
        axisLeft.i(false);
        axisLeft.e(12f);
        axisLeft.a(getResources().getColor(R.color.s_line1));
        axisLeft.b(getResources().getColor(R.color.s_line2));
        axisLeft.a(1f);
        axisLeft.b(1f);
        // Bounds and label count follow the first item's type id; a type outside the three known
        // ones gets a default Range.
        setYRange(axisLeft);

        YAxis axisRight = getAxisRight();
        axisRight.e(true);
        axisRight.a(false);
        axisRight.c(true);

        setData(buildLineData(list));
        markerView.setRange(getRange());
        markerView.setType(babyDataList.get(0).getTypeId());
        invalidate();
    }

    private void setYRange(YAxis axis) {
        if (null != axis) {
            Range range = getYRange();
            axis.g(range.max);
            axis.f(range.min);
            axis.f(range.min);
            axis.d(getYLabelCount());
        }
    }

    private void setYRRange(YAxis axis) {
        if (null != axis) {
            Range range = getYRange();
            axis.g(range.max);
            axis.f(range.min);
            axis.f(range.min);
            axis.d(getYLabelCount());
        }
    }

    private p buildLineData(List<BabyDataModel> list) {
        if (null == list || list.size() == 0) return null;
        // Weekly averages come first, then one slot per label with NaN for weeks without data, so
        // the entry list and xLabels both hold 148 items.
        List<Entry> entries = groupByWeek(list);
        entries = fillMissingWeeks(entries);
        q dataSet = new q(entries, "New DataSet");
        styleDataSet(dataSet);

        ArrayList<q> iLineDataSets = new ArrayList<q>();
        iLineDataSets.add(dataSet);

        fillWeekLabels();
        p lineData = new p(xLabels, iLineDataSets);
        return lineData;
    }

    private void styleDataSet(q dataSet) {
        dataSet.d(1.5f);
        dataSet.b(4.5f);
        dataSet.c(Color.rgb(244, 117, 117));
        dataSet.l(getResources().getColor(R.color.s_line3));
        dataSet.b(getResources().getColor(R.color.s_face1));
        dataSet.f(false);
        dataSet.b(false);
        dataSet.g(false);
        dataSet.c(true);
        dataSet.a(getRange());
        dataSet.p(0x33);
        dataSet.o(getResources().getColor(R.color.chart_fill_color));
    }

    private void fillWeekLabels() {
        // Fills 37 × 4 = 148 labels: "0", "0.1", "0.2", "0.3", "1", … "36.3". xLabels is
        // cleared first, so each call leaves exactly 148.
        xLabels.clear();
        for (int i = 0; i <= 12*3; i++) {
            for (int j = 0; j < 4; j++) {
                String label = j == 0 ? String.valueOf(i) : (String.valueOf(i) + "." + String.valueOf(j));
                xLabels.add(label);
            }
        }
    }

    /**
     * 计算每周的数据平均值
     */
    private List<Entry> groupByWeek(List<BabyDataModel> list) {
        List<Entry> entries = new ArrayList<>();
        if (null == list || list.size() == 0) return entries;
        // Without stored user info there is no birthday, so no entry is built.
        UserInfoModel userInfoModel = AppPreferences.getUserInfo(SenBaApplication.getInstance());
        if (null == userInfoModel) return entries;
        Date birthDate = DateUtil.parseCompactDate(userInfoModel.getBabyBirthday());
        List<BabyDataModel> weekList = new ArrayList<>();
        int prevWeek = -1;
        // Only neighbouring items with the same week are merged, so the list must be in date
        // order. For example, weeks 2, 2, 3, 2 give three entries, for weeks 2, 3 and 2.
        for (BabyDataModel model : list) {
            int weekPosition = weekOfEntry(birthDate, model);
            if (weekPosition == prevWeek) {
                weekList.add(model);
                continue;
            }
            // prevWeek is -1 only before the first item, so the first item opens a group without
            // flushing an empty one; each flushed group holds at least one item.
            if (prevWeek >= 0) {
                entries.add(averageOfWeek(weekList, prevWeek));
                weekList.clear();
            }
            weekList.add(model);
            prevWeek = weekPosition;
        }
        // Flushes the last group, which the loop itself never reaches.
        if (null != weekList && weekList.size() > 0) {
            entries.add(averageOfWeek(weekList, prevWeek));
        }
        return entries;
    }

    /**
     * 对于收集的数据 我们不可能每一周都有测量数据， 此方法用来模拟缺失的entry
     */
    private List<Entry> fillMissingWeeks(List<Entry> entries) {
        List<Entry> fullEntries = new ArrayList<>();
        // One slot per week label (37 × 4 = 148), each starting as NaN, so any week without a
        // measurement keeps NaN.
        for (int i = 0; i < (12*3 + 1) * 4; i++) {
            fullEntries.add(i, new Entry(Float.NaN, i));
        }

        for (int i = 0; i < entries.size(); i++) {
            // Entries whose j() lies past the last slot are dropped.
            if (entries.get(i).j() >= fullEntries.size()) continue;
            fullEntries.get(entries.get(i).j()).e(entries.get(i).getVal());
        }

        return fullEntries;
    }

    /**
     * 求每一周的数据平均
     */
    private Entry averageOfWeek(List<BabyDataModel> list, int weekPosition) {
        // Arithmetic mean; the only caller passes at least one item, so the division never meets
        // zero.
        float average = 0f;
        for (BabyDataModel model : list) {
            average += Float.valueOf(model.getValue());
        }
        average /= list.size();
        return new Entry(average, weekPosition);
    }

    private int weekOfEntry(Date birthDate, BabyDataModel data) {
        // A missing birthday or item puts the value at slot 0.
        if (null == birthDate || null == data) return 0;
        return weeksBetween(birthDate, data.getDate());
    }

    private int getWeekPositionOnToday() {
        Date today = new Date();
        UserInfoModel userInfoModel = AppPreferences.getUserInfo(SenBaApplication.getInstance());
        // -1 when no user info is stored.
        if (null == userInfoModel) return -1;
        return weeksBetween(DateUtil.parseCompactDate(userInfoModel.getBabyBirthday()), today);
    }

    /**
     * @param from 开始日期
     * @param to 要计算的日期
     */
    private int weeksBetween(Date from, Date to) {
        // Counts label slots, not calendar weeks: whole weeks within the month, capped at 3, plus
        // 4 per month and 48 per year. This matches the label layout of m followed by m.1 to m.3.
        // For a baby born on the 10th of month 3 and measured on the 25th of month 5 of the same
        // year, 15 days give 2 and two months give 8, so the result is slot 10, label "2.2".
        int weeks = 0;
        if (null == from) return weeks;
        if (null == to) return weeks;

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.setTime(from);
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(to);

        int dayFrom = calendarFrom.get(Calendar.DAY_OF_MONTH);
        int monthFrom = calendarFrom.get(Calendar.MONTH) + 1; // getMonth, 以0为第一个月
        int yearFrom = calendarFrom.get(Calendar.YEAR);
        int dayTo = calendarTo.get(Calendar.DAY_OF_MONTH);
        int monthTo = calendarTo.get(Calendar.MONTH) + 1;
        int yearTo = calendarTo.get(Calendar.YEAR);

        // 同月
        if (dayTo >= dayFrom) {
            weeks += (dayTo - dayFrom) / 7;
        } else {
            // When dayTo is before dayFrom, a month is borrowed: the days become the rest of the
            // earlier month plus dayTo, with that month's length taken from
            // DateUtil.getMaxDayOfMonth. Borrowing from month 1 rolls back to month 12 of the year
            // before.
            if (monthTo == 1) {
                monthTo = 12;
                --yearTo;
            } else {
                --monthTo;
            }
            weeks += (DateUtil.getMaxDayOfMonth(monthTo) - dayFrom + dayTo) / 7;
        }

        // Caps the day part at 3 so it stays within the month's 4 slots.
        if (weeks > 3) weeks = 3;

        // 同年
        if (monthTo >= monthFrom) {
            weeks += 4 * (monthTo - monthFrom);
        } else {
            // Borrows a year when the target month falls earlier in the year; after adding 12 the
            // month difference is always positive.
            --yearTo;
            monthTo += 12;
            weeks += 4 * (monthTo - monthFrom);
        }

        // Years count only when the difference is not negative; an earlier target year adds
        // nothing here.
        if (yearTo >= yearFrom) {
            weeks += (yearTo - yearFrom) * 12 * 4;
        }
        return weeks;
    }

    /**
     * Flattens the reference ranges from the external database into triples of max, min and i*4.
     * The third value is the slot of month i's first week, so range 2 sits at slot 8.
     */
    private float[] getRange() {
        int typeId = babyDataList.get(0).getTypeId();
        int sex = BabyUtils.getBabySex(getContext());
        List<Range> rangeList = DaoExternalDB.getInstance(getContext()).getRange(typeId, sex);
        float[] ranges = new float[rangeList.size() * 3];
        for (int i = 0; i < rangeList.size(); i++) {
            Range range = rangeList.get(i);
            ranges[i*3+0] = range.max;
            ranges[i*3+1] = range.min;
            ranges[i*3+2] = i*4;
        }
        return ranges;
    }

    /**
     * Every branch, fallback included, returns 8.
     */
    private int getYLabelCount() {
        int typeId = babyDataList.get(0).getTypeId();
        if (typeId == BabyDiraryDataEnum.T_HEIGHT.getTypeId()) {
            return HEIGHT_LABEL_COUNT;
        } else if (typeId == BabyDiraryDataEnum.T_WEIGHT.getTypeId()) {
            return WEIGHT_LABEL_COUNT;
        } else if (typeId == BabyDiraryDataEnum.T_TOUWEI.getTypeId()) {
            return HEAD_LABEL_COUNT;
        }
        return 8;
    }

    private Range getYRange() {
        int typeId = babyDataList.get(0).getTypeId();
        if (typeId == BabyDiraryDataEnum.T_HEIGHT.getTypeId()) {
            return new Range(HEIGHT_MAX, HEIGHT_MIN);
        } else if (typeId == BabyDiraryDataEnum.T_WEIGHT.getTypeId()) {
            return new Range(WEIGHT_MAX, WEIGHT_MIN);
        } else if (typeId == BabyDiraryDataEnum.T_TOUWEI.getTypeId()) {
            return new Range(HEAD_MAX, HEAD_MIN);
        }
        return new Range();
    }

    /**
     * Asks the external database for the range matching one week, the current type and the baby's
     * sex.
     */
    private Range getRangeForWeek(int week) {
        int typeId = babyDataList.get(0).getTypeId();
        int sex = BabyUtils.getBabySex(getContext());
        return DaoExternalDB.getInstance(getContext()).getRange(typeId, week, sex);
    }
}

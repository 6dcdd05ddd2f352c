/*
 * Shows one line chart covering the last fifteen days, oldest first. onLoadStart sets the chart's
 * behaviour and legend, then calls setupAxesAndData, which sets up the axes and gives the chart
 * the data built by createLineData. That data pairs fifteen values with two label lists from
 * getDateLabels and getWeekDayLabels. Both lists start fourteen days before today, so their
 * entries line up index by index. The values are random, and some positions are left empty as NaN.
 */
package com.android.senba.activity.babyDiary;

import android.graphics.Color;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.view.chart.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.j.e;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SimpleLineChartActivity extends BaseActivity{
    /**
     * Set in initContent before onLoadStart runs; every setup method below dereferences it.
     */
    LineChart chart;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_linechart;
    }

    @Override
    protected void initContent() {

        chart= (LineChart) findViewById(R.id.lineChart);
        // Must follow the findViewById above, because all setup goes through chart.
        onLoadStart();
    }

    private void onLoadStart() {
        // if enabled, grid background is drawn between lines
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.setHighlightEnabled(true);
        // set fillformatter, filling part below lines
        chart.setFillFormatter (new e() {

            @Override
            public float a(q dataSet, p dataProvider,
                                             float chartMaxY, float chartMinY) {
                // Ignores all four arguments and always returns 4.0f.
                return 4.0f;
            }
        });

        // create marker to display box when values are selected
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        chart.setMarkerView(mv);
        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable horizontal dragging
        chart.setDragEnabled(true);
        // disable scaling
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawMarkerViews(true);

        // This runs after the earlier setHighlightEnabled(true), so false is the value left in
        // place when setup ends.
        chart.setHighlightEnabled(false);

        // configure the legend
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        l.e(false);
        // Data is set only after behaviour and legend are configured, and setupAxesAndData ends
        // with invalidate so the chart redraws with every setting applied.
        setupAxesAndData();
    }

    private void setupAxesAndData() {
        com.github.mikephil.charting.components.e xAxis = chart.getXAxis();
        xAxis.a(com.github.mikephil.charting.components.e.a_2.BOTTOM);
        xAxis.b(true);
        xAxis.d(1);//x轴方向格子数
        xAxis.c(getResources().getColor(R.color.chart_label_color));
        xAxis.e(12f);//x轴标签大小

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.d(10);//y轴方向格子数
        leftAxis.a(new com.github.mikephil.charting.j.c_2(1));
        leftAxis.g(10f);//y 轴刻度值的最大值
        leftAxis.f(8f);//y 轴刻度值的最小值
        leftAxis.i(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.e(false);


        // set data
        chart.setData(createLineData(3));

        // refresh the chart
        chart.invalidate();
    }

    private p createLineData(int count) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        // getDateLabels is rebuilt on each loop test; it always returns fifteen entries, so i runs
        // from 0 to 14.
        for (int i = 0; i < getDateLabels().size(); i++) {
            // Indexes 0 to 4 and 10 get Float.NaN, so those six points carry no number. The other
            // nine get 8 plus a random part below 2, so a Math.random of 0.25 gives 8.5 and every
            // value lies in [8, 10).
            if (i < 5 || i == 10) {
                values.add(new Entry(Float.NaN, i));
            } else {
                values.add(new Entry(8 + (float) Math.random() * 2, i));
            }
        }

        // create a dataset and give it a type
        q set1 = new q(values, "New DataSet " + count + ", (1)");
        set1.d(2.5f);
        set1.b(4.5f);
        set1.c(Color.rgb(244, 117, 117));
        set1.l(getResources().getColor(R.color.chart_line_color));
        set1.b(getResources().getColor(R.color.chart_line_color));

        set1.b(false);
        set1.g(false);
        set1.c(true);

        ArrayList<q> dataSets = new ArrayList<q>();
        dataSets.add(set1);

        // Both label lists hold fifteen entries, one for each index used in the loop above.
        p data = new p(getDateLabels(), getWeekDayLabels(), dataSets);

        return data;
    }
    private List<String> getDateLabels() {
        int breakDate =15;
        List<String> dateLabels = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        // start at the oldest of the last breakDate days
        mCalendar.add(Calendar.DAY_OF_MONTH, 1 - breakDate);
        int count = 0;
        int month;
        int day;
        String value;
        while (count < breakDate) {
            // Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12; a month value of
            // 0 produces the prefix 1.
            month = mCalendar.get(Calendar.MONTH) + 1;
            day = mCalendar.get(Calendar.DAY_OF_MONTH);
            value = month + "/" + day;
            dateLabels.add(value);
            // Stepping one day per pass keeps the labels consecutive, oldest first.
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            count++;
        }

        return dateLabels;
    }
    /**
     * Builds fifteen short weekday names ending today, oldest first, one day at a
     * time.
     */
    private List<String> getWeekDayLabels() {
        int breakDate =15;
        List<String> weekL = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        // start at the oldest of the last breakDate days
        mCalendar.add(Calendar.DAY_OF_MONTH, 1 - breakDate);
        // DAY_OF_WEEK runs from 1 to 7 with Sunday as 1, so day minus 1 indexes 0 to 6 in
        // shortWeekNames; that array needs at least seven entries.
        int day = mCalendar.get(Calendar.DAY_OF_WEEK);
        int count = 0;
        while (count < breakDate) {
            weekL.add(DateUtil.shortWeekNames[day - 1]);
            if (day < 7) {
                day++;
            } else {
                // After Saturday (day 7) the value wraps to 1, which is Sunday.
                day = 1;
            }
            count++;
        }

        return weekL;
    }
    /**
     * Returns twelve fixed month abbreviations in calendar order; nothing in the result depends on
     * the current date.
     */
    private ArrayList<String> getMonthNames() {

        List<String> dLabels = getDateLabels();

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Jan");
        labels.add("Feb");
        labels.add("Mar");
        labels.add("Apr");
        labels.add("May");
        labels.add("Jun");
        labels.add("Jul");
        labels.add("Aug");
        labels.add("Sep");
        labels.add("Okt");
        labels.add("Nov");
        labels.add("Dec");
        return labels;
    }

}

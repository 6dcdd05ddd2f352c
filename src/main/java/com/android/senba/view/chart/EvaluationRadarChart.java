/*
 * Draws a radar chart that compares a fixed reference series against evaluation results, and turns
 * the same review data into three text sections. updateChart sets fixed styling, then calls
 * updateData, then styles the axes and legend. updateData first calls setMonthLabels, which sets
 * baseMonth, and only then builds one reference entry and one result entry per evaluation type
 * read from DaoExternalDB. Both series go into a single RadarData whose axis labels are the type
 * names. buildResultList does not read or change any chart state.
 */
package com.android.senba.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.android.senba.R;
import com.android.senba.adapter4.EvaluationItem;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.restful.resultdata.ReviewsResultData;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class EvaluationRadarChart extends RadarChart{

    /**
     * Written by setMonthLabels as month - 2 and read right after in updateData, so it only holds
     * a meaningful value once setMonthLabels has run for the current month.
     */
    private int baseMonth;

    public EvaluationRadarChart(Context context) {
        super(context);
    }

    public EvaluationRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EvaluationRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The chart is display only, because touch and highlighting are turned off. Data is set before
     * the axis and legend calls, so those calls run on a chart that already has data.
     */
    public void updateChart(List<String> labels, int month, ReviewsResultData reviewsResultData) {
        setWebLineWidth(1.5f);
        setWebLineWidthInner(0.75f);
        setWebAlpha(100);
        setHighlightEnabled(false);
        setDescription("");
        setTouchEnabled(false);

        // set the labels and data
        updateData(labels, month, reviewsResultData);

        getXAxis().e(9f);

        YAxis yAxis = getYAxis();
        yAxis.d(6);
        yAxis.e(9f);
        yAxis.i(true);

        Legend legend = getLegend();
        legend.e(false);
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.b(7f);
        legend.f(5f);
    }

    /**
     * Builds five labels for months month - 2 through month + 2, and uses an empty string for any
     * month that is zero or below. For example, month 1 gives "", "", "1个月", "2个月", "3个月" and sets
     * baseMonth to -1.
     */
    private void setMonthLabels(int month) {
        if (month < 7 && month > 34) {
            month = 34;
        }
        List<String> mMonthLabels = new ArrayList<>();
        int tempMonth;
        for(int i = 0; i < 5; i ++) {
            tempMonth = month - 2 + i;
            if (tempMonth > 0) {
                mMonthLabels.add(tempMonth + "个月");
            }
            else {
                mMonthLabels.add("");
            }
        }
        baseMonth = month - 2;
        setLabels(mMonthLabels);
    }

    private void updateData(List<String> labels, int month, ReviewsResultData resultData) {
        setMonthLabels(month);

        List<String> evaluationTypes = DaoExternalDB.getInstance(getContext()).getTypeList();
        int types = evaluationTypes.size();

        ArrayList<Entry> standardEntries = new ArrayList<>();
        ArrayList<Entry> resultEntries = new ArrayList<>();

        for(int i = 0; i < types; i ++ ) {
            // baseMonth was just set from the same month as month - 2, so this is (2 + 1) * 50 =
            // 150 on every axis.
            standardEntries.add(new Entry((month - baseMonth + 1) * 50, i));
        }
        for(int i = 0; i < types; i ++ ) {
            // The result list must have at least one element per evaluation type. Points are
            // scaled by the same factor of 50 as the reference series, so 2 points plots at 100.
            resultEntries.add(new Entry(resultData.getResultsPoints().get(i).points * 50, i));
        }
        ArrayList<String> showLabels = new ArrayList<>();
        for(int i = 0; i < types; i ++ ) {
            // Because i is always below the list size, the modulo leaves i unchanged and each axis
            // gets its own type name.
            showLabels.add(evaluationTypes.get(i % evaluationTypes.size()));
        }

        // create a dataset and give it a type 月龄线
        RadarDataSet set1 = new RadarDataSet(standardEntries, month + "月份线");
        int standardColor = getResources().getColor(R.color.eva_standard);
        set1.l(standardColor);
        set1.g(true);
        set1.d(2f);
        // create a dataset and give it a type 评测结果线
        RadarDataSet set2 = new RadarDataSet(resultEntries, "评测结果线");
        int testColor = getResources().getColor(R.color.eva_test);
        set2.l(testColor);
        set2.g(true);
        set2.d(2f);


        ArrayList<RadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        // The reference series is added first and the result series second, and that order sets
        // their draw order in the chart.
        RadarData data = new RadarData(showLabels, dataSets);
        data.b(8f);
        data.a(false);

        // set data
        setData(data);
        // redraw
        invalidate();
    }

    /**
     * Returns null for null data. Otherwise it returns the description, the self-check and the
     * advice in that fixed order, and only the third title includes the month.
     */
    public List<EvaluationItem> buildResultList(ReviewsResultData data, int month) {
        if (data == null) {
            return null;
        }
        List<EvaluationItem> items = new ArrayList<>();
        EvaluationItem item = new EvaluationItem();
        item.title = "一分钟解锁宝宝智能";
        item.content = data.getResultsDescription();
        items.add(item);

        item = new EvaluationItem();
        item.title = "智能发育自查表";
        item.content = data.getSelfCheck();
        items.add(item);

        item = new EvaluationItem();
        item.title = month + "月龄幼儿建议";
        item.content = data.getAdvice();
        items.add(item);
        return items;
    }

}

/*
 * Shows a line chart of 30 generated daily values and a pie chart with the weight labels. Both
 * charts draw on software layers. The pie gets selection position 1 and a line width of 20.
 */
package com.android.senba.activity.babyDiary;

import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;
import com.android.senba.view.chart.CirclePieChart;
import com.android.senba.view.chart.CustomLineChart;
import com.android.senba.view.chart.MyMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SimpleCustomLineChartActivity extends BaseActivity {

    CustomLineChart lineChart;
    CirclePieChart pieChart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_chart;
    }

    @Override
    protected void initContent() {
        lineChart = (CustomLineChart)findViewById(R.id.lineChart);
        pieChart = (CirclePieChart)findViewById(R.id.pieChart);
        lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        pieChart.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        lineChart.showData(onNextClick2());
        onLoadStart();
    }

    private void onLoadStart() {
        pieChart.setmData(MyMarkerView.WEIGHT_LABELS);
        pieChart.setSelectPos(1);
        pieChart.setLineWidth(20);
    }

    /**
     * Walks back from today one day per entry for 30 entries. Each value is the month number times
     * 0.5 plus a random 0 to 3, so June gives values from 3.0 to 6.0.
     */
    private List<BabyDataModel> onNextClick2() {
        List<BabyDataModel> datas = new ArrayList<>();

        int endDay = DateUtil.getCurrentDay();
        int endMonth = DateUtil.getCurrentMonth();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 30; i++) {
            BabyDataModel model = new BabyDataModel();
            model.setDate(calendar.getTime());
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            double value = currentMonth * 0.5 + Math.random() * 3;
            model.setValue(String.valueOf(value));
            datas.add(model);
            if (currentDay > 1) {
                calendar.set(Calendar.DAY_OF_MONTH,currentDay - 1);
            }
            else {
                // The lenient Calendar rolls day 0 back to the last day of the previous month, so
                // the walk crosses month boundaries.
                calendar.set(Calendar.DAY_OF_MONTH, 0);
            }
        }
        return datas;
    }
}

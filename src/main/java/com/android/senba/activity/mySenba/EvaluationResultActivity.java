/*
 * Displays one evaluation result passed in the intent. The radar chart and the result list are
 * built from the same result object and month, and the page is scrolled back to the top after
 * layout.
 */
package com.android.senba.activity.mySenba;

import android.widget.ScrollView;

import com.android.senba.R;
import com.android.senba.adapter4.EvaluationResultAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.restful.resultdata.ReviewsResultData;
import com.android.senba.view.ScrollListView;
import com.android.senba.view.chart.EvaluationRadarChart;

import java.util.List;

public class EvaluationResultActivity extends BaseActivity {
    public static final String extraMonth = "month";
    public static final String extraEvaluationResult = "evaluationResult";
    private ScrollView scrollView;
    private ScrollListView resultList;
    private EvaluationRadarChart radarChart;
    private ReviewsResultData resultData = null;
    private EvaluationResultAdapter adapter;
    private List<String> labels = null;
    /**
     * Used when the intent has no month extra.
     */
    private int month = 12;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_result;
    }

    @Override
    protected void initContent() {
        // Both callers put a ReviewsResultData under this key.
        resultData = (ReviewsResultData) getIntent().getSerializableExtra(extraEvaluationResult);
        month = getIntent().getIntExtra(extraMonth, month);
        setTitleImage(R.drawable.eva_result_tilte, true, false);
        radarChart = (EvaluationRadarChart) findViewById(R.id.chart);
        scrollView = (ScrollView) findViewById(R.id.sv_result);
        resultList = (ScrollListView) findViewById(R.id.slv_result);
        // Chart and list share the result and month so their contents match.
        radarChart.updateChart(labels, month, resultData);
        resultList.setHaveScrollbar(false);
        adapter = new EvaluationResultAdapter(this,radarChart.buildResultList(resultData, month));
        resultList.setAdapter(adapter);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });
    }
}

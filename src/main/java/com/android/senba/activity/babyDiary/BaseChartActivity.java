/*
 * Displays one baby growth measure as a pie chart of subclass-supplied labels, above a content
 * area that toggles between a chart fragment and a list fragment, plus a standard-range line read
 * from the external database. initContent pulls the data list first, then wires the views, sets up
 * the pie, installs the fragment for the current tab and fills the age and standard texts.
 * onValueSelected, the MarkerListener callback, moves the pie selection and looks up the range for
 * the day parsed from the marker label. Subclasses supply the data, unit, baby type, title, pie
 * labels and standard label through the abstract hooks.
 */
package com.android.senba.activity.babyDiary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.fragment.BabyBaseChartFragment;
import com.android.senba.fragment.BabyBaseChartListFragment;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.entity.Range;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.chart.CirclePieChart;
import com.android.senba.view.chart.MyMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses implement the six abstract hooks. Clicks on the two tab buttons and marker callbacks
 * both land in this class.
 */
public abstract class BaseChartActivity extends BaseActivity
        implements View.OnClickListener,MyMarkerView.MarkerListener {

    /**
     * Tab ids held in currentTab. switchFragment changes nothing when currentTab holds any other
     * value.
     */
    public static final int CHART_TAB_CHART = 110;
    public static final int CHART_TAB_LIST = 111;

    protected CirclePieChart pieChart;
    protected ImageButton analysisButton,detailsButton;
    protected FrameLayout contentLayout;
    /**
     * Starts on the chart tab, so the first switchFragment call adds the chart fragment.
     */
    private int currentTab = CHART_TAB_CHART;
    protected ScrollView scrollView;
    protected TextView standardText;
    protected TextView birthdayText;

    /**
     * Filled once in initContent and handed to whichever fragment is created. switchFragment casts
     * it to ArrayList for the Bundle, so getDataList must return an ArrayList or the cast throws
     * ClassCastException.
     */
    protected List<BabyDataModel> dataList;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_chart;
    }

    @Override
    protected void initContent() {
        // Must run before setupPieChart, because that calls switchFragment, which puts this list
        // into the new fragment's arguments.
        dataList = getDataList();
        // onLoadStart supplies the title text in this class.
        setTitle(onLoadStart(),true,false);
        setTitleAction(1, ResourceUtils.getString2(this,R.string.suggest_title),true);
        pieChart = (CirclePieChart)findViewById(R.id.pieChart);
        analysisButton = (ImageButton)findViewById(R.id.ib_analysis);
        detailsButton = (ImageButton)findViewById(R.id.ib_details);
        standardText = (TextView)findViewById(R.id.tv_standard);
        birthdayText = (TextView)findViewById(R.id.tv_birthday);
        contentLayout = (FrameLayout)findViewById(R.id.fl_content);

        pieChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        analysisButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);

        // Must be set before setupPieChart, whose switchFragment call looks fragments up through
        // this manager.
        fragmentManager = getSupportFragmentManager();

        setupPieChart();

        // The add committed inside setupPieChart is asynchronous. Running pending transactions
        // here makes the chart fragment findable by its tag, so the next switchFragment attaches
        // it instead of adding a second copy.
        fragmentManager.executePendingTransactions();
        switchFragment();

        // The age text is computed for today's date; onValueSelected recomputes the same string.
        String birthString = BabyUtils.formatBabyAgeOn(this,new Date());
        birthdayText.setText(birthString);

        Range range = loadRange();
        // A zero maximum is treated as no standard for this age, type and sex, so the line is
        // hidden.
        if (range.max == 0f) {
            standardText.setVisibility(View.GONE);
        }
        else {
            standardText.setVisibility(View.VISIBLE);
            // Always two decimals: 12.3 formats as "12.30" and 0.5 as "0.50".
            String pattern = "######0.00";
            DecimalFormat df = new DecimalFormat(pattern);
            int dateForPointer = BabyUtils.getBabyAgeDays(this);
            // Day 0 (birth day) or a negative age uses the birth wording without a day count. The
            // same rule is applied in onValueSelected.
            if (dateForPointer > 0) {
                // Template arguments in order: day count, unit, formatted min, formatted max,
                // standard label.
                standardText.setText(
                        this.getString(R.string.chart_standard_text,dateForPointer,getUnit(),df.format(range.min),df.format(range.max),getStandardLabel())
                );
            }
            else {
                standardText.setText(
                        this.getString(R.string.chart_standard_text_birth,getUnit(),df.format(range.min),df.format(range.max),getStandardLabel())
                );
            }

        }
    }


    @Override
    public void onActionClick(int actionId) {
        // Any title action opens the growth suggestion screen; the actionId argument is not
        // checked.
        this.startActivity(new Intent(this,BabyGrowSuggestActivity.class));
    }

    /**
     * Last touch position inside the content band. It is reset to 0 on ACTION_UP and replaced on
     * every move.
     */
    float touchStartX = 0, touchStartY = 0;
    /**
     * Reacts only to single-pointer events whose y falls inside contentLayout's vertical span. On
     * each move it returns true, consuming the event, when the horizontal distance since the last
     * event exceeds the vertical one. For example, a move from (100,200) to (130,210) gives 30 >
     * 10 and returns true, while (100,200) to (105,240) returns false.
     */
    private void setupTouchListener() {
        scrollView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float y = contentLayout.getY();
                        int height = contentLayout.getMeasuredHeight();
                        if (event.getY() > y && event.getY() < y + height) {
                            if (event.getPointerCount() == 1) {   //只支持单点触摸
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    touchStartX = event.getX();
                                    touchStartY = event.getY();
                                }
                                if(event.getAction() == MotionEvent.ACTION_UP){
                                    touchStartX = 0;
                                    touchStartY = 0;
                                }
                                if(event.getAction() == MotionEvent.ACTION_MOVE){
                                    float x = event.getX();
                                    float moveY = event.getY();
                                    boolean disallowIntercept = false;
                                    disallowIntercept = (Math.abs(x - touchStartX)) > (Math.abs(moveY - touchStartY));
                                    // Moving the start point to the current point makes the next
                                    // move compare only the latest step.
                                    touchStartX = x;
                                    touchStartY = moveY;
                                    return disallowIntercept;
                                }
                            }

                        }
                        return false;
                    }
                });
    }

    /**
     * Colors are passed as resource ids and the labels come from onNextClick2. It ends by calling
     * switchFragment, which is why initContent must set fragmentManager and dataList first.
     */
    private void setupPieChart() {
        pieChart.setSelectedColor(R.color.pie_selected_color);
        pieChart.setUnSelectedColor(R.color.pie_unselected_color);
        pieChart.setLineColor(R.color.pie_line_color);
        pieChart.setUnselectTextColor(R.color.pie_unSelect_text_color);
        pieChart.setSelectTextColor(R.color.pie_select_text_color);
        pieChart.setTextSize(14);
        pieChart.setLineWidth(8);
        pieChart.setmData(onNextClick2());
        switchFragment();
    }

    /**
     * Shows the fragment for currentTab and reuses an existing one found by tag. The other
     * fragment has its menu hidden and is detached, so only one shows in fl_content.
     */
    private void switchFragment() {
        // The tags "chart" and "chartList" must match the tags used in the add calls below, or a
        // second instance is added.
        Fragment chartFragment = fragmentManager.findFragmentByTag("chart");
        Fragment listFragment = fragmentManager.findFragmentByTag("chartList");
        if (currentTab == CHART_TAB_CHART) {  //显示chart
            analysisButton.setSelected(true);
            detailsButton.setSelected(false);
            if (chartFragment != null) {
                // Re-attaching rebuilds the detached fragment's view while keeping the same
                // instance and its original arguments.
                fragmentManager.beginTransaction().attach(chartFragment).commit();
            } else {
                chartFragment = new BabyBaseChartFragment();
                ((BabyBaseChartFragment)chartFragment).setRefreshListener(this);
                Bundle bundle = new Bundle();
                // The chart fragment's data goes under the list fragment's ARG_DATA_LIST key.
                bundle.putSerializable(BabyBaseChartListFragment.ARG_DATA_LIST, (ArrayList<BabyDataModel>) dataList);
                chartFragment.setArguments(bundle);
                fragmentManager.beginTransaction().add(R.id.fl_content,chartFragment,"chart").commit();
            }
            chartFragment.setMenuVisibility(true);
            if (listFragment != null) {
                listFragment.setMenuVisibility(false);
                // Detaching removes the hidden fragment's view but keeps the instance in the
                // manager, so switching back finds it by tag.
                fragmentManager.beginTransaction().detach(listFragment).commit();
            }
        }
        else if (currentTab == CHART_TAB_LIST) {  //显示list
            analysisButton.setSelected(false);
            detailsButton.setSelected(true);
            if (listFragment != null) {
                fragmentManager.beginTransaction().attach(listFragment).commit();
            } else {
                listFragment = new BabyBaseChartListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(BabyBaseChartListFragment.ARG_DATA_LIST,(ArrayList<BabyDataModel>) dataList);
                // The list fragment also receives the standard label under ARG_UNIT.
                bundle.putString(BabyBaseChartListFragment.ARG_UNIT,this.getStandardLabel());
                listFragment.setArguments(bundle);
                fragmentManager.beginTransaction().add(R.id.fl_content,listFragment,"chartList").commit();
            }
            listFragment.setMenuVisibility(true);
            if (chartFragment != null) {
                chartFragment.setMenuVisibility(false);
                fragmentManager.beginTransaction().detach(chartFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a change of tab calls switchFragment, so repeated taps on the active button commit
        // no transactions.
        switch (v.getId()) {
            case R.id.ib_analysis:
                if (currentTab != CHART_TAB_CHART) {
                    currentTab = CHART_TAB_CHART;
                    switchFragment();
                }
                break;
            case R.id.ib_details:
                if (currentTab != CHART_TAB_LIST) {
                    currentTab = CHART_TAB_LIST;
                    switchFragment();
                }
                break;
        }
    }

    /**
     * Looks up the range for the baby's current age in days, the subclass's measure type and the
     * baby's sex.
     */
    private Range loadRange() {
        int datetime = BabyUtils.getBabyAgeDays(this);
        int type = getBabyType();
        int sex = BabyUtils.getBabySex(this);
        return DaoExternalDB.getInstance(this).getRange(type,datetime,sex);
    }

    @Override
    public void onValueSelected(MyMarkerView.MarkerEntry entry) {
        // entry.type is used directly as the pie position to select.
        int dakerPosition = entry.type;
        pieChart.setSelectPos(dakerPosition);
        String dateString = entry.label;
        String birthString = BabyUtils.formatBabyAgeOn(this,new Date());
        // With no age text the method stops after moving the pie selection, leaving the birthday
        // and standard texts unchanged.
        if (TextUtils.isEmpty(birthString)) {
            return;
        }
        birthdayText.setText(birthString);
        // The label's integer part is taken as the day to look up: "45.5" gives 45 and "30" gives
        // 30. A first part that is not an integer, including an empty one, makes parseInt throw
        // NumberFormatException.
        String[] result = dateString.split("\\.");
        int datetime = 0;
        if (result.length > 0) {
            datetime = Integer.parseInt(result[0]);
        }
        int type = getBabyType();
        int sex = BabyUtils.getBabySex(this);
        // Same lookup as loadRange, but for the selected day instead of today's age.
        Range range = DaoExternalDB.getInstance(this).getRange(type,datetime,sex);
        if (range.max == 0f) {
            standardText.setVisibility(View.GONE);
        }
        else {
            standardText.setVisibility(View.VISIBLE);
            String pattern = "######0.00";
            DecimalFormat df = new DecimalFormat(pattern);
            // Day 0 and below use the birth template, matching initContent.
            if (datetime > 0) {
                standardText.setText(
                        this.getString(R.string.chart_standard_text,datetime,getUnit(),df.format(range.min),df.format(range.max),getStandardLabel())
                );
            }
            else {
                standardText.setText(
                        this.getString(R.string.chart_standard_text_birth,getUnit(),df.format(range.min),df.format(range.max),getStandardLabel())
                );
            }
        }

    }

    /**
     * Builds 30 entries, starting today and stepping back one day each. Each value is the month
     * number times 0.5 plus a random 0 to 3, so March values fall between 1.5 and 4.5.
     */
    private List<BabyDataModel> generateMockData() {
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
                // March 1 is followed by February 28 or 29.
                calendar.set(Calendar.DAY_OF_MONTH, 0);
            }
        }
        return datas;
    }

    /**
     * Data shown by both fragments. It must be an ArrayList; see dataList.
     */
    protected abstract List<BabyDataModel> getDataList();
    /**
     * Unit inserted into the standard text.
     */
    protected abstract String getUnit();
    /**
     * Measure type passed to the range lookup.
     */
    protected abstract int getBabyType();
    /**
     * Returns the screen title.
     */
    protected abstract String onLoadStart();
    /**
     * Labels handed to the pie chart.
     */
    protected abstract String[] onNextClick2();
    /**
     * Label placed at the end of the standard text and passed to the list fragment as ARG_UNIT.
     */
    protected abstract String getStandardLabel();
}

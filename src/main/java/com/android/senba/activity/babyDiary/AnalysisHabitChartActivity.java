/*
 * Sets up the shared chart screen for head circumference. Its records come from the diary data
 * helper's three-year query for the head type, and the type id comes from the same enum constant.
 */
package com.android.senba.activity.babyDiary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.fragment.BabyBaseChartListFragment;
import com.android.senba.fragment.BabyHabitAnalysisFragment;
import com.android.senba.fragment.BabyHabitDetailsFragment;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝日记--》数据分析--》习惯
 */
public class AnalysisHabitChartActivity extends BaseActivity implements View.OnClickListener {
    /** 图表模式 **/
    public static final int MODE_CHART = 110;
    /** 列表模式 **/
    public static final int MODE_DETAILS = 111;

    CircleProgressBar progressBar;
    TextView gradeText;
    TextView description1Text;
    TextView description2Text;
    ImageButton analysisButton;
    ImageButton detailsButton;

    FrameLayout contentLayout;
    FragmentManager fragmentManager;

    /**
     * A category counts as practised enough only when its record count is strictly above 25. This
     * is checked against the counts from countHabitCategories.
     */
    private static final int THRESHOLD = 25;    // 评价及格线

    /**
     * Loaded once in initContent and shared by the summary texts, the score and both fragments.
     * Nothing reloads it while the screen is open.
     */
    protected List<BabyDataModel> records;

    /**
     * Starts as MODE_CHART, so the chart fragment is shown first.
     */
    private int mode = MODE_CHART;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_analysis_habitchart;
    }

    @Override
    protected void initContent() {

        // The list must be non-null, because records.size() and the loops below read it directly.
        records = BabyDiaryDataDaoHelper.newInstance(this).getNear30dayList(BabyDiraryDataEnum.T_HAOXIG);

        setTitle(getString(R.string.analysis_xig), true, false);
        setTitleAction(1, ResourceUtils.getString2(this, R.string.suggest_title), true);

        progressBar = (CircleProgressBar) findViewById(R.id.progress);
        gradeText = (TextView) findViewById(R.id.tv_grade);

        description1Text = (TextView) findViewById(R.id.tv_description1);
        description2Text = (TextView) findViewById(R.id.tv_description2);

        analysisButton = (ImageButton) findViewById(R.id.btn_analysis);
        detailsButton = (ImageButton) findViewById(R.id.btn_details);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        fragmentManager = getSupportFragmentManager();

        // The count is the number of records, not the number of habits: one record holding two
        // habit codes still adds 1 here.
        description1Text.setText(Html.fromHtml("近30天习惯：" + "<font color =\"#ff869f\">" + records.size() + "</font>" + "次"));
        description2Text.setText(Html.fromHtml(buildSuggestionText()));
        analysisButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);

        // The ring and grade need gradeText and progressBar, so this call must stay after the
        // findViewById lookups.
        initProgressBar();
        // Runs after the fragment manager and buttons are ready, because updateFragments uses
        // both.
        updateFragments();
    }


    @Override
    public void onActionClick(int actionId) {
        // The title action opens the growth suggestion screen, whatever actionId is passed in.
        Intent suggest_intent = new Intent(this, BabyGrowSuggestActivity.class);
        startActivity(suggest_intent);
    }


    /**
     * 开始的加载的文本及进度数字
     */
    private void initProgressBar() {
        // The ring's maximum is 90, and setGradeDisplay splits it into thirds at 30 and 60.
        progressBar.setMax(90);
        progressBar.setProgressColor(R.color.progress2_color);
        progressBar.setBackGroupColor(R.color.progress_bg2);
        progressBar.setProgressWidth(22);
        progressBar.setTextColor(R.color.circle_pro_text);
        progressBar.setTextSize(16.0F);
        // The same value sets the ring fill and picks the grade, so the two always agree.
        int segment = calculateProgress();
        progressBar.setProgress(segment);
        setGradeDisplay(segment);
    }

    /**
     * Picks one of three grades by score range. Below 30 gives the sad face, 30 to 59 the neutral
     * face, and 60 or more the smile. For example, 45 gives "习惯良好" with the neutral face. The icon
     * goes on the right side of the grade text.
     */
    private void  setGradeDisplay(int segment){
        String grade;
        int icon;
        if (segment < 30) {
            grade="习惯一般";
            icon= R.drawable.face_sad;
        } else if (segment < 60) {
            grade="习惯良好";
            icon= R.drawable.face_general;
        } else {
            grade="习惯优秀";
            icon= R.drawable.face_smile;
        }
        gradeText.setText(grade);
        Drawable drawable= getResources().getDrawable(icon);
        gradeText.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
    }



    // 进度为所有记录值拼接后长度的一半
    private int calculateProgress() {
        // Example: records with values "13" and "2" join to "132", length 3, and integer division
        // gives 1. An empty list gives 0, the lowest grade.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < records.size(); i++) {
            BabyDataModel model = records.get(i);
            buffer.append(model.getValue());
        }
        return buffer.toString().length() / 2;
    }

    /**
     * 更新图表界面或者列表界面
     */
    private void updateFragments() {
        // Fragments are found by tag before any are created, so switching back reuses the existing
        // instance instead of adding a duplicate to the container.
        Fragment chartFragment = fragmentManager.findFragmentByTag("chart");
        Fragment listFragment = fragmentManager.findFragmentByTag("chartList");
        if (mode == MODE_CHART) {
            // The selected state of the two buttons shows which mode is active.
            analysisButton.setSelected(true);
            detailsButton.setSelected(false);

            // An existing fragment is only re-attached, so it keeps the arguments it was given
            // when it was created.
            if (chartFragment != null) { // 有则显示
                fragmentManager
                        .beginTransaction()
                        .attach(chartFragment)
                        .commit();
            } else { // 没有则创建
                chartFragment = new BabyHabitAnalysisFragment();
                Bundle bundle = new Bundle();
                // The cast needs records to be an ArrayList at runtime, or a ClassCastException is
                // thrown. Both fragments get the same list object as their argument.
                bundle.putSerializable(BabyBaseChartListFragment.ARG_DATA_LIST, (ArrayList) records);
                chartFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .add(R.id.fl_content, chartFragment, "chart")
                        .commit();
            }
            // The shown fragment's menu is turned on and the other fragment is detached with its
            // menu turned off, so only one of them adds menu items.
            chartFragment.setMenuVisibility(true);
            if (listFragment != null) {
                fragmentManager.beginTransaction().detach(listFragment).commit();
                listFragment.setMenuVisibility(false);
            }

        } else if (mode == MODE_DETAILS) {
            analysisButton.setSelected(false);
            detailsButton.setSelected(true);

            if (listFragment != null) {
                fragmentManager
                        .beginTransaction()
                        .attach(listFragment)
                        .commit();
            } else {
                // Created only the first time details mode is entered, in the same way as the
                // chart fragment.
                listFragment = new BabyHabitDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(BabyBaseChartListFragment.ARG_DATA_LIST, (ArrayList) records);
                listFragment.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .add(R.id.fl_content, listFragment, "chartList")
                        .commit();
            }
            listFragment.setMenuVisibility(true);
            // Detaching keeps the chart fragment in the manager under its tag, so the next switch
            // to chart mode finds and re-attaches it.
            if (chartFragment != null) {
                fragmentManager.beginTransaction().detach(chartFragment).commit();
                chartFragment.setMenuVisibility(false);
            }
        }
    }


    /**
     * 根据形成习惯结果生成会话内容
     */
    private String buildSuggestionText() {
        // The count array is always new and has three slots, so the null check below always
        // passes.
        int[] count = countHabitCategories(records);
        StringBuffer sb = new StringBuffer();
        if (count != null) {
            // Praise is added only when all three categories are above 25. The advice below can
            // still follow it.
            if (count[0] > THRESHOLD && count[1] > THRESHOLD && count[2] > THRESHOLD) {
                sb.append("你做得很好，继续坚持哦!");
            }
            // Advice is given only when one category is strictly the largest. A tie for the top,
            // such as counts {5,5,1}, matches none of the branches and adds no advice.
            if (count[0] > count[1]
                    && count[0] > count[2]) {
                // Example with counts {10,5,3}: fruit leads, and exercise and poop tracking are
                // both below 25. The result is "要经常运动和关注便便", with the two habits shown in pink.
                sb.append("要经常");
                if (count[1] < THRESHOLD)
                    sb.append("<font color=\"#ff869f\">运动</font>");
                if (count[2] < THRESHOLD)
                    sb.append("和<font color=\"#ff869f\">关注便便</font>");
            } else if (count[1] > count[0] && count[1] > count[2]) { // 2最多
                sb.append("要经常");
                if (count[0] <THRESHOLD)
                    sb.append("<font color=\"#ff869f\">吃水果</font>");
                if (count[2] < THRESHOLD)
                    sb.append("和<font color=\"#ff869f\">关注便便</font>");
            } else if (count[2] > count[0] && count[2] > count[1]) { // 3最多
                sb.append("要经常");
                if (count[0] < THRESHOLD)
                    sb.append("<font color=\"#ff869f\">吃水果</font>");
                if (count[1] <THRESHOLD)
                    sb.append("和<font color=\"#ff869f\">运动</font>");
            }
        }
        return sb.toString();
    }


    /**
     * 统计习惯
     **/
    private int[] countHabitCategories(List<BabyDataModel> models) {
        int[] count = new int[3];
        for (int i = 0; i < models.size(); i++) {
            // --colum： 1=吃水果 2=运动 3=关注便便
            if (models.get(i).getValue().contains("1"))
                count[0]++;
            if (models.get(i).getValue().contains("2"))
                count[1]++;
            if (models.get(i).getValue().contains("3"))
                count[2]++;
        }
        return count;
    }


    /**
     * Calls updateFragments only when the mode actually changes, so tapping the active button
     * again starts no fragment transactions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_analysis:
                if (mode != MODE_CHART) {
                    mode = MODE_CHART;
                    updateFragments();
                }
                break;
            case R.id.btn_details:
                if (mode != MODE_DETAILS) {
                    mode = MODE_DETAILS;
                    updateFragments();
                }
                break;
            default:
                break;
        }
    }

}

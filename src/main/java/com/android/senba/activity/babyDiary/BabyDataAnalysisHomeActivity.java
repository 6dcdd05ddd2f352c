/*
 * Shows a menu of baby growth analyses and opens the chart screen for the tapped row. Rows can be
 * hidden by flags read from HideConfigStore. Every tap except the habit row also sends an
 * analytics event tagged with this list as its source.
 */
package com.android.senba.activity.babyDiary;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.HideConfigStore;
import com.android.senba.util.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BabyDataAnalysisHomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_babydata_analysis;
	}
	
	@Override
	protected void initContent() {
		setTitle(ResourceUtils.getString2(this, R.string.dairy_analysis), true, false);
		onLoadStart();
	}
	
	private void onLoadStart() {
		RelativeLayout layout_analysis_xig =  (RelativeLayout) findViewById(R.id.layout_analysis_xig);
		RelativeLayout layout_analysis_weight = (RelativeLayout) findViewById(R.id.layout_analysis_weight);
		RelativeLayout layout_analysis_height = (RelativeLayout) findViewById(R.id.layout_analysis_height);
		RelativeLayout layout_analysis_touwei = (RelativeLayout) findViewById(R.id.layout_analysis_touwei);
		RelativeLayout layout_analysis_xiongwei = (RelativeLayout) findViewById(R.id.layout_analysis_xiongwei);
		layout_analysis_xig.setOnClickListener(this);
		layout_analysis_weight.setOnClickListener(this);
		layout_analysis_height.setOnClickListener(this);
		layout_analysis_touwei.setOnClickListener(this);
		layout_analysis_xiongwei.setOnClickListener(this);
		
		//隐藏
		if(HideConfigStore.getInstance(this).isDiaryHidden("goodHabit")){
			layout_analysis_xig.setVisibility(View.GONE);
		}
		
		if(HideConfigStore.getInstance(this).isDiaryHidden("weight")){
			layout_analysis_weight.setVisibility(View.GONE);
		}
		
		if(HideConfigStore.getInstance(this).isDiaryHidden("height")){
			layout_analysis_height.setVisibility(View.GONE);
		}
		
		if(HideConfigStore.getInstance(this).isDiaryHidden("headSize")){
			layout_analysis_touwei.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The same parameter map goes with each event and marks this list as the screen the tap
		// came from.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fromView", "AnalysisList");
		Intent intent = new Intent();
		
		switch (view.getId()) {
		
		// Habit analysis opens without sending an event.
		case R.id.layout_analysis_xig://良好习惯分析
			intent.setClass(this, AnalysisHabitChartActivity.class);
			break;
			
		case R.id.layout_analysis_weight://体重分析
			MobclickAgent.onEvent(this, "BabyDiaryAnalysisWeightClick", map);
			intent.setClass(this, AnalysisWeightChartActivity.class);
			break;
			
		case R.id.layout_analysis_height://身高分析
			MobclickAgent.onEvent(this, "BabyDiaryAnalysisHeightClick", map);
			intent.setClass(this, AnalysisStatureChartActivity.class);
			break;
			
		case R.id.layout_analysis_touwei://头围分析
			MobclickAgent.onEvent(this, "BabyDiaryAnalysisHeadSizeClick", map);
			intent.setClass(this, AnalysisHeadChartActivity.class);
			break;
		case R.id.layout_analysis_xiongwei://胸围分析
			MobclickAgent.onEvent(this, "BabyDiaryAnalysisChestSizeClick", map);
			intent.setClass(this, AnalysisChestChartActivity.class);
			break;
		}
		// One intent serves all rows; the switch only picks its target class.
		startActivity(intent);
	}

}

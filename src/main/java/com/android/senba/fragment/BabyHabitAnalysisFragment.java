/*
 * Counts, across the records passed in the arguments, how many mark each of three habits, and
 * shows each count on a progress bar and as text in the form "n/30". countHabits checks each
 * record's value string for the characters "1", "2" and "3". The root view is hidden whenever the
 * fragment's menu is not visible.
 */
package com.android.senba.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.BabyDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：饮食习惯对比页面
 * 
 */
public class BabyHabitAnalysisFragment extends BaseFragment {

	private List<BabyDataModel> dataList = new ArrayList<>();

	private ProgressBar fruitBar, sportsBar, stoolBar;// 进度条

	private TextView fruitText, sportsText, stoolText;
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_babyhabit_analysis;
	}

	@Override
	protected void setupViews() {
		dataList = (List<BabyDataModel>) getArguments().getSerializable(
				BabyBaseChartListFragment.ARG_DATA_LIST);
		fruitBar = (ProgressBar) rootView.findViewById(R.id.pb_fruit);
		sportsBar = (ProgressBar) rootView.findViewById(R.id.pb_sports);
		stoolBar = (ProgressBar) rootView.findViewById(R.id.pb_stool);
		fruitText = (TextView) rootView.findViewById(R.id.tv_fruit);
		sportsText = (TextView)rootView.findViewById(R.id.tv_sports);
		stoolText = (TextView) rootView.findViewById(R.id.tv_stool);
		int[] nums = countHabits();
		fruitBar.setProgress(nums[0]);
		sportsBar.setProgress(nums[1]);
		stoolBar.setProgress(nums[2]);
		// The denominator is fixed at 30 whatever the number of records.
		fruitText.setText(nums[0] + "/30");
		sportsText.setText(nums[1] + "/30");
		stoolText.setText(nums[2] + "/30");
	}

	/**
	 * A record counts toward every habit whose digit appears in its value. For example, the values
	 * "13", "2" and "123" give {2, 2, 2}: index 0 from "13" and "123", index 1 from "2" and "123",
	 * index 2 from "13" and "123". An empty list gives {0, 0, 0}.
	 */
	private int[] countHabits() {
		int[] nums = new int[3];
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getValue().contains("1")) {
				nums[0]++;
			}
			if (dataList.get(i).getValue().contains("2")) {
				nums[1]++;
			}
			if (dataList.get(i).getValue().contains("3")) {
				nums[2]++;
			}
		}
		return nums;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Skipped while there is no root view, either before it is inflated or after onDestroy.
		if (rootView != null) {
			if (menuVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}

	}

}

/*
 * Shows a list of baby records in a vertical recycler view, with a text view showing the unit
 * string. setupViews reads the list from the arguments under ARG_DATA_LIST and the unit under
 * ARG_UNIT, then hands the list to BabyChartAdapter. The root view is hidden whenever the
 * fragment's menu is not visible.
 */
package com.android.senba.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.baby.BabyChartAdapter;
import com.android.senba.model.BabyDataModel;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.List;

/**
 * Des：曲线图数据模块
 */
public class BabyBaseChartListFragment extends BaseFragment {

	/**
	 * The chart, habit-analysis and habit-details fragments also read their list under this key,
	 * so one Bundle layout can feed any of them.
	 */
	public static String ARG_DATA_LIST = "babyDataList";
	public static String ARG_UNIT = "unit";
	private String unit;
	protected EasyRecyclerView recyclerView;
	protected TextView numText;

	protected List<BabyDataModel> dataList;
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_babybase_chartlist;
	}

	@Override
	protected void setupViews() {
		dataList = (List<BabyDataModel>) getArguments().getSerializable(
				ARG_DATA_LIST);
		unit = getArguments().getString(ARG_UNIT);
		
		recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.lv_chart);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		numText=(TextView) rootView.findViewById(R.id.tv_num);
		numText.setText(unit);
		recyclerView.setAdapter(new BabyChartAdapter(activity, dataList));
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Skipped while there is no root view, that is before the first onCreateView or after
		// onDestroy clears it.
		if (rootView != null) {
			if (menuVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}
	}

}

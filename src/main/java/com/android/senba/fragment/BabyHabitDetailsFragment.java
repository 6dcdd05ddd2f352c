/*
 * Lists the habit records passed in the arguments under BabyBaseChartListFragment.ARG_DATA_LIST in
 * a vertical recycler view through BabyHabitAdapter. The root view is hidden whenever the
 * fragment's menu is not visible.
 */
package com.android.senba.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.baby.BabyHabitAdapter;
import com.android.senba.model.BabyDataModel;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.List;

public class BabyHabitDetailsFragment extends BaseFragment {

    protected List<BabyDataModel> dataList;
    protected TextView titleText;

    protected EasyRecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_babyhabit_details;
    }

    @Override
    protected void setupViews() {
        dataList = (List<BabyDataModel>) getArguments().getSerializable(
                BabyBaseChartListFragment.ARG_DATA_LIST);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.lv_habit_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // activity is set in BaseFragment.onAttach, which runs before setupViews.
        recyclerView.setAdapter(new BabyHabitAdapter(activity, dataList));
    }

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// rootView is null before inflation and after onDestroy, so the visibility change is
		// skipped then.
		if (rootView != null) {
			if (menuVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}
		
	}
    
}

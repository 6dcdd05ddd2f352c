/*
 * Fetches growth suggestions for one month and lists each non-empty suggestion category as a
 * titled item. setupViews builds the footer, binds the adapter to suggestList and starts the
 * request, and showLoading hides the content while the request runs. onSuccess appends up to six
 * items in a fixed order (sports, health, disease, nutrition, care, food) and refreshes the
 * adapter. onFail falls through to BaseFragment's toast and retry view, and a retry calls
 * requestData again. Results that arrive after onDestroy are dropped through destroyed2.
 */
package com.android.senba.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.senba.R;
import com.android.senba.adapter.baby.GrowSuggestAdapter;
import com.android.senba.util.ResourceUtils;
import com.android.senba.model.GrowSuggestModel;
import com.android.senba.restful.BabyDairyDataRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BabyDairyGrowSuggestionResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：发育建议
 * 
 */
public class BabyDiaryGrowSuggetsFragment extends BaseFragment {

	/**
	 * Argument key for the month; getInt returns 0 when the key is missing.
	 */
	public static final String ARG_MONTH = "month";
	// 总数据
	private List<GrowSuggestModel> suggestList = new ArrayList<>();
	private GrowSuggestAdapter adapter;
	private RecyclerArrayAdapter.ItemView  footer;
	private CustomRecyclerView recyclerView;
	private int month = 0;
	/**
	 * Set at the start of onDestroy, before BaseFragment's own destroyed flag; both result
	 * callbacks return early once it is true.
	 */
	private boolean destroyed2=false;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_babydiary_growsuggest;
	}

	@Override
	protected void setupViews() {
		// The footer must exist before addFooter is called below.
		initFooter();
		month = getArguments().getInt(ARG_MONTH);
		recyclerView = (CustomRecyclerView) rootView
				.findViewById(R.id.lv_suggestion);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new GrowSuggestAdapter(activity, suggestList);
		adapter.addFooter(footer);
		recyclerView.setAdapter(adapter);
		// The request starts only after the adapter is attached, so onSuccess can refresh a list
		// that is already bound.
		requestData();
		

	}
	
	
	/**
	 * des：请求数据
	 */
    private void requestData(){
    	showLoading();
    	BabyDairyDataRestful.BabyDairyRestful restful=createApi(BabyDairyDataRestful.BabyDairyRestful.class);
		// The callback is built around this fragment, and the response comes back through
		// onSuccess or onFail.
		restful.getBabySuggestion(this.month, getCommonParams(), new BaseCallback<>(BabyDiaryGrowSuggetsFragment.this));
    }
	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData object) {
		if(destroyed2){
			return;
		}
		// hideLoading makes the content layout visible again after showLoading hid it.
		hideLoading();
		BabyDairyGrowSuggestionResultData data = (BabyDairyGrowSuggestionResultData) object;
		GrowSuggestModel model;
		// Each category adds an item only when its text is non-empty. For example, a response with
		// only sports and food filled in yields two items, sports first, each titled from its
		// string resource.
		if (!TextUtils.isEmpty(data.getSports())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_sports), data.getSports());
			suggestList.add(model);
		}
		if (!TextUtils.isEmpty(data.getHealth())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_health), data.getHealth());
			suggestList.add(model);
		}
		if (!TextUtils.isEmpty(data.getDisease())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_disease), data.getDisease());
			suggestList.add(model);
		}
		if (!TextUtils.isEmpty(data.getNutrition())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_nutrition), data.getNutrition());
			suggestList.add(model);
		}
		if (!TextUtils.isEmpty(data.getCare())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_care), data.getCare());
			suggestList.add(model);
		}
		if (!TextUtils.isEmpty(data.getFood())) {
			model = new GrowSuggestModel(ResourceUtils.getString2(activity,R.string.suggest_food), data.getFood());
			suggestList.add(model);
		}
		//刷新数据
		adapter.notifyDataSetChanged();
	}

	

	@Override
	public void onFail(int requestCode, ErrorType type, int statusCode,
			String message) {
		if(destroyed2){
			return;
		}
		// The base class shows the message as a toast, when there is one, and then the retry view.
		super.onFail(requestCode, type, statusCode, message);
	}

	@Override
	public void onLoadingRetry() {
		// Runs when the retry view calls back; BaseFragment.showRetryError registers this fragment
		// as its reload delegate.
		requestData();
	}

	// 列表底部的空白间隔
	private void initFooter(){
		View view=new View(getActivity());
		// A blank spacer, 50 pixels high, that fills the width and uses the main background color.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,50);
		view.setBackgroundResource(R.color.main_background);
		view.setLayoutParams(params);
		footer=new RecyclerArrayAdapter.ItemView() {

			@Override
			public void onBindView(View headerView) {

			}

			@Override
			public View onCreateView(ViewGroup parent) {
				// The same View instance is returned each time the adapter asks for the footer
				// view.
				return view;
			}
		};
	}

	@Override
	public void onDestroy() {
		// The flag is set before super.onDestroy, so it is already true while the base class tears
		// down.
		destroyed2=true;
		super.onDestroy();
	}

}

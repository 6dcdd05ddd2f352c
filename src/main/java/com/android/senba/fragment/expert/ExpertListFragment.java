/*
 * Shows a pull-to-refresh list of expert items of one kind (video, audio or article) and opens the
 * matching detail screen when an item is tapped. setupViews reads the kind from the fragment
 * arguments, wires the recycler view and adapter, shows the loading state and requests the list.
 * onRefresh and onLoadingRetry issue the same request. onSuccess replaces both expertList and the
 * adapter contents with the returned list, which keeps adapter positions equal to expertList
 * indexes. onItemClick relies on that to find an item's sourceID.
 */
package com.android.senba.fragment.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.activity.expert.ExpertArticleDetailActivity;
import com.android.senba.activity.expert.ExpertAudioDetailActivity;
import com.android.senba.activity.expert.ExpertVideoDetailActivity;
import com.android.senba.adapter.expert.ExpertListAdapter;
import com.android.senba.fragment.BaseFragment;
import com.android.senba.model.ExpertModel;
import com.android.senba.restful.ExpertRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家club（视频、音频、文章）list页面
 */
@SuppressWarnings("rawtypes")
public class ExpertListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {
	private CustomRecyclerView recyclerView;
	private ExpertListAdapter adapter;
	private List<ExpertModel> expertList;
	public static final String EXPERT_TYPE_KEY = "expertType";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_AUDIO = "audio";
	public static final String TYPE_ARTICLE = "article";
	/**
	 * Overwritten from the arguments in setupViews; that value also picks which detail screen
	 * opens.
	 */
	private String expertType = TYPE_VIDEO;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_list_expert;
	}

	@Override
	protected void setupViews() {

		Bundle bundle = getArguments();
		// Arguments are required: with no bundle this line throws, and a bundle without the key
		// leaves expertType null, which later makes openDetail throw on type.equals.
		expertType = bundle.getString(EXPERT_TYPE_KEY);

		recyclerView = (CustomRecyclerView) rootView
				.findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setRefreshListener(this);

		expertList = new ArrayList<>();
		adapter = new ExpertListAdapter(activity);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		showLoading();
		loadExpertList();
	}

	@SuppressWarnings("unchecked")
	private void loadExpertList() {
		// Each call fetches the whole list for the current expertType, so the reply is handled as
		// a full replacement, not a page to append.
		createApi(ExpertRestful.class)
				.getExpertList(expertType, getCommonParams(),
						new ListDataCallBack<ExpertModel>(this));
	}

	/**
	 * Maps the type string to a detail activity and passes sourceId as the "sourceId" extra. For
	 * example, "audio" opens ExpertAudioDetailActivity. An unrecognized type starts nothing.
	 */
	protected void openDetail(String sourceId,String type) {
		Class targetClass = null;
		if (type.equals(TYPE_VIDEO)) {
			targetClass = ExpertVideoDetailActivity.class;
		} else if (type.equals(TYPE_AUDIO)) {
			targetClass = ExpertAudioDetailActivity.class;
		}else if (type.equals(TYPE_ARTICLE)) {
			targetClass = ExpertArticleDetailActivity.class;
		}	
		if (targetClass != null) {
			Intent intent = new Intent(activity, targetClass);
			intent.putExtra("sourceId",
					sourceId);

			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(int method, BaseRestfulResultData result) {
		// A reply can arrive after the fragment is destroyed; returning early avoids touching the
		// loading view and adapter at that point.
		if (destroyed) {
			return;
		}
		hideLoading();
		BaseRestfulListResultData<ExpertModel> data = (BaseRestfulListResultData<ExpertModel>) result;
		// Both lists are cleared and refilled from the same result in the same order, so index i
		// in expertList is the item at adapter position i.
		expertList.clear();
		expertList.addAll(data.getList());
		adapter.clear();
		adapter.addAll(data.getList());
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onLoadingRetry() {
		showLoading();
		loadExpertList();

	}
	@Override
	public void onItemClick(int position) {
		// Works only while expertList matches the adapter; a position past the end of expertList
		// throws IndexOutOfBoundsException.
		openDetail(expertList.get(position).sourceID,expertType);
		
	}


	@Override
	public void onRefresh() {
		// Unlike onLoadingRetry, this does not call showLoading first; the reply still replaces
		// the entire list.
		loadExpertList();
	}

}

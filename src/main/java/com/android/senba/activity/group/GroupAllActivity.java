/*
 * Lists clubs in two lists: categories, and the clubs of the selected category, both filled from
 * one request that returns each category with its clubs. Selecting a category swaps currentGroups
 * and refills the club adapter, and tapping a club opens ClubDetailActivity with that model. The
 * screen also listens for FansFollowHolder events posted after a follow change and updates the
 * matching club's isFollow in the current list.
 */
package com.android.senba.activity.group;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter3.FansGroupListAdapter;
import com.android.senba.adapter3.FansGroupMemberAdapter;
import com.android.senba.event.FansFollowHolder;
import com.android.senba.model.FansGroupModel;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 俱乐部列表
 */
public class GroupAllActivity extends BaseActivity {

	/**
	 * 俱乐部的分类
	 */
	private CustomRecyclerView classifyRecycler;
	private FansGroupListAdapter classifyAdapter;
	/**
	 * 当前分类下的俱乐部列表
	 */
	private CustomRecyclerView groupRecycler;
	private FansGroupMemberAdapter groupAdapter;
	/**
	 * 实际数据网络请求后的对象列表
	 */
	List<FansGroupListResultData> classifyList;
	private LinearLayout rootLayout;
	/**
	 * 当前点击的分组
	 */
	private List<FansGroupModel> currentGroups;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_all;
	}

	/**
	 * 初始化内容
	 */
	@Override
	protected void initContent() {
		// Registered before the first load; onDestroy unregisters before calling super.
		EventBus.getDefault().register(this);

		setTitle(getString(R.string.fansgroup_all_title), true, false);
		rootLayout = (LinearLayout) findViewById(R.id.groupall_root);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		initClassifyList();
		initGroupList();
		showLoadingView();
		loadGroups();
	}

	/**
	 * 初始化分类列表
	 */
	private void initClassifyList() {
		classifyRecycler = (CustomRecyclerView) findViewById(R.id.groupall_lv_classify);
		classifyRecycler.setLayoutManager(new LinearLayoutManager(this));
		classifyAdapter = new FansGroupListAdapter(this);
		classifyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Marks the row selected and shows that category's clubs; currentGroups is the
				// list later indexed by club taps and searched by follow events.
				classifyAdapter.setSelectedPosition(position);
				currentGroups = classifyList.get(position).list;
				groupAdapter.clear();
				groupAdapter.addAll(currentGroups);
				groupAdapter.notifyDataSetChanged();
			}
		});
		classifyRecycler.setAdapter(classifyAdapter);
	}

	/**
	 * 初始化俱乐部列表
	 */
	private void initGroupList() {
		groupRecycler = (CustomRecyclerView) findViewById(R.id.groupall_lv_group);
		groupRecycler.setLayoutManager(new LinearLayoutManager(this));
		RecyclerDividers.addVerticalDividerWithPadding(groupRecycler,
				R.color.divider, 1, 0, (int) (16.0F * getResources().getDisplayMetrics().density), true);
		groupAdapter = new FansGroupMemberAdapter(this);
		groupAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// currentGroups and the adapter's rows are set together, so a position here
				// indexes the same club that was tapped.
				ClubDetailActivity.start(GroupAllActivity.this, currentGroups.get(position));
			}
		});
		groupRecycler.setAdapter(groupAdapter);
	}

	/**
	 * 加载所有的俱乐部分类
	 */
	private void loadGroups() {
		// Requests all categories with their clubs; the reply arrives in onSuccess through the
		// list callback.
		createApi(FansGroupRestful.class).getFansClublist("0", getRequestParams(),
				new ListDataCallBack<>(this));
	}

	/**
	 * 展示网络请求后的结果数据
	 */
	private void showClassifies(List<FansGroupListResultData> classifies) {
		// A null or empty reply leaves both lists as they were.
		if (classifies != null && classifies.size() != 0) {
			classifyList = classifies;
			classifyAdapter.clear();
			classifyAdapter.addAll(classifyList);
			classifyAdapter.notifyDataSetChanged();
			// The first category is selected by default, and its clubs fill the second list.
			classifyAdapter.setSelectedPosition(0);

			// 第一个分类俱乐部
			currentGroups = classifies.get(0).list;

			groupAdapter.clear();
			groupAdapter.addAll(currentGroups);
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关注 / 取消关注
	 */
	public void onEventMainThread(FansFollowHolder holder) {
		// Searches only the clubs of the shown category by id; action "follow" sets 1, anything
		// else sets 0, and the loop stops at the first match.
		for(FansGroupModel f: currentGroups) {
			if (f.id.equals(holder.fansGroup.id)) {
				if (holder.action.equals("follow")) {
					f.isFollow = 1;
				} else {
					f.isFollow = 0;
				}
				break;
			}
		}
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int statusCode, String statusInfo) {
		// Failure handling is left to BaseActivity; onLoadingRetry shows the loader and requests
		// again.
		super.onFail(requestCode, errorType, statusCode, statusInfo);
	}

	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData data) {
		// Only one request is made here, so the reply is cast to the list type without checking
		// the request code.
		showClassifies(((BaseRestfulListResultData) data).getList());
		showContent();
	}

	@Override
	public void onLoadingRetry() {
		showLoadingView();
		loadGroups();
	}
}

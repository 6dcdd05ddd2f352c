/*
 * Base for the club home screens: a pull-to-refresh recycler list whose first item is a header
 * holding an auto-scrolling banner. setupViews builds the header, asks the subclass to
 * refreshBanners, then sets up the recycler view with the adapter from createAdapter, which
 * getAdapter creates lazily, and the header added. The fragment registers as an observer with
 * BannerRestful, so refreshBanners runs again when banner loading completes. A banner click is
 * logged to analytics and then opens either a web page (type 1) or an in-app screen resolved from
 * a class name in the banner URL (type 3). Auto-scrolling starts in onResume and stops in onStop.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.WebViewActivity;
import com.android.senba.activity.expert.ExpertArticleDetailActivity;
import com.android.senba.activity.expert.ExpertAudioDetailActivity;
import com.android.senba.activity.expert.ExpertVideoDetailActivity;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.database.helper.ThreadModelDaoHelper;
import com.android.senba.model.BannerModel;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.BannerRestful;
import com.android.senba.view.AutoScrollBannerView;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Des：基础界面
 * 
 */
public abstract class BaseSenbaClubFragment extends BaseFragment implements
		BannerRestful.BannerRequestComplete, AutoScrollBannerView.OnBannerClickListener,
		RecyclerArrayAdapter.OnItemClickListener {

	protected CustomRecyclerView recyclerView;
	protected AutoScrollBannerView bannerView;
	protected View headerView;
	protected RecyclerArrayAdapter.ItemView  headerItem;
	/**
	 * Created on first use by getAdapter; it is never assigned elsewhere.
	 */
	private HeaderFooterAdapter adapter;


	/**
	 * Called once during setup and again each time banner loading completes.
	 */
	public abstract void refreshBanners();
	protected abstract HeaderFooterAdapter createAdapter();

	/**
	 * Called when the user pulls to refresh the list.
	 */
	public abstract void refreshData();

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void setupViews() {
		// The header must exist before initRecyclerView adds it, and before refreshBanners fills
		// its banner view.
		initHeader();
		// recyclerView is still null during this first call, since it is assigned only in
		// initRecyclerView.
		refreshBanners();
		initRecyclerView();
	}

	/**
	 * 添加headerview
	 * 
	 */
	private void initHeader() {
		headerView = activity.getLayoutInflater().inflate(
				R.layout.view_fans_club_header, null);
		bannerView = (AutoScrollBannerView) headerView
				.findViewById(R.id.fansgroup_banner_mysenba);
		bannerView.setAutoScrollBannerClickListener(this);
		// Registered as an observer, so refreshBanners runs again when the banners finish loading.
		BannerRestful.newInstance(activity).addObserver(this);
		// The header view is wrapped as an adapter item so that it scrolls as the first row of the
		// list.
		headerItem = RecyclerDividers.wrapView(headerView);
	}

	@Override
	public void onBannerClick(BannerModel advertHeadModel) {
		// Tracking runs before the null check; trackBannerClick skips a null banner itself.
		trackBannerClick(advertHeadModel);
		if (advertHeadModel != null) {
			// Each type needs a non-empty URL. Type 1 opens in WebViewActivity, type 3 opens an
			// in-app screen, and any other type is ignored.
			if ((advertHeadModel.getType() == 1) && !TextUtils.isEmpty(advertHeadModel.getUrl())) {
				WebViewActivity.start(activity,advertHeadModel);
			}else if(advertHeadModel.getType() == 3 && !TextUtils.isEmpty(advertHeadModel.getUrl())){
				//内部跳转
				String clazzName=BannerModel.getActivityName(advertHeadModel.getUrl()); 
				Class<?> clazz=null;
				try {
					//取activity
				    clazz=Class.forName(clazzName);
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				if (clazz!=null) {
					if(clazz.equals(ThreadDetailActivity.class)){
						String url=BannerModel.getActivityUrlHasParams(advertHeadModel.getUrl());
				    	Intent intent=new Intent(activity,ThreadDetailActivity.class);
					   //通过guid来取
					   	ThreadModel threadModel=ThreadModelDaoHelper.newInstance(activity).getThreadById(url);
					   	if(threadModel==null){//本地没有，则远端取
					   		threadModel=new ThreadModel(url);
					   	}
						intent.putExtra("thread", threadModel);
						startActivity(intent);
					}else if(clazz.equals(ClubDetailActivity.class)){
						String url=BannerModel.getActivityUrlHasParams(advertHeadModel.getUrl());
						// For the club screen, the URL parameter becomes the id of the
						// FansGroupModel.
						ClubDetailActivity.start(activity, new FansGroupModel(url));
					}else if(clazz.equals(ExpertVideoDetailActivity.class)||clazz.equals(ExpertArticleDetailActivity.class)||clazz.equals(ExpertAudioDetailActivity.class)){
						String url=BannerModel.getActivityUrlHasParams(advertHeadModel.getUrl());
						Intent intent=new Intent(activity,clazz);
						// The three expert detail screens receive the URL parameter as the
						// "sourceId" extra.
						intent.putExtra("sourceId", url);
						startActivity(intent);
					}else{
						// Any other resolved activity starts with no extras.
						startActivity(new Intent(activity, clazz));
					}
				}
			}
		}
	}

	/**
	 * 广告条
	 * @param advertHeadModel
	 */
	private void trackBannerClick(BannerModel advertHeadModel) {
		if (advertHeadModel!=null) {
			Map<String ,String>map=new HashMap<String ,String>();
			// The event "ClubHomeBannerClick" records the banner title under the key "bannerName".
			map.put("bannerName", advertHeadModel.getTitle());
			MobclickAgent.onEvent(activity, "ClubHomeBannerClick", map);	
		}
	}

	@Override
	public void onBannerRequestComplete() {
		// 广告头加载完之后
		refreshBanners();
	}

	protected void initRecyclerView() {
		recyclerView = (CustomRecyclerView) rootView
				.findViewById(R.id.fansgroup_scrollview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// The header is added and the item click listener is set before the adapter is attached to
		// the list.
		getAdapter().addHeader(headerItem);
		getAdapter().setOnItemClickListener(this);
		recyclerView.setAdapter(getAdapter());
	}

	@Override
	public void onResume() {
		super.onResume();
		// bannerView exists by now because setupViews ran during onCreateView; scrolling stops in
		// onStop, not in onPause.
		bannerView.startAutoScroll();
	}

	@Override
	public void onStop() {
		super.onStop();
		bannerView.stopAutoScroll();
	}

	public HeaderFooterAdapter getAdapter() {
		if (adapter == null) {
			adapter = createAdapter();
		}
		// If createAdapter returns null, this throws at once; the next call tries createAdapter
		// again.
		if (adapter == null) {
			throw new NullPointerException(
					"the adapter is null, you must set a not null Adapter!");
		}
		return adapter;
	}
	
}

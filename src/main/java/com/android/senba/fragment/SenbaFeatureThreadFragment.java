/*
 * Shows a paged list of featured threads with a banner strip above it. On setup it shows the
 * cached first page from the local database right away, then asks the REST API for the current
 * page. The onSuccess, onFail and onEmpty callbacks receive the response. A successful response
 * replaces the shown banners and, on page 1, the cached list, writing the caches on background
 * threads. Load-more requests go through onLoadMore, and the page, hasMore and loadingMore fields
 * stop overlapping or useless requests. EventBus thread-action events update counts on the
 * matching item, so the fragment registers in setupViews and unregisters in onDestroy.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.senba.R;
import com.android.senba.adapter3.FeatureThreadAdapter2;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.event.ThreadActionHolder;
import com.android.senba.database.helper.BannerModelDaoHelper;
import com.android.senba.database.helper.FeatureThreadModelDaoHelper;
import com.android.senba.util.ToastUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.BannerModel;
import com.android.senba.model.FeatureThreadModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FeatureThreadListResultData;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class SenbaFeatureThreadFragment extends BaseSenbaClubFragment implements RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Page number sent with the next request; it is reset to 1 by refreshData and set to the
     * server's current page plus one after a successful response with records.
     */
    private int page=1;
    /**
     * True only while the last non-empty response had currentPage below pageCount; onLoadMore
     * refuses to fetch otherwise.
     */
    private boolean hasMore=false;
    /**
     * Set by onLoadMore and cleared in onSuccess (when records arrive) or onFail, so a second
     * scroll-to-end cannot start a duplicate request.
     */
    private boolean loadingMore=false;
    /**
     * Backing list of the adapter; onItemClick positions index into it, and it is first assigned
     * from the cache in loadLocalFeatures.
     */
    private List<FeatureThreadModel> features;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_senba_fans_club;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        EventBus.getDefault().register(this);
        // The cache is read before the network call, so the list has content at once; with an
        // empty cache the loading view stays up until the response arrives.
        loadLocalFeatures();
        loadFeatureThreads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshBanners(){
        // Banners for this screen are stored under position 3, the same value cacheBanners deletes
        // and rewrites.
        List<BannerModel> bannerModels=createDao(BannerModelDaoHelper.class).getBannerModels(3);
        showBanners(bannerModels);
    }

    private void showBanners(List<BannerModel> bannerList){
        if(bannerList!=null){
            bannerView.setBanners(bannerList);
        }
    }

    private void loadFeatureThreads(){
        // BaseCallback wraps this fragment, so the result arrives in onSuccess, onFail or onEmpty
        // below with the current page.
        createApi(FansClubTheadRestful.class).getFeatureThreads(page,getCommonParams(),new BaseCallback<>(this));
    }

    private void loadLocalFeatures(){
        features=createDao(FeatureThreadModelDaoHelper.class).getFeaturesList();
        if(features==null || features.size()==0){
            showLoading();
        }else{
            showFeatures();
        }
    }

    private void showFeatures(){
        // The adapter is rebuilt from the whole features list each time rather than appended to,
        // so it always mirrors the field.
        getAdapter().clear();
        getAdapter().addAll(features);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int api, BaseRestfulResultData data) {
        // A response can arrive after the fragment is destroyed; the UI is then left untouched.
        if(!destroyed){
            getAdapter().pauseMore();
            hideLoading();
            FeatureThreadListResultData resultData=(FeatureThreadListResultData)data;
            FeatureThreadListResultData.FeatureThreadResultData featureThreadResultData=resultData.getFeatures();
            List<BannerModel> banners=resultData.getBanners();
            cacheBanners(banners);
            // Stores the server's tab-visibility value in preferences under "senbaClubTabShow" for
            // other screens to read.
            AppPreferences.put(activity,"senbaClubTabShow",resultData.getTabShow());
            List<FeatureThreadModel> data1=featureThreadResultData.getRecords();
            // If the response has no records, page, hasMore and the list stay as they were.
            if(data1!=null && data1.size()>0) {
                loadingMore = false;
                // Example: currentPage 2 and pageCount 3 give hasMore true, and page becomes 3
                // below; with currentPage 3 hasMore turns false.
                hasMore = featureThreadResultData.getCurrentPage()<featureThreadResultData.getPageCount();
                // Page 1 replaces both the in-memory list and the database cache, so the cache
                // only ever holds the first page.
                if(page==1){
                    features.clear();
                    cacheFeatures(data1);
                }
                features.addAll(data1);
                showFeatures();
                page=featureThreadResultData.getCurrentPage()+1;
            }
        }
    }

    @Override
    public void onFail(int api, RestfulResultCallback.ErrorType errorType, int statusCode, String message) {
        if(!destroyed){
            loadingMore=false;
            // A first-page failure with items already shown (cached or earlier) only shows a toast
            // and keeps the list; with nothing shown, the base class shows its failure view.
            if(page==1){
                if(features!=null && features.size()>0){
                    ToastUtils.show(activity,R.string.refresh_data_fail);
                }else {
                    super.onFail(api, errorType, statusCode, message);
                }
            }else{
                // A failed later page pauses load-more so the adapter's error view can be tapped
                // to retry.
                getAdapter().pauseMore();
            }
        }
    }

    @Override
    public void onEmpty(int api) {
        // An empty first page shows the base class empty state; an empty later page ends
        // load-more.
        if(page==1){
            super.onEmpty(api);
        }else{
            getAdapter().stopMore();
        }
    }

    private void cacheBanners(final List<BannerModel> banners){
        // An empty or null banner list leaves the banners on screen and in the cache unchanged.
        if(banners!=null && banners.size()>0){
            showBanners(banners);
            // Database writes run on a new thread to keep them off the main thread; deleting
            // position 3 first leaves only the new banners cached.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createDao(BannerModelDaoHelper.class).deleteByPos(3);
                    createDao(BannerModelDaoHelper.class).insertList(banners);
                }
            }).start();
        }
    }

    private void cacheFeatures(final List<FeatureThreadModel> features){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing the table before inserting leaves the cache holding exactly the latest
                // first page.
                createDao(FeatureThreadModelDaoHelper.class).deleteAll();
                createDao(FeatureThreadModelDaoHelper.class).insertList(features);
            }
        }).start();
    }

    @Override
    public void onLoadingRetry() {
        // Retries the same page that failed, since page is only advanced on success.
        loadFeatureThreads();
    }

    @Override
    public void refreshData() {
        // Resetting to page 1 makes onSuccess clear the list and the cache before adding the new
        // records.
        page=1;
        loadFeatureThreads();
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        final FeatureThreadAdapter2 adapter = new FeatureThreadAdapter2(activity);
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreListener(this);
        // 点击后重新加载
        adapter.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the adapter's load-more state, then requests the same page again.
                adapter.resumeMore();
                loadFeatureThreads();
            }
        });
        adapter.setEmptyText(R.string.user_action_thread_empty);
        return adapter;
    }

    /**
     * EventBus calls this on the main thread. It updates the first item whose tid equals the
     * action's module: "add" or "del" with "like", "post" or "favorite" adjusts the like count,
     * the reply count or the favorite flag, then the list is redrawn. Items with an empty tid are
     * skipped.
     */
    public void onEventMainThread(ThreadActionHolder action){
        for(ThreadModel model:features){
            if(TextUtils.isEmpty(model.getTid()))
                continue;
            if(model.getTid().equals(action.getModule())){
                if(action.getObjectName().equals("add")){
                    if(action.getObjectData().equals("like")){
                        model.likeCountIncrease();
                    }else if(action.getObjectData().equals("post")){
                        model.replyCountIncrease();
                        // A new reply also stamps the item's last reply time with the current
                        // time.
                        model.setLastReplyTime(DateUtil.formatDateTime(new Date(System.currentTimeMillis())));
                    }else if(action.getObjectData().equals("favorite")){
                        model.setIsFavorite("1");
                    }
                }else if(action.getObjectName().equals("del")){
                    if(action.getObjectData().equals("like")){
                        model.likeCountDecrease();
                    }else if(action.getObjectData().equals("post")){
                        model.replyCountDecrease();
                    }else if(action.getObjectData().equals("favorite")){
                        model.setIsFavorite("0");
                    }
                }
                // Redraws and stops at the first match, even when the action name or data matched
                // none of the branches.
                showFeatures();
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        FeatureThreadModel model=features.get(position);
        // Only an isAd value of exactly "0" opens the thread detail; an empty or any other value
        // is handled as an ad.
        if(!TextUtils.isEmpty(model.getIsAd()) && model.getIsAd().equals("0")){
            Intent intent=new Intent(activity,ThreadDetailActivity.class);
            intent.putExtra("thread",model);
            startActivity(intent);
        }else{
            // The ad item is turned into a BannerModel; Integer.parseInt throws
            // NumberFormatException if the item's type is not numeric.
            BannerModel bannerModel = new BannerModel(model.getTitle(),model.getDesc(),model.getPic(),
                    model.getUrl(),Integer.parseInt(model.getType()),4);
            onBannerClick(bannerModel);
            MobclickAgent.onEvent(activity, "ClubEliteADClick");
        }
    }

    @Override
    public void onLoadMore() {
        // When no more pages exist or a request is already in flight, load-more is stopped instead
        // of starting another request.
        if(hasMore && !loadingMore){
            loadingMore=true;
            loadFeatureThreads();
        }else{
            getAdapter().stopMore();
        }
    }
}

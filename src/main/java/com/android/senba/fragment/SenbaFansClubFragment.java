/*
 * Shows the clubs the user has joined, then recommended clubs, then a final follow-more row, with
 * a banner carousel loaded from the database. Cached clubs are read from the local database and
 * drawn first, and then a network request refreshes them. A network reply is split by groupId into
 * joined and recommended clubs, written back to the database and drawn again. The fragment is
 * registered on EventBus from onCreate to onDestroy, and follow or unfollow events move clubs
 * between the two lists and redraw. displayedClubs holds the rows in adapter order, so item clicks
 * index into it.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.GroupAllActivity;
import com.android.senba.adapter3.FansGroupAdapter;
import com.android.senba.database.helper.BannerModelDaoHelper;
import com.android.senba.database.helper.ClubModelDaoHelper;
import com.android.senba.event.FansFollowHolder;
import com.android.senba.model.BannerModel;
import com.android.senba.model.ClubModel;
import com.android.senba.model.FansGroupModel;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//精彩推荐里的第一个fragment——宝贝圈
/**
 * 宝宝圈列表
 */
public class SenbaFansClubFragment extends BaseSenbaClubFragment implements
        View.OnClickListener {
    /**
     * These two values select the path in handleClubData. NET_DISPOSE splits a reply and then
     * draws; SQL_DISPOSE draws the cache and then requests the network.
     */
    private static final String NET_DISPOSE = "netDispose";//处理网络数据的方式
    private static final String SQL_DISPOSE = "sqlDispose";//处理数据库数据的方式



    /**
     * Both lists are created in loadClubsFromDb, which setupViews runs before any request is sent.
     */
    private List<FansGroupModel> myClubs;//我加入的圈子
    private List<FansGroupModel> recommendedClubs;//推荐圈子
    private RecyclerArrayAdapter.ItemView emptyFooter;//当圈子列表为空是显示的footer

    /**
     * Rebuilt in refreshAdapter with the same rows and order given to the adapter, so onItemClick
     * can use the position directly.
     */
    private List<FansGroupModel> displayedClubs = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_senba_fans_club;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEventMainThread receiving follow
        // changes for the fragment's whole life, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Built once and reused, so that removeFooter in refreshAdapter finds the same instance
        // that showEmptyState added.
        emptyFooter = RecyclerDividers.wrapView(getEmptyView());//初始化宝贝圈列表为空是的footer

        // Must run after the recycler is set up in super.setupViews, because handleClubData fills
        // the adapter at once.
        loadClubsFromDb();//尝试从数据库中加载所有圈子数据并进行相应的处理

        refreshBanners();//更新头部轮播图的信息
    }

    @Override
    public void refreshBanners() { //更新头部轮播图的信息
        BannerModelDaoHelper bannerDaoHelper = createDao(BannerModelDaoHelper.class);
        // Banner type 1 selects this screen's banners. A null result leaves the current banners in
        // place.
        List<BannerModel> banners = bannerDaoHelper.getBannerModels(1);//返回宝贝圈所对应的banners
        if (banners != null) {
            bannerView.setBanners(banners);//轮播图view对其进行相应的处理
        }
    }

    public void refreshClubs() {//调用requestClubList刷新
        requestClubList();
    }

    private void requestClubList() {//网络请求宝贝圈的数据
        FansGroupRestful restFul = createApi(FansGroupRestful.class);
        Map<String, String> paramsMap = getCommonParams();
        restFul.getFansClublist("1", paramsMap, new ListDataCallBack(this));
    }

    @Override
    public void onSuccess(int requestId, BaseRestfulResultData result) {//网络请求成功后的回调
        // When the fragment is already destroyed, the reply is dropped without touching views.
        if (!destroyed) {
            handleClubData(NET_DISPOSE, ((BaseRestfulListResultData) result).getList());
            hideLoading();
            recyclerView.stopRefreshing();
        }
    }

    @Override
    public void onFail(int requestId, RestfulResultCallback.ErrorType errorType, int errorCode, String errorMsg) {
        if (!destroyed) {
            hideLoading();
            recyclerView.stopRefreshing();
        }
    }


    private void saveClubsToDb(List<ClubModel> clubModels) { //把所有的圈子存到本地数据库当中
        // The cache is replaced only when the reply held at least one joined club. deleteAll
        // followed by insertList swaps the whole stored set. If no club is joined, the old cache
        // stays.
        if (myClubs.size() > 0) {
            long start = System.currentTimeMillis();
            ClubModelDaoHelper.newInstance(activity).deleteAll();
            ClubModelDaoHelper.newInstance(activity).insertList(clubModels);
            long end = System.currentTimeMillis();
            Log.i("Test time", "---------------" + (start - end) + "-------------");
        }
    }

    /**
     * If both cached lists are empty, the network is asked directly and the loading view stays up
     * until the reply. If either list has rows, the cache is drawn at once, and handleClubData
     * then sends the network request.
     */
    private void loadClubsFromDb() {//尝试从数据库中加载所有圈子数据并进行相应的处理
        ClubModelDaoHelper clubModelDaoHelper = ClubModelDaoHelper.newInstance(activity);
        myClubs = new ArrayList<>();
        recommendedClubs = new ArrayList<>();
        myClubs.addAll(clubModelDaoHelper.queryList(ClubModel.TYPE_MY));//从本地数据库中提取出来用户已经加入的圈子
        recommendedClubs.addAll(clubModelDaoHelper.queryList(ClubModel.TYPE_RECOMMEND));//从本地数据库中提取出来推荐的圈子
        if (myClubs.size() == 0 && recommendedClubs.size() == 0) {//数据库中没有数据
            requestClubList();//如果都没加载出来再次请求网络数据
        } else {
            handleClubData(SQL_DISPOSE, null);//加载出任意一个均选择处理从本地数据库数据时的方式
            hideLoading();
        }
        recyclerView.stopRefreshing();
    }

    /**
     * The network path splits the reply and then draws. The cache path draws and then sends
     * exactly one request, whose reply returns through onSuccess on the network path.
     */
    private void handleClubData(String type, List<FansGroupListResultData> fansGroups) {
        if (type.equals(NET_DISPOSE)) {
            splitGroupData(fansGroups);
        }
        refreshAdapter();
        if (type.equals(SQL_DISPOSE)) {
            requestClubList();
        }
    }

    private void splitGroupData(List<FansGroupListResultData> fansGroups) { //数据的拆分 分成自己加入的圈子和没有加入的宝贝圈
        // A null or empty reply returns at once, keeping the current lists and the cache
        // unchanged.
        if (fansGroups == null || fansGroups.size() == 0) return;
        recommendedClubs.clear();
        myClubs.clear();
        for (FansGroupListResultData fansGroup : fansGroups) {
            // groupId -1 holds recommended clubs and 0 holds joined ones. Any other groupId is
            // ignored. A reply of [{groupId 0, 2 items}, {groupId -1, 3 items}] gives 2 joined and
            // 3 recommended clubs, and 5 models with the joined ones first.
            if (fansGroup.groupId == -1) {
                recommendedClubs.addAll(fansGroup.list);//groupId==-1为推荐的圈子
            }
            if (fansGroup.groupId == 0) {
                myClubs.addAll(fansGroup.list);//groupId==0为已经加入的圈子
            }
        }
        List<ClubModel> models = new ArrayList<>();
        if (myClubs != null) {
            for (FansGroupModel item : myClubs) {  //形成的ClubModel是为存储到数据库当中的
                ClubModel clubModel;
                // The row type is set before translation so the adapter can tell the kinds apart
                // and removeClub can match the item later.
                item.type = FansGroupModel.TYPE_CLUB_MY;
                clubModel = item.translation(ClubModel.TYPE_MY);
                models.add(clubModel);
            }
        }
        if (recommendedClubs != null) {
            for (FansGroupModel item : recommendedClubs) {
                ClubModel clubModel;
                item.type = FansGroupModel.TYPE_CLUB_RECOMMEND;
                clubModel = item.translation(ClubModel.TYPE_RECOMMEND);
                models.add(clubModel);
            }
        }
        saveClubsToDb(models);
    }

    private void refreshAdapter() {//刷新adapter
        // The footer is removed first so it is never added twice. With 2 joined and 0 recommended
        // clubs, the adapter gets 3 rows (2 clubs and the follow row) and the empty footer is
        // added again.
        getAdapter().removeFooter(emptyFooter);
        displayedClubs.clear();
        // Joined clubs, then the recommended ones (the empty state when none is left), then the follow-more row.
        displayedClubs.addAll(myClubs);
        displayedClubs.addAll(recommendedClubs);
        displayedClubs.add(new FansGroupModel(FansGroupModel.TYPE_CLUB_FOLLOW_ACTION, null));
        getAdapter().clear();
        getAdapter().addAll(displayedClubs);
        if (recommendedClubs.isEmpty()) {
            showEmptyState();
        }
        getAdapter().notifyDataSetChanged();
    }

    public void onEventMainThread(FansFollowHolder holder) {//fansGroup内有相关所有数据
        // A follow moves the club from recommended to joined. An unfollow only removes it from the
        // joined list. When no recommended club is left, the list scrolls to the top and is
        // fetched again.
        if (holder.action.equals("follow")) {
            removeClub(recommendedClubs, holder.fansGroup);
            holder.fansGroup.type = FansGroupModel.TYPE_CLUB_MY;
            myClubs.add(holder.fansGroup);//因为是加入后，所以从recommendedClubs里面删除，加入到myClubs中
        } else if (holder.action.equals("unFollow")) {
            removeClub(myClubs, holder.fansGroup);//因为是未加入，所以从myClubs中删除
        }
        refreshAdapter();//重新加载adapter布局
        if (recommendedClubs.size() == 0) {
            scrollToTopAndRefresh();
        }
    }

    private void removeClub(List<FansGroupModel> clubs, FansGroupModel model) { //从相应的集合中删除model
        for (FansGroupModel item : clubs) {
            if (item.type == FansGroupModel.TYPE_CLUB_MY || item.type == FansGroupModel.TYPE_CLUB_RECOMMEND) {
                // Only club rows are compared, matched by id. The break ends the loop right after
                // the removal, because the for-each iterator would throw
                // ConcurrentModificationException on its next step.
                if (item.id.equals(model.id)) {
                    clubs.remove(item);
                    break;
                }
            }
        }
    }
    //滚动并刷新推荐圈子列表
    private static Handler delayHandler = new Handler();

    private void scrollToTopAndRefresh() {
        // The scroll and refetch run 200 ms later on a static main-thread handler.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                refreshClubs();
            }
        }, 200);
    }

    /**
     * Adds the shared emptyFooter under the list with the no-club icon and message. refreshAdapter
     * removes it again on the next redraw.
     */
    private void showEmptyState() { //推荐列表中无圈子时的显示
        setEmptyIcon(R.drawable.icon_has_no_fansclub);
        showEmpty(R.string.fansgroup_recommend_empty
                , true);
        setEmptyTextColor(R.color.white);
        getAdapter().addFooter(emptyFooter);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener opens the full group list, whatever its id.
        Intent intent = new Intent(activity, GroupAllActivity.class);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void reportClubClick(FansGroupModel group) {
        // Sends a ClubClick analytics event with the club name as its ClubName attribute.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("ClubName", group.name);
        MobclickAgent.onEvent(activity, "ClubClick", attributes);
    }

    @Override
    public void refreshData() {
        refreshClubs();
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return new FansGroupAdapter(activity);
    }

    @Override
    public void onItemClick(int position) {
        // Club rows open the club detail page and log the click; the follow-more row opens the
        // full group list.
        FansGroupModel model = displayedClubs.get(position);
        if (model.type == FansGroupModel.TYPE_CLUB_MY || model.type == FansGroupModel.TYPE_CLUB_RECOMMEND) {
            ClubDetailActivity.start(activity, model);
            reportClubClick(model);
        } else if (model.type == FansGroupModel.TYPE_CLUB_FOLLOW_ACTION) {
            activity.startActivity(new Intent(activity, GroupAllActivity.class));
        }
    }
}

/*
 * Club detail screen that reads a FansGroupModel from the intent and shows its icon, description,
 * counts and follow button in a list header above a pinned tab switcher. One list view is shared
 * by three adapters: latest threads, elite threads and managers. Selecting a tab swaps the adapter
 * and loads that tab the first time. Restful calls carry message codes, and onSuccess and onFail
 * use them to route each result to handlers that update the lists, page counters, no-more flags
 * and the load-more footer. Thread pages are cached through ThreadModelDaoHelper and read back
 * when a first page fails offline. EventBus events, registered in initContent and unregistered in
 * onDestroy, insert new threads and adjust like, reply and favorite counts.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.adapter3.FansClubManagerAdapter;
import com.android.senba.adapter3.ThreadListAdapter2;
import com.android.senba.event.FansFollowHolder;
import com.android.senba.event.ThreadActionHolder;
import com.android.senba.event.ThreadHolder;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.database.helper.ThreadModelDaoHelper;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FollowClubResultData;
import com.android.senba.restful.resultdata.ThreadListResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.view.LoadMoreFooter;
import com.android.senba.view.SwitchPinnedView;
import com.android.senbalib.view.pinned.PinnedHeaderListView;
import com.custom.SenBaImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 群详情页面
 */
public class GroupDetailActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener,
        FansFollowHelper.FollowCallback,
        SwitchPinnedView.OnSwitchSelectListener {

    /**
     * Callers must put a serializable FansGroupModel under this key, or initContent finishes the
     * activity. The message codes below tag each restful callback so that onSuccess and onFail can
     * tell which request returned.
     */
    public static final String EXTRA_CLUB = "club";
    // 最新帖子
    public static final int LOAD_LATEST_THREADS = 110;
    // 精华帖子
    public static final int LOAD_ELITE_THREADS = 112;
    // 关注
    public static final int FOLLOW_CLUB = 113;
    // 取消关注
    public static final int UNFOLLOW_CLUB = 114;
    //获取管理员列表
    public static final int CODE_MANAGER_LIST = 115;

    /**
     * Tab indexes match the switcher positions handled in onTabSelected (0, 1, 2). loadThreads
     * also sends TAB_LATEST and TAB_ELITE to the server as the thread-list type.
     */
    public static final int TAB_LATEST = 0;
    public static final int TAB_ELITE = 1;
    public static final int TAB_MANAGERS = 2;

    // 默认页数
    private static final int DEFAULT_PAGE = 1;


    /**
     * All three tabs share this one inner list; switching tabs only swaps its adapter.
     */
    PullToRefreshPinnedHeaderListView refreshListView;
    PinnedHeaderListView listView;
    private View headerView;
    private ImageView portraitView;
    private TextView descriptionView;
    private TextView fansView;
    private TextView commentView;
    private ImageButton attentionButton;
    private SwitchPinnedView tabSwitcher;

    /**
     * Replaced by the server's club info whenever a thread page returns it, and changed in place
     * by follow toggles and new-thread events. isFollow is -1 (button hidden), 0 or 1.
     */
    private FansGroupModel club;
    private ThreadListAdapter2 latestAdapter;    //最新帖子adapter
    private ThreadListAdapter2 eliteAdapter;  //精华帖子adapter
    FansClubManagerAdapter managerAdapter; //管理员列表adapter

    LoadMoreFooter loadMoreFooter;

    /**
     * Decides which adapter a result handler notifies and whether the page counter advances.
     */
    int currentTab;
    /**
     * The next page to request for each thread tab, starting at 1. A page-1 result replaces both
     * the list and the club's cached threads. Pull to refresh sets the counter back to 1.
     */
    int latestPage = DEFAULT_PAGE;
    int elitePage = DEFAULT_PAGE;
    /**
     * The no-more flags are set on the last page and on any failed load.
     */
    boolean latestNoMore = false;
    boolean eliteNoMore = false;
    boolean latestLoading = false;
    boolean eliteLoading = false;

    /**
     * model lists
     */
    LinkedList<ThreadModel> latestThreads; //最新帖子
    /**
     * The adapters hold these lists themselves, so handlers change them in place and notify the
     * adapter rather than assigning new lists.
     */
    List<ThreadModel> eliteThreads; // 精华帖子
    List<UserInfoResultData> managers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initContent() {
        // Registering before the null check means the early finish path is still matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        loadMoreFooter = new LoadMoreFooter(this);
        // finish() below does not return by itself, so the method returns right after it.
        club = (FansGroupModel) getIntent().getSerializableExtra(EXTRA_CLUB);
        if (club == null) {
            finish();
            return;
        }

        initTitleBar();

        refreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.group_detail_list);
        listView = refreshListView.getRefreshableView();

        listView.setDividerHeight(0);
        listView.setSelector(R.color.no_color);

        // initHeaderView reads club, so it can only run after the null check above.
        initHeaderView();
        tabSwitcher = new SwitchPinnedView(this, false);
        tabSwitcher.setRunAnimation(false);
        tabSwitcher.setOnSwitchSelectListener(this);

        // The header is added before the adapter is set, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        // The tab switcher stays pinned at the top once the header scrolls away; onScroll
        // repositions it on every scroll.
        listView.setPinnedHeaderView(tabSwitcher);
        listView.setOnItemClickListener(new ItemClickListener(this));

        refreshListView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        refreshListView.setOnRefreshListener(new RefreshListener(this));
        refreshListView
                .setOnLastItemVisibleListener(new LastItemVisibleListener(this));

        // Only the latest list is fetched now. The elite list and the manager list are fetched the
        // first time their tab is selected.
        latestThreads = new LinkedList<ThreadModel>();
        eliteThreads = new ArrayList<ThreadModel>();
        managers = new ArrayList<UserInfoResultData>();
        currentTab = TAB_LATEST;
        latestAdapter = new ThreadListAdapter2(this, latestThreads, this);
        listView.setAdapter(latestAdapter);
        listView.setOnScrollListener(this);    //滚动监听

        initWindow();
        loadThreads(TAB_LATEST);
    }

    private void initTitleBar() {
        initTitle(club.name, true, true);
        // Action id 1 is the one matched in onRightAction to open the publish page.
        addRightAction(1, R.drawable.icon_publish_thread, true);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setWindowBackground(R.color.transparent);
    }

    @Override
    public void onRightAction(int id) {
        // A user without completed profile info goes to the profile page with the same club extras
        // plus the target class, so that page can continue to the publish screen.
        if (id == 1) {
            // 发帖页面
            if ( UserInfoModel.isBindingUserInfo(this)) {
                Intent intent = new Intent(this, PublishThreadActivity.class);
                intent.putExtra("clubId", club.id);
                intent.putExtra("clubName",club.name);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                intent.putExtra("jumpAble", false);
                intent.putExtra("clubId", club.id);
                intent.putExtra("clubName",club.name);
                intent.putExtra("targetClass", PublishThreadActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 设置headerView
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.group_detail_header, null);
        portraitView = (ImageView) headerView
                .findViewById(R.id.group_detail_portrait);
        descriptionView = (TextView) headerView
                .findViewById(R.id.group_detail_description);
        fansView = (TextView) headerView.findViewById(R.id.group_detail_fans);
        commentView = (TextView) headerView
                .findViewById(R.id.group_detail_comment);
        attentionButton = (ImageButton) headerView
                .findViewById(R.id.group_detail_attention);
        attentionButton.setOnClickListener(this);

        updateHeaderView();
    }

    private void updateHeaderView() {
        // members and threads are strings and are set straight as text. Any isFollow other than
        // -1, 0 or 1 leaves the button image unchanged. initTitleBar runs again so the title shows
        // a refreshed club name.
        SenBaImageLoader.getInstance(this).loadImage(club.icon, portraitView, R.drawable.default_icon);
        descriptionView.setText(club.description);
        fansView.setText(club.members);
        commentView.setText(club.threads);
        if (club.isFollow == -1) {
            attentionButton.setVisibility(View.GONE);
        } else if (club.isFollow == 1) {
            attentionButton.setImageResource(R.drawable.fans_group_list_remove);
        } else if (club.isFollow == 0) {
            attentionButton.setImageResource(R.drawable.fans_group_list_add);
        }

        initTitleBar();
    }

    /**
     * Any type other than TAB_ELITE uses the latest page and code. For example, on the elite tab
     * with elitePage at 3, this requests page 3 with code 112 and type 1.
     */
    final void loadThreads(int type) {

        int page = latestPage;
        int messageCode = LOAD_LATEST_THREADS;
        if (type == TAB_ELITE) {
            page = elitePage;
            messageCode = LOAD_ELITE_THREADS;
        }
        getRestful(FansClubTheadRestful.class).getThreadsWithClubId(
                club.id, page, type, getToken(), new BaseCallback<ThreadListResultData>(
                        messageCode, this));


    }

    /**
     * 获取管理员列表
     */
    final void loadManagers() {
        // club.id is a string; a non-numeric id makes Integer.parseInt throw NumberFormatException
        // here and in toggleFollow.
        getRestful(FansClubTheadRestful.class).getManagerList(Integer.parseInt(club.id),
                getToken(),
                new ManagerListCallback(this));

    }

    @Override
    protected void onBack() {
        // When no HomeActivity is in the task, as when this screen was opened directly, back opens
        // the home screen instead of just closing.
        if (BabyUtils.isActivityInTask(this, HomeActivity.class)) {
            super.onBack();
        } else {
            HomeActivity.start2(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same home-or-close rule as the title bar back action.
        onBack();
    }

    private void toggleFollow() {
        // Only state 1 sends unfollow; 0 or -1 sends follow. isFollow is not changed here;
        // handleFollowResult flips it once the server succeeds.
        if (club.isFollow == 1) {
            getRestful(FansGroupRestful.class).unFollowClub("unFollow",
                    Integer.parseInt(club.id), getToken(),
                    new NoDataCallBack<Object>(UNFOLLOW_CLUB, this));
        } else {
            getRestful(FansGroupRestful.class).followClub("follow",
                    Integer.parseInt(club.id), getToken(),
                    new BaseCallback<FollowClubResultData>(FOLLOW_CLUB, this));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int messageCode, BaseRestfulResultData result) {

        // Every code, listed or not, ends with hiding the loading view and completing the
        // pull-to-refresh below.
        if (messageCode == LOAD_LATEST_THREADS) {
            handleLatestResult(result);
        } else if (messageCode == LOAD_ELITE_THREADS) {
            handleEliteResult(result);
        } else if (messageCode == UNFOLLOW_CLUB) {
            handleFollowResult(null);
        } else if (messageCode == FOLLOW_CLUB) {
            // Only the follow response carries the club's last threads; unfollow passes null so
            // club.lastThreads keeps its value.
            handleFollowResult(((FollowClubResultData) result)
                    .getLastThreads());
        }
        hideLoading();
        refreshListView.onRefreshComplete();

    }

    private void handleLatestResult(BaseRestfulResultData result) {
        latestLoading = false;
        hideLoading();

        ThreadListResultData latestListResultData = (ThreadListResultData) result;

        if (latestListResultData.getClubInfo() != null) {
            club = latestListResultData.getClubInfo();
            updateHeaderView();
        }

        // For example, currentPage 1 of pageCount 3 shows the footer, and page 3 of 3 removes it.
        // Removing before adding keeps the footer from being attached twice.
        if (latestListResultData.getCurrentPage() < latestListResultData.getPageCount()) {
            latestNoMore = false;
            listView.removeFooterView(loadMoreFooter.getView());
            listView.addFooterView(loadMoreFooter.getView());

        } else {
            latestNoMore = true;
            listView.removeFooterView(loadMoreFooter.getView());
        }
        // An empty or null page leaves the current list and cache untouched.
        if (latestListResultData.getThreadList() != null && latestListResultData.getThreadList().size() > 0){
            if (latestPage == 1){
                latestThreads.clear();
                ThreadModelDaoHelper.newInstance(this).deleteAllThread(club.id);
            }
            latestThreads.addAll(latestListResultData.getThreadList());
            ThreadModelDaoHelper.newInstance(this).saveAllThread(latestListResultData.getThreadList());

        }

        // When a result arrives while another tab is current, its threads are kept but latestPage
        // does not advance, so the same page number is requested next time.
        if (currentTab == TAB_LATEST) {
            latestAdapter.notifyDataSetChanged();
            latestPage++;
        }

    }

    /**
     * Same flow as handleLatestResult with the elite list and cache. eliteAdapter exists here
     * because elite loads start only from the elite tab, after it creates the adapter.
     */
    private void handleEliteResult(BaseRestfulResultData result) {
        eliteLoading = false;
        hideLoading();

        ThreadListResultData eliteListResultData = (ThreadListResultData) result;

        if (eliteListResultData.getClubInfo() != null) {
            club = eliteListResultData.getClubInfo();
            updateHeaderView();
        }
        if (eliteListResultData.getClubInfo() != null) {
            club = eliteListResultData.getClubInfo();
            updateHeaderView();
        }

        if (eliteListResultData.getCurrentPage() < eliteListResultData.getPageCount()) {
            eliteNoMore = false;
            listView.removeFooterView(loadMoreFooter.getView());
            listView.addFooterView(loadMoreFooter.getView());
        } else {
            listView.removeFooterView(loadMoreFooter.getView());
            eliteNoMore = true;
        }
        if (eliteListResultData.getThreadList() != null && eliteListResultData.getThreadList().size() >0){
            if (elitePage == 1){
                eliteThreads.clear();
                ThreadModelDaoHelper.newInstance(this).deleteEliteThread(club.id);
            }
            eliteThreads.addAll(eliteListResultData.getThreadList());
            ThreadModelDaoHelper.newInstance(this).saveEliteThread(eliteListResultData.getThreadList());
        }

        // Unlike the latest tab, the page advances only when this tab is current and the list is
        // non-empty.
        if (currentTab == TAB_ELITE && eliteThreads.size() > 0) {
            eliteAdapter.notifyDataSetChanged();
            elitePage++;
        }
    }


    /**
     * For isFollow -1 neither branch runs: the toast text stays empty and the event type stays
     * "follow". The posted FansFollowHolder carries the updated club to other EventBus
     * subscribers.
     */
    private void handleFollowResult(List<String> lastThreads) {
        hideLoading();

        String eventType = "follow";
        String toastMessage = "";
        if (club.isFollow == 1) {
            club.isFollow = 0;
            eventType = "unFollow";
            toastMessage = getString(R.string.fans_toast_unfollow_success);
        } else if (club.isFollow == 0) {
            club.isFollow = 1;
            eventType = "follow";
            toastMessage = getString(R.string.fans_toast_follow_success);
        }
        ToastUtils.showText(this, toastMessage);

        if (club.isFollow == 1) {
            attentionButton.setImageResource(R.drawable.fans_group_list_remove);
        } else if (club.isFollow == 0) {
            attentionButton.setImageResource(R.drawable.fans_group_list_add);
        }
        if (lastThreads != null) {
            club.lastThreads = lastThreads;
        }
        EventBus.getDefault().post(new FansFollowHolder(club, eventType));
    }

    @Override
    public void onFail(int messageCode, RestfulResultCallback.ErrorType type, int errorCode, String result) {
        // Follow failures only show a toast and leave isFollow unchanged.
        if (messageCode == LOAD_LATEST_THREADS) {
            handleLatestError(type, errorCode, result);
        } else if (messageCode == LOAD_ELITE_THREADS) {
            handleEliteError(type, errorCode, result);
        } else if (messageCode == UNFOLLOW_CLUB) {
            ToastUtils.showResource(this, R.string.fans_info_unfollow_fail);
        } else if (messageCode == FOLLOW_CLUB) {
            ToastUtils.showResource(this, R.string.fans_info_follow_fail);
        }

        refreshListView.onRefreshComplete();
        hideLoading();
    }

    private void handleLatestError(RestfulResultCallback.ErrorType type, int errorCode,
                                   String result) {
        // Any failure, even on a later page, marks the latest list as having no more pages.
        latestNoMore = true;
        latestLoading = false;

        // Only a failed first page uses the cache. Offline, threads cached for this club are
        // put in place of the latest list, and the network toast shows only when there is something to
        // display.
        if (latestPage == 1) {
            if (type == RestfulResultCallback.ErrorType.ERROR_NETWORK) {
                List<ThreadModel> tempList = ThreadModelDaoHelper.newInstance(
                        this).getAllThread(club.id);
                // An empty cache leaves whatever is already listed in place, since adding an empty
                // list changes nothing.
                if (tempList.size() > 0) {
                    latestThreads.clear();
                }
                latestThreads.addAll(tempList);
                if (currentTab == TAB_LATEST && latestThreads.size() > 0) {
                    latestAdapter.notifyDataSetChanged();
                    ToastUtils.showResource(this, R.string.error_net);
                }
            } else {
                // On page 1, a failure that is not a network error shows the failure text in the
                // footer.
                loadMoreFooter.showMessage(ResourceUtils.getString2(this,
                        R.string.loading_next_fail));
            }
        }
    }

    /**
     * Mirrors handleLatestError for the elite list. On the elite tab, an offline first page shows
     * the network toast even when the cache is empty, and a failed later page shows both the
     * footer message and a toast.
     */
    private void handleEliteError(RestfulResultCallback.ErrorType type, int errorCode,
                                  String result) {
        eliteNoMore = true;    //加载失败标识为已经显示所有帖子
        eliteLoading = false;       //加载中标识

        if (elitePage == 1) {
            if (type == RestfulResultCallback.ErrorType.ERROR_NETWORK) {
                List<ThreadModel> tempList = ThreadModelDaoHelper.newInstance(
                        this).getEliteThread(club.id);
                if (tempList.size() > 0) {
                    eliteThreads.clear();
                }
                eliteThreads.addAll(tempList);
                if (currentTab == TAB_ELITE) {
                    if (eliteThreads.size() > 0) {
                        eliteAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.showResource(this, R.string.error_net);
                }
            }
        } else {
            loadMoreFooter.showMessage(ResourceUtils.getString2(this,
                    R.string.loading_next_fail));
            ToastUtils.showResource(this, R.string.loading_next_fail);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the follow button uses this listener.
        switch (v.getId()) {
            case R.id.group_detail_attention:
                toggleFollow();
                break;
        }
    }

    /* ########################### 滑动状态监听 ############################ */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The activity took over the inner list's scroll listener, so state changes are passed on
        // to the pull-to-refresh wrapper.
        refreshListView.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Moves the pinned tab switcher according to the first visible item.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

        refreshListView.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);

    }

    /* ********************************** Tab更新 ******************************** */
    private void updateAdapterPositions(int position) {
        // Every adapter and the switcher are told the selected tab index. Adapters not yet created
        // are skipped because each is created lazily in onTabSelected.
        if (latestAdapter != null && latestAdapter.getCurrentPosition() != position) {
            latestAdapter.setCurrentPosition(position);
        }
        if (eliteAdapter != null && eliteAdapter.getCurrentPosition() != position) {
            eliteAdapter.setCurrentPosition(position);
        }

        if (managerAdapter != null && managerAdapter.getCurrentPosition() != position) {
            managerAdapter.setCurrentPosition(position);
        }

        if (tabSwitcher.getCurrentPosition() != position) {
            tabSwitcher.setCurrentPostion(position);
            // Redraws the list so the pinned switcher shows the new selection.
            listView.postInvalidate();
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Positions stay in sync even when the tab is reselected; the switch below does nothing if
        // the tab is already current.
        updateAdapterPositions(position);
        refreshListView.onRefreshComplete();
        switch (position) {
            case 0:
                if (currentTab != TAB_LATEST) {
                    currentTab = TAB_LATEST;
                    if (latestAdapter == null) {
                        latestAdapter = new ThreadListAdapter2(this, latestThreads, this);
                    }
                    latestAdapter.setCurrentPosition(currentTab);
                    listView.setAdapter(latestAdapter);
                    // The latest list is reloaded only when it is empty and still on page 1, for
                    // example after a failed first load with no cache.
                    if (latestThreads.size() == 0 && latestPage == 1) {
                        initWindow();
                        loadThreads(TAB_LATEST);
                    }
                }
                break;
            case 1:
                if (currentTab != TAB_ELITE) {
                    currentTab = TAB_ELITE;
                    if (eliteAdapter == null) {
                        eliteAdapter = new ThreadListAdapter2(this, eliteThreads, this);
                    }

                    eliteAdapter.setCurrentPosition(currentTab);

                    listView.setAdapter(eliteAdapter);


                    if (eliteThreads.size() == 0 && elitePage == 1) {
                        // The footer is removed before a first load so the previous tab's footer
                        // does not show under this one.
                        listView.removeFooterView(loadMoreFooter.getView());
                        initWindow();
                        loadThreads(TAB_ELITE);
                    }

                }
                break;
            case 2:
                if (currentTab != TAB_MANAGERS) {
                    currentTab = TAB_MANAGERS;
                    if (managerAdapter == null) {
                        managerAdapter = new FansClubManagerAdapter(this, managers, this, new FansFollowHelper(this, this));
                    }
                    managerAdapter.setCurrentPosition(currentTab);

                    listView.setAdapter(managerAdapter);
                    // The manager list is fetched each time this tab is entered while the list is
                    // still empty.
                    if (managers.size() == 0) {
                        listView.removeFooterView(loadMoreFooter.getView());
                        initWindow();
                        loadManagers();
                    } else {
                        listView.setAdapter(managerAdapter);
                    }
                }

        }
    }

    public void onEventMainThread(ThreadHolder event) {
        // Only events with thread type 2 are handled. The thread is inserted into the latest list
        // and the header's thread count goes up by one; a non-numeric club.threads makes parseInt
        // throw.
        if (event.getThreadType() == 2) {
            int pos = findInsertPosition(latestThreads);
            latestThreads.add(pos, event.getThread());
            club.threads = String.valueOf(Integer.parseInt(club.threads) + 1);
            commentView.setText(club.threads);
            if (latestAdapter != null) {
                latestAdapter.notifyDataSetChanged();
            } else {
                latestAdapter = new ThreadListAdapter2(this, latestThreads, this);
                listView.setAdapter(latestAdapter);
            }
        }
    }

    /**
     * Returns the index of the first thread whose top value is non-empty and not "1". For tops
     * "1","1","0" it returns 2. If no thread matches, it returns the last index, so for "1","1" it
     * returns 1. An empty list gives 0.
     */
    private int findInsertPosition(List<ThreadModel> threads) {
        int pos = 0;
        for (int i = 0; i < threads.size(); i++) {
            pos = i;
            ThreadModel model = threads.get(pos);
            if (!TextUtils.isEmpty(model.getTop()) && !model.getTop().equals("1")) {
                break;
            }
        }
        return pos;
    }

    public void onEventMainThread(ThreadActionHolder event) {
        // 更新最新列表
        for (ThreadModel model : latestThreads) {
            // Threads are matched by comparing the event module with the thread id. Only the first
            // match is updated, because of the break below.
            if (model.getTid().equals(event.getModule())) {
                // The object name is "add" or "del". The object data chooses like count, reply
                // count or favorite flag. Adding a reply also stamps the last reply time with the
                // current time.
                if (event.getObjectName().equals(
                        "add")) {
                    if (event.getObjectData().equals("like")) {
                        model.likeCountIncrease();
                    } else if (event.getObjectData().equals(
                            "post")) {
                        model.replyCountIncrease();
                        model.setLastReplyTime(DateUtil.formatDate(new Date(System.currentTimeMillis())));
                    } else if (event.getObjectData().equals(
                            "favorite")) {
                        model.setIsFavorite("1");
                    }
                } else if (event.getObjectName().equals(
                        "del")) {
                    if (event.getObjectData().equals("like")) {
                        model.likeCountDecrease();
                    } else if (event.getObjectData().equals(
                            "post")) {
                        model.replyCountDecrease();
                    } else if (event.getObjectData().equals(
                            "favorite")) {
                        model.setIsFavorite("0");
                    }
                }
                if (currentTab == TAB_LATEST && latestAdapter != null) {
                    latestAdapter.notifyDataSetChanged();
                }
                break;
            }
        }

        // 更新精华列表
        for (ThreadModel model : eliteThreads) {
            // The elite list gets the same like and reply updates but ignores favorite changes.
            if (model.getTid().equals(event.getModule())) {
                if (event.getObjectName().equals(
                        "add")) {
                    if (event.getObjectData().equals("like")) {
                        model.likeCountIncrease();
                    } else if (event.getObjectData().equals(
                            "post")) {
                        model.replyCountIncrease();
                        model.setLastReplyTime(DateUtil.formatDate(new Date(System.currentTimeMillis())));
                    }
                } else if (event.getObjectName().equals(
                        "del")) {
                    if (event.getObjectData().equals("like")) {
                        model.likeCountDecrease();
                    } else if (event.getObjectData().equals(
                            "post")) {
                        model.replyCountDecrease();
                    }
                }
                if (currentTab == TAB_ELITE && eliteAdapter != null) {
                    eliteAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call at the top of initContent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFollowChanged(int isFollow, String uid) {
        // Sets the follow flag on the manager whose user id matches uid, then invalidates the
        // manager adapter so its rows redraw.
        for (UserInfoResultData user : managers) {
            if (user.getUserId().equals(uid)) {
                user.setIsMyFollow(isFollow);
                break;
            }
        }

        if (managerAdapter != null) {
            managerAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onFollowFailed(int code, String uid) {
    }

    @Override
    public void onRefreshData() {
        // Setting the page back to 1 makes the result handler replace the list and the cache
        // instead of appending. Managers reload without a page.
        if (currentTab == TAB_LATEST) {
            latestPage = 1;
            loadThreads(TAB_LATEST);
        } else if (currentTab == TAB_ELITE) {
            elitePage = 1;
            loadThreads(TAB_ELITE);
        } else if (currentTab == TAB_MANAGERS) {
            loadManagers();
        }
    }

    /* ********************************* 埋点 ********************************** */
    private void trackThreadClick(ThreadModel model) {
        // Sends a ClubThreadClick analytics event that carries the thread id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ThreadId", model.getTid());
        MobclickAgent.onEvent(this, "ClubThreadClick", map);
    }

}

/*
 * Shows one forum thread: a header with the opening post, followed by its replies loaded page by
 * page from the REST API. initContent wires the views and restores the saved reading position,
 * then requests the first page. Each response reaches onSuccess or onFail under a request id.
 * handlePostsResult merges every page into the shared posts list and the adapter. The flags
 * jumping and pullRefreshing, and the comparison of currentPage with lastLoadedPage, decide
 * whether a page is appended, prepended or replaces the list. Title-bar items, the like and reply
 * buttons, long-press reporting and the reply editor all act on the same thread model.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter3.FeatureThreadListAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.config.AppConfig;
import com.android.senba.event.ThreadActionHolder;
import com.android.senba.database.helper.ThreadModelDaoHelper;
import com.android.senba.database.helper.ThreadScanCacheModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ShareManager;
import com.android.senba.util.ToastUtils;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.model.ThreadPostModel;
import com.android.senba.model.ThreadScanCacheModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ThreadPostResultData;
import com.android.senba.view.DrawableCenterTextView;
import com.android.senba.view.ThreadPageIndexView;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.TitleBarLayout.NavigationItem;
import com.android.senba.view.popup.ActionSheetDialog;
import com.android.senba.view.htmlHelper.HtmlTextLayout;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情
 */
public class ThreadDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ThreadPageIndexView.OnPageIndexClickListener,
        TitleBarLayout.OnTitleNaviItemsListener, HtmlTextLayout.OnHtmlImageClickListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * 上个页面传过来的ThreadModel {@link com.android.senba.model.ThreadModel}
     */
    public static final String EXTRA_THREAD = "thread";

    /**
     * REQUEST标志
     */
    public static final int REQUEST_THREAD_POSTS = 15; // 请求帖子;
    /**
     * Favorite, like and their undo ids are chosen by requestThreadAction from the action string,
     * so the shared callbacks can tell the four thread actions apart.
     */
    public static final int REQUEST_FAVORITE = 17; // 请求收藏;
    public static final int REQUEST_UNFAVORITE = 18; // 请求取消收藏;
    public static final int REQUEST_LIKE = 19; // 请求点赞;
    public static final int REQUEST_UNLIKE = 20; // 请求取消点赞;
    public static final int REQUEST_REPORT = 21; // 请求举报;

    /**
     * 只看楼主
     */
    public static final String VALUE_ONLY_MASTER = "onlyMaster";
    /**
     * 全部楼层
     */
    public static final String VALUE_ALL = "all";
    /**
     * 收藏帖子
     */
    public static final String ACTION_FAVORITE = "favorite";
    /**
     * 取消收藏帖子
     */
    public static final String ACTION_UNFAVORITE = "unFavorite";
    /**
     * 点赞帖子
     */
    public static final String ACTION_LIKE = "like";
    /**
     * 取消点赞帖子
     */
    public static final String ACTION_UNLIKE = "unLike";

    private static final String TAG = ThreadDetailActivity.class.getSimpleName();
    /**
     * 帖子header
     */
    private RecyclerArrayAdapter.ItemView headerHolder;
    /**
     * 头像
     */
    private SimpleDraweeView portraitView;
    /**
     * 用户名{楼主}
     */
    private TextView nameView;
    /**
     * 宝宝时间
     */
    private TextView babyTimeView;
    /**
     * 帖子的标题
     */
    private TextView titleView;
    /**
     * 发布时间
     */
    private TextView publishView;
    /**
     * 内容
     */
    private HtmlTextLayout contentLayout;
    /**
     * 点赞
     */
    private DrawableCenterTextView praiseButton;
    /**
     * 评论数
     */
    private DrawableCenterTextView replyButton;
    /**
     * 帖子信息举报
     */
    private ActionSheetDialog informDialog;
    /**
     * 长按举报
     */
    private ActionSheetDialog longPressDialog;
    /**
     * Report reasons; the index tapped in informDialog selects the reason text that is sent with
     * the report.
     */
    private String[] informItems;
    /**
     * Options shown when a floor is long-pressed; any choice leads on to the report dialog for
     * that floor.
     */
    private String[] longPressItems;
    /**
     * Replaced by the server copy in updateThread whenever a page response carries thread info, so
     * header values always follow the latest load.
     */
    private ThreadModel thread;
    private FeatureThreadListAdapter adapter;
    /**
     * Order is fixed: 0 share, 1 favorite, 2 only master, 3 report. onTitleNavItemClick,
     * updateHeader and onSuccess look items up by these indexes.
     */
    private ArrayList<NavigationItem> navigationItems;
    /**
     * 默认全部
     */
    private String scanMode;
    /**
     * 0:表示引用楼主
     */
    private String replyPostId;
    /**
     * 0:表示回复楼层
     */
    private String replyThreadId;
    /**
     * 帖子扫描缓存 {@link ThreadScanCacheModel }
     */
    private ThreadScanCacheModel scanCache;
    /**
     * 帖子页数
     */
    private TextView pageInfoView;
    /**
     * 帖子页数
     */
    private ThreadPageIndexView pageIndexView;
    private LinearLayout rootLayout;
    /**
     * 帖子显示
     */
    private CustomRecyclerView recyclerView;
    /**
     * Kept so scroll callbacks and saveScanCache can ask for the first visible adapter position.
     */
    private LinearLayoutManager layoutManager;
    private View headerView;
    /**
     * Set once the last loaded post is on the final page or nothing was loaded. onActivityResult
     * then adds a new reply locally, because the list already reaches the end.
     */
    private boolean noMore = false;
    /**
     * Page to request next. handlePostsResult overwrites it with the page the server returned,
     * then updatePageButtons moves it one page ahead when a later page exists.
     */
    private int currentPage = 1;
    private int pageCount = 0;
    /**
     * Page of the most recent response. handlePostsResult appends only when the new page is larger
     * than this and no jump is running; otherwise it prepends.
     */
    private int lastLoadedPage = 1;
    /**
     * Mirrors the adapter's reply items, without the header, in floor order. Every post is tagged
     * with its page through setPostPages.
     */
    private LinkedList<ThreadPostModel> posts = new LinkedList<>(); // 帖子列表;
    private int reportPostId = 0; // 举报的帖子id, 0表示楼主;
    /**
     * Makes the restore scroll in scrollToSavedPosition happen only once per activity.
     */
    private boolean scrolled = false;
    /**
     * Blocks further like or unlike taps while one request is outstanding. Both success and
     * failure clear it.
     */
    private boolean actionPending = false;
    private int longClickPosition = 0;
    /**
     * Floor offset inside the restored page, taken from the scan cache. It goes back to 0 once the
     * scroll has been scheduled.
     */
    private int restorePosition = 0;
    /**
     * Set by onPageSelected. While set, handlePostsResult replaces the whole list instead of
     * merging. It stays set until onRefresh or onLoadMore clears it.
     */
    private boolean jumping = false;
    /**
     * True from requestPosts until the posts response or failure arrives. While true, the previous
     * and next buttons do nothing.
     */
    private boolean loading = false;
    /**
     * Marks a pull-down load of the preceding page. After the merge it triggers a scroll that
     * keeps the reader near the floors they were reading.
     */
    private boolean pullRefreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thread_detail;
    }

    @Override
    protected void initContent() {
        // The order below matters. thread must exist before the title and reply target use it.
        // initNavigation must run before updateHeader reads navigation item 1. loadScanCache must
        // run before initPageIndex so the index uses the cached page and count. initLoad comes
        // last because requestPosts touches pageIndexView.
        parseIntent();
        if (thread == null) {
            finish();
            return;
        }
        setTitle(thread.getSubject(), true, true);
        initNavigation();
        initRootLayout();
        initHeaderView();
        initRecyclerView();
        initDialogs();
        resetReplyTarget();
        loadScanCache();
        initPageIndex();
        initLoad();
    }

    /**
     * A VIEW intent builds a bare ThreadModel from the link's tid query parameter, and the full
     * data arrives with the first posts response. Any other intent must carry a serialized
     * ThreadModel under EXTRA_THREAD.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String tid = uri.getQueryParameter("tid");
                thread = new ThreadModel(tid);
            }
        } else {
            thread = (ThreadModel) getIntent().getSerializableExtra(EXTRA_THREAD);
            if (thread == null) {
                finish();
            }
        }
    }

    /**
     * The index strip starts hidden. showOrHidePageView reveals it, and any drag or fling in the
     * list hides it again.
     */
    private void initPageIndex() {
        pageIndexView = (ThreadPageIndexView) findViewById(R.id.layout_page_index);
        pageIndexView.setOnPageIndexClickListener(this);
        updatePageIndexPages();
        pageIndexView.checkPageDelayed(currentPage, true, 0L);
        pageIndexView.setVisibility(View.GONE);
    }

    /**
     * Builds the page list with a 0 entry at each end around the page numbers. For example,
     * pageCount 3 gives [0, 1, 2, 3, 0], and pageCount 0 gives [0, 0].
     */
    private void updatePageIndexPages() {
        LinkedList<Integer> indexes = new LinkedList<>();
        for (int i = 0; i < pageCount; i++) {
            indexes.add(i + 1);
        }
        indexes.addFirst(0);
        indexes.addLast(0);
        pageIndexView.setPages(indexes);
    }

    private void initRootLayout() {
        rootLayout = (LinearLayout) findViewById(R.id.rootLl);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageInfoView = (TextView) findViewById(R.id.tv_page_info);
    }

    /**
     * Item clicks and long clicks index posts directly with the position the adapter reports.
     */
    private void initRecyclerView() {
        recyclerView = (CustomRecyclerView) findViewById(R.id.threaddetail_list);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setRefreshListener(this);
        adapter = new FeatureThreadListAdapter(this);
        adapter.setLoadMoreListener(this);
        adapter.setupLoadViews();
        adapter.setEmptyText(R.string.thread_no_more_reply);// 没有更多回复时的提示
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on a floor opens the reply editor aimed at that floor.
                replyToPost(position, posts.get(position));
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // The position is stored in a field because the inner dialog listener runs later
                // and has its own position parameter.
                longClickPosition = position;
                longPressDialog.setCancelable(true).setItems(longPressItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        longPressDialog.dismiss();
                        // A non-zero reportPostId tells onItemClick that a floor, not the whole
                        // thread, is being reported.
                        reportPostId = Integer.parseInt(posts.get(longClickPosition).getId());
                        informDialog.setTitle(R.string.inform_title).setCancelable(true)
                                .setItems(informItems, ThreadDetailActivity.this)
                                .show(getContentView());
                    }
                }).show(getContentView());
                return true;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageIndexView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shows the page of the first visible item in the page info text. The bound check
                // keeps positions past the end of posts from being looked up.
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first < posts.size()) {
                    int page = posts.get(first).getPage();
                    showPageInfo(page, pageCount);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initDialogs() {
        informDialog = new ActionSheetDialog(this);
        informItems = getResources().getStringArray(R.array.informItem);
        longPressDialog = new ActionSheetDialog(this);
        longPressItems = getResources().getStringArray(R.array.thread_long_click);
    }

    /**
     * The header is inflated once and wrapped as an adapter header. updateHeader adds it and
     * updateThread removes it, depending on which page sits at the top.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.thread_detail_header, null);
        portraitView = (SimpleDraweeView) headerView.findViewById(R.id.threaddetail_iv_portrait);
        nameView = (TextView) headerView.findViewById(R.id.threaddetail_tv_name);
        babyTimeView = (TextView) headerView.findViewById(R.id.threaddetail_tv_babytime);
        titleView = (TextView) headerView.findViewById(R.id.threaddetail_tv_title);
        publishView = (TextView) headerView.findViewById(R.id.threaddetail_tv_publish);
        contentLayout = (HtmlTextLayout) headerView.findViewById(R.id.threaddetail_htmltext_content);
        praiseButton = (DrawableCenterTextView) headerView.findViewById(R.id.threaddetail_btn_praise);
        replyButton = (DrawableCenterTextView) headerView.findViewById(R.id.threaddetail_btn_reply);
        portraitView.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        headerHolder = RecyclerDividers.wrapView(headerView);
    }

    /**
     * Every load starts in the all-floors mode.
     */
    private void initLoad() {
        scanMode = VALUE_ALL;
        showLoadingView();
        requestPosts();
    }

    /**
     * 更新Header布置;
     */
    private void updateHeader() {
        // Adds the header only if it is not already present, so repeated page-1 loads never stack
        // a second header.
        if (adapter.getHeaderCount() == 0) {
            adapter.addHeader(headerHolder);
        }
        titleBarLayout.setTitleText(thread.getSubject());
        loadImage(thread.getAvatar(), portraitView, R.drawable.user_center_default_icon);
        nameView.setText(thread.getName());
        babyTimeView
                .setText(TextUtils.isEmpty(thread.getBabyAge()) ? "" : getString(
                        R.string.thread_baby_age,
                        thread.getBabyAge()));
        titleView.setText(thread.getSubject());
        publishView.setText(DateUtil.formatShortDateTime(thread.getCreateTime()));
        String content = thread.getContent();
        contentLayout.setVideoInfo(thread.getVideoInfo());
        contentLayout.setOnHtmlImageViewClickListener(this);
        contentLayout.setHtmlText(content);
        contentLayout.setCustomTextColor(R.color.s_font2);
        contentLayout.setCustomTextSize(14.0F);
        praiseButton.setText(thread.getLikeCount());
        replyButton.setText(thread.getReplyCount());
        // 判断自己是否点赞
        if (thread.getIsLike().equals("0")) {
            praiseButton.setSelected(false);
        } else if (thread.getIsLike().equals("1")) {
            praiseButton.setSelected(true);
        }
        // 更新收藏按钮文字;
        if (!TextUtils.isEmpty(thread.getIsFavorite()) && thread.getIsFavorite().equals("0")) {
            titleBarLayout.getNavigationList().get(1).setTitle(getString(R.string.thread_favorite));
        } else {
            titleBarLayout.getNavigationList().get(1).setTitle(getString(R.string.thread_unfavorite));
        }
    }

    /**
     * Turns the clicked HTML images into a list of picture URLs and opens the gallery at the
     * tapped index in save mode.
     */
    private void openGallery(List<ImageModel> images, int index) {
        ArrayList<String> pics = new ArrayList<String>();
        for (ImageModel imageModel : images) {
            pics.add(imageModel.getPic());
        }
        Intent intent = new Intent(this, GalleryActvity.class);
        intent.putStringArrayListExtra(GalleryActvity.extraImages, pics);
        intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
        intent.putExtra(GalleryActvity.extraIndex, index);
        startActivity(intent);
    }

    /**
     * 显示当前页和总页数
     */
    private void showPageInfo(int currentPage, int pageCount) {
        // The span covers as many leading characters as currentPage has digits. For example, page
        // 12 colors characters 0 and 1. It marks the page number only when the formatted string
        // begins with it.
        SpannableStringBuilder info = new SpannableStringBuilder(getString(R.string.thread_page_info, currentPage,
                pageCount));
        info.setSpan(
                new ForegroundColorSpan(ResourceUtils.getColor(this, R.color.s_font2)),
                0,
                String.valueOf(currentPage).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageInfoView.setText(info);
    }

    private void initNavigation() {
        navigationItems = new ArrayList<NavigationItem>();
        navigationItems.add(new NavigationItem(R.drawable.threaddetail_share, getString(R.string.thread_share)));
        // 判断是否收藏;
        if (!TextUtils.isEmpty(thread.getIsFavorite()) && thread.getIsFavorite().equals("0")) {
            navigationItems.add(new NavigationItem(R.drawable.threaddetail_collect,
                    getString(R.string.thread_favorite)));
        } else {
            navigationItems.add(new NavigationItem(R.drawable.threaddetail_collect,
                    getString(R.string.thread_unfavorite)));
        }
        navigationItems.add(new NavigationItem(R.drawable.threaddetail_onlymaster,
                getString(R.string.thread_only_master)));
        navigationItems.add(new NavigationItem(R.drawable.threaddetail_inform, getString(R.string.thread_inform)));
        titleBarLayout.setNavigationList(navigationItems);
        titleBarLayout.setTitleNaviItemsListener(this);
        // Stays disabled until handlePostsResult enables it, so favorite and other actions wait
        // for real thread data.
        titleBarLayout.setNavigationClickable(false);
    }

    /**
     * If a cache exists, page, position and count replace the defaults. A page above 1 saved with
     * position 0 is restored at position 10. For example, a cache of page 3, position 0 restores
     * page 3 with restorePosition 10.
     */
    private void loadScanCache() {
        ThreadScanCacheModelDaoHelper helper = createDao(ThreadScanCacheModelDaoHelper.class);
        scanCache = helper.getThreadScanCacheModel(thread.getTid());
        if (scanCache != null) {
            currentPage = scanCache.getPageIndex();
            restorePosition = scanCache.getPosition();
            if (currentPage > 1 && restorePosition == 0) {
                restorePosition = 10;
            }
            pageCount = scanCache.getPageCount();
        }
    }

    /**
     * 保存缓存;
     */
    private void saveScanCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first visible adapter position is used directly as an index into posts.
                // Position 0 is skipped, so the default page 1 and position 0 are stored.
                int first = layoutManager.findFirstVisibleItemPosition();
                int postPosition = 0;
                int pageIndex = 0;
                if (posts.size() > first && first > 0) {
                    ThreadPostModel post = posts.get(first);
                    if (!TextUtils.isEmpty(post.getPosition())) {
                        // Turns the floor number into an offset within a 10-floor page. For
                        // example, floor "23" gives 22 % 10 = 2. Floor "21" gives 0, which is
                        // stored as 10. Floor "0" gives -1, which is stored as 0.
                        int position = Integer.parseInt(post.getPosition()) - 1;
                        int margin = position % 10;
                        pageIndex = post.getPage();
                        if (margin < 0) {
                            postPosition = 0;
                        } else if (margin == 0) {
                            postPosition = 10;
                        } else {
                            postPosition = margin;
                        }
                    }
                }
                // The cached row is created on first save and updated afterwards. A page index of
                // 0 is stored as 1 in both branches.
                if (scanCache == null) {
                    scanCache = new ThreadScanCacheModel(thread.getTid(), postPosition, pageCount, pageIndex == 0 ? 1
                            : pageIndex);
                } else {
                    scanCache.setPosition(postPosition);
                    scanCache.setPageCount(pageCount);
                    scanCache.setPageIndex(pageIndex == 0 ? 1 : pageIndex);
                }
                ThreadScanCacheModelDaoHelper helper = createDao(ThreadScanCacheModelDaoHelper.class);
                helper.update(scanCache);
            }
        }).start();
    }

    /**
     * Default reply target is the thread itself: post id "0" and the thread's tid. replyToPost
     * sets the opposite pair.
     */
    private void resetReplyTarget() {
        replyPostId = "0";
        replyThreadId = thread.getTid();
    }

    /**
     * Waits until enough posts are loaded to reach restorePosition. It then posts the scroll so it
     * runs after the adapter's current changes are laid out, and disarms itself.
     */
    private void scrollToSavedPosition() {
        if (restorePosition > 0 && !scrolled && posts.size() >= restorePosition) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(restorePosition);
                }
            });
            restorePosition = 0;
            scrolled = true;
        }
    }

    private void requestPosts() {
        loading = true;
        pageIndexView.setIsLoadingData(true);
        // anchorId 0 requests every floor. In only-master mode the thread author's user id is
        // sent, so only the author's floors are returned.
        int anchorId = 0;
        if (!scanMode.equals(VALUE_ALL)) {
            if (scanMode.equals(VALUE_ONLY_MASTER)) {
                anchorId = Integer.parseInt(thread.getUserId());
            }
        }

        createApi(FansClubTheadRestful.class)
                .getThreadPost(thread.getTid(), String.valueOf(currentPage), anchorId, getRequestParams(),
                        new BaseCallback<ThreadPostResultData>(REQUEST_THREAD_POSTS, this));
    }

    /**
     * Exactly one of reportId and postId is non-zero; onItemClick chooses which.
     */
    private void requestReport(int reportId, int postId, String reportReason) {
        createApi(FansClubTheadRestful.class).postReport(reportId, postId, reportReason, getRequestParams(),
                new NoDataCallBack<>(REQUEST_REPORT, this));
    }

    private void requestThreadAction(String action) {
        // An action string outside the four constants leaves the id at 0, which matches no case in
        // onSuccess or onFail.
        int actionId = 0;
        if (action.equals(ACTION_FAVORITE)) {
            actionId = REQUEST_FAVORITE;
        } else if (action.equals(ACTION_UNFAVORITE)) {
            actionId = REQUEST_UNFAVORITE;
        } else if (action.equals(ACTION_LIKE)) {
            actionId = REQUEST_LIKE;
        } else if (action.equals(ACTION_UNLIKE)) {
            actionId = REQUEST_UNLIKE;
        }
        createApi(FansClubTheadRestful.class).postThreadAction(thread.getTid(), action, getRequestParams(),
                new NoDataCallBack<>(actionId, this));
    }

    @Override
    public void onSuccess(int requestId, BaseRestfulResultData resultData) {
        hideProgress();
        switch (requestId) {
            case REQUEST_THREAD_POSTS: {
                handlePostsResult(resultData);
                break;
            }
            case REQUEST_FAVORITE: {
                // The model, the title item, the local thread table and an EventBus event are all
                // updated, so other screens see the favorite change without reloading.
                thread.setIsFavorite("1");
                titleBarLayout.getNavigationList().get(1).setTitle(getString(R.string.thread_unfavorite));
                titleBarLayout.updateNavigation();
                ToastUtils.showToast(this, R.string.thread_toast_favorite_success);
                ThreadModelDaoHelper threadModelDaoHelper = ThreadModelDaoHelper.newInstance(this);
                threadModelDaoHelper.updateFavorite(thread);
                EventBus.getDefault().post(new ThreadActionHolder(thread.getTid(), "add", "favorite", 1));
                trackFavorite(thread, "1");
                break;
            }
            case REQUEST_UNFAVORITE: {
                thread.setIsFavorite("0");
                titleBarLayout.getNavigationList().get(1).setTitle(getString(R.string.thread_favorite));
                titleBarLayout.updateNavigation();
                ToastUtils.showToast(this, R.string.thread_toast_unfavorite_success);
                ThreadModelDaoHelper threadModelDaoHelper = ThreadModelDaoHelper.newInstance(this);
                threadModelDaoHelper.updateFavorite(thread);
                EventBus.getDefault().post(new ThreadActionHolder(thread.getTid(), "del", "favorite", 1));
                trackFavorite(thread, "0");
                break;
            }
            case REQUEST_LIKE: {
                // The like count changes locally by one rather than being fetched again. The event
                // lets list screens mirror the change.
                thread.setIsLike("1");
                praiseButton.setSelected(true);
                thread.likeCountIncrease();
                praiseButton.setText(thread.getLikeCount());
                EventBus.getDefault().post(new ThreadActionHolder(thread.getTid(), "add", "like", 1));
                actionPending = false;
                break;
            }
            case REQUEST_UNLIKE: {
                thread.setIsLike("0");
                praiseButton.setSelected(false);
                thread.likeCountDecrease();
                praiseButton.setText(thread.getLikeCount());
                EventBus.getDefault().post(new ThreadActionHolder(thread.getTid(), "del", "like", 1));
                actionPending = false;
                break;
            }
            case REQUEST_REPORT: {
                informDialog.dismiss();
                ToastUtils.showToast(this, R.string.thread_toast_inform_success);
                break;
            }
        }
    }

    @Override
    public void onEmpty(int requestId) {
        super.onEmpty(requestId);
        // An empty posts response means no more pages. Any empty result also stops the adapter's
        // load-more footer.
        if (requestId == REQUEST_THREAD_POSTS) {
            noMore = true;
        }
        adapter.stopMore();
    }

    private void handlePostsResult(BaseRestfulResultData resultData) {
        pageIndexView.setIsLoadingData(false);
        loading = false;
        showContent();
        ThreadPostResultData data = (ThreadPostResultData) resultData;
        // A reported page or count of 0 is treated as 1 for this activity's state.
        currentPage = data.getCurrentPage() == 0 ? 1 : data.getCurrentPage();
        pageCount = data.getPageCount() == 0 ? 1 : data.getPageCount();
        showPageInfo(currentPage, pageCount);
        // Page 1 loaded without a jump or a pull refresh is a fresh start, so the old posts are dropped and the
        // index strip is rebuilt from the new pageCount.
        if (currentPage == 1 && !jumping && !pullRefreshing) {
            posts.clear();
            updatePageIndexPages();
        }
        // A jump replaces the list entirely. Otherwise the index strip highlights the loaded page.
        if (jumping) {
            posts.clear();
        } else {
            pageIndexView.checkPageDelayed(currentPage, true, 0L);
        }
        List<ThreadPostModel> newPosts = data.getPosts();
        setPostPages(newPosts, currentPage);
        // A later page loaded by scrolling is appended. Otherwise the new posts are prepended in
        // order. For example, posts [p21..p30] plus page 2 [p11..p20] gives [p11..p30], because
        // the loop adds p20 first and p11 last. The adapter is then rebuilt from posts.
        if (currentPage > lastLoadedPage && !jumping) {
            posts.addAll(newPosts);
            adapter.addAll(newPosts);
        } else {
            for (int i = newPosts.size() - 1; i >= 0; i--) {
                posts.addFirst(newPosts.get(i));
            }
            adapter.clear();
            adapter.addAll(posts);
            if (jumping) {
                smoothScrollToPosition(1);
            }
            if (pullRefreshing) {
                pullRefreshing = false;
                // After a pull refresh the view scrolls to headerCount - 1 + 10. With the header
                // present that is position 10, the last floor of the prepended page.
                scrollToPosition(adapter.getHeaderCount() - 1 + 10);
            }
        }
        // The end test uses the raw page count from the response, not the clamped pageCount.
        if (posts.size() > 0 && posts.get(posts.size() - 1).getPage() >= data.getPageCount()) {
            noMore = true;
        }
        if (posts.size() == 0) {
            noMore = true;
        }
        lastLoadedPage = currentPage;
        // A restore scroll is pending only on the first loads after a cache was found.
        if (restorePosition > 0) {
            scrollToSavedPosition();
        }
        updateThread(data.getThreadInfo());
        // The raw response values decide the button states, and may move currentPage ahead for the
        // next-page button.
        updatePageButtons(data.getCurrentPage(), data.getPageCount());
        titleBarLayout.setNavigationClickable(true);
        recyclerView.showRecycler();
    }

    /**
     * Both scroll helpers post to the list so the scroll happens after the adapter has applied the
     * new items.
     */
    private void scrollToPosition(final int position) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(position);
            }
        });
    }

    private void smoothScrollToPosition(final int position) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(recyclerView.getRecyclerView(), null, position);
            }
        });
    }

    /**
     * The page tag is what onScrolled, onRefresh, onLoadMore and showOrHidePageView read to know
     * where each post came from.
     */
    private void setPostPages(List<ThreadPostModel> posts, int page) {
        for (ThreadPostModel post : posts) {
            post.setPage(page);
        }
    }

    /**
     * A response without thread info keeps the current model. On page 1 the header is refreshed.
     * On a later page the header is removed when the first listed post is not on page 1, as after
     * a jump.
     */
    private void updateThread(ThreadModel thread) {
        if (thread != null) {
            this.thread = thread;
            if (currentPage == 1) {
                updateHeader();
            } else {
                if (posts.size() > 0) {
                    ThreadPostModel post = posts.get(0);
                    if (post.getPage() != 1) {
                        adapter.removeHeader(headerHolder);
                    }
                }
            }
        }
    }

    private void updatePageButtons(int currentPage, int pageCount) {
        // Advances this.currentPage, the field rather than the parameter, so that it names the
        // next page. For example, loading page 2 of 5 leaves currentPage 3, which onNextClick2
        // then requests. On the last page it stays put.
        if (currentPage < pageCount) {
            this.currentPage++;
        }
        if (currentPage == 1) {
            pageIndexView.setPrePageImageClickable(false);
        } else {
            pageIndexView.setPrePageImageClickable(true);
        }
        if (currentPage == pageCount) {
            pageIndexView.setNextImageClickable(false);
        } else {
            pageIndexView.setNextImageClickable(true);
        }
    }

    private void shareThread() {
        ShareManager manager = new ShareManager(this);
        // The share link is the configured base URL plus the tid. The text falls back to the
        // subject, and the picture is the first content image or "".
        String url = AppConfig.THREAD_SHARE_URL + thread.getTid();
        String content = thread.getShareContent();
        content = TextUtils.isEmpty(content) ? thread.getSubject() : content;
        ImageModel model = contentLayout.getImageModel(0);
        String pic = model != null ? model.getPic() : "";
        manager.shareImageUrl(thread.getSubject(), content, url, pic);
        manager.openShareBoard();
        trackShare(thread);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.s();
        // floatViewService may be absent, so it is checked before the float view is hidden.
        if (floatViewService != null) {
            floatViewService.hideFloatView();
        }
    }

    @Override
    public void onFail(int requestId, RestfulResultCallback.ErrorType errorType, int errorCode, String errorMessage) {
        hideProgress();
        switch (requestId) {
            case REQUEST_THREAD_POSTS: {
                loading = false;
                pullRefreshing = false;
                pageIndexView.setIsLoadingData(false);
                // A first-page failure with nothing shown switches to the empty state and skips
                // the toast. Other failures toast the server message, or a network message when
                // that is empty.
                if (currentPage == 1) {
                    if (posts == null || posts.size() == 0) {
                        showLoadingEmpty("", -1);
                        return;
                    }
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(this, R.string.network_not_available);
                } else {
                    ToastUtils.showToast(this, errorMessage);
                }
                break;
            }
            case REQUEST_FAVORITE: {
                ToastUtils.showToast(this, R.string.thread_toast_favorite_fail);
                break;
            }
            case REQUEST_UNFAVORITE: {
                ToastUtils.showToast(this, R.string.thread_toast_unfavorite_fail);
                break;
            }
            case REQUEST_LIKE: {
                actionPending = false;
                break;
            }
            case REQUEST_UNLIKE: {
                actionPending = false;
                break;
            }
            case REQUEST_REPORT: {
                ToastUtils.showToast(this, R.string.thread_toast_inform_fail);
                break;
            }
        }
    }

    @Override
    public void onLoadingRetry() {
        // Restarts from page 1 in the current scan mode.
        currentPage = 1;
        requestPosts();
    }

    @Override
    public void onRefresh() {
        // Pull-down loads the page before the first loaded one. For example, if posts start on
        // page 3, page 2 is requested. If they start on page 1, the spinner stops and a toast says
        // this is the first page.
        int first = 1;
        if (posts != null && posts.size() > 0) {
            first = posts.getFirst().getPage();
        }
        if (first >= 2) {
            jumping = false;
            pullRefreshing = true;
            currentPage = first - 1;
            requestPosts();
        } else {
            recyclerView.getSwipeToRefresh().setRefreshing(false);
            ToastUtils.showToast(this, R.string.thread_post_first_page);
        }
    }

    @Override
    public void onLoadMore() {
        jumping = false;
        // Requests the page after the last loaded post's page while it is below pageCount.
        // Otherwise the load-more footer is stopped.
        int last = 1;
        if (posts != null && posts.size() > 0) {
            last = posts.get(posts.size() - 1).getPage();
        }
        if (last < pageCount) {
            currentPage = last + 1;
            requestPosts();
        } else {
            adapter.stopMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.threaddetail_iv_portrait:
                // 判断是否自己;
                if (!TextUtils.isEmpty(thread.getUserId())
                        && !thread.getUserId().equals(
                        AppPreferences.getString(this, "userId", "0"))) {
                    Intent intent = new Intent(ThreadDetailActivity.this, FansInfoActivity.class);
                    intent.putExtra("userID", thread.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.threaddetail_btn_praise:
                // Toggles the like based on the current flag. actionPending stays set until the
                // callback arrives.
                if (!actionPending) {
                    if (thread.getIsLike().equals("0")) {
                        requestThreadAction(ACTION_LIKE);
                        actionPending = true;
                    } else if (thread.getIsLike().equals("1")) {
                        requestThreadAction(ACTION_UNLIKE);
                        actionPending = true;
                    }
                }
                break;
            case R.id.threaddetail_btn_reply:
                // The header reply button always targets the thread author.
                resetReplyTarget();
                openReplyEditor(getString(R.string.thread_reply_hint, "楼主"));
                break;
        }
    }

    /**
     * 帖子回帖;
     */
    public void replyToPost(int position, ThreadPostModel post) {
        // A post id with thread id "0" aims the reply at that floor. The hint shows the floor
        // number.
        replyPostId = post.getId();
        replyThreadId = "0";
        openReplyEditor(getString(R.string.thread_reply_hint,
                getString(R.string.thread_pos, post.getPosition())));
    }

    @Override
    public void onTitleNavItemClick(int position) {
        switch (position) {
            case 0:// 分享;
                shareThread();
                break;
            case 1:// 收藏;
                // Only the exact flags "1" and "0" send a request.
                if (thread.getIsFavorite().equals("1")) {
                    requestThreadAction(ACTION_UNFAVORITE);
                } else if (thread.getIsFavorite().equals("0")) {
                    requestThreadAction(ACTION_FAVORITE);
                }
                break;
            case 2:// 只看楼主;
                // Switching mode resets paging and the end flag, and renames item 2 to the other
                // mode, before reloading.
                if (scanMode.equals(VALUE_ALL)) {
                    scanMode = VALUE_ONLY_MASTER;
                    currentPage = 1;
                    titleBarLayout.getNavigationList().get(2).setTitle(getString(R.string.thread_scan_all));
                    titleBarLayout.updateNavigation();
                    noMore = false;
                    onLoadingRetry();
                    requestPosts();
                } else if (scanMode.equals(VALUE_ONLY_MASTER)) {
                    scanMode = VALUE_ALL;
                    titleBarLayout.getNavigationList().get(2).setTitle(getString(R.string.thread_only_master));
                    titleBarLayout.updateNavigation();
                    currentPage = 1;
                    noMore = false;
                    onLoadingRetry();
                    requestPosts();
                }
                break;
            case 3:// 举报;
                // Reporting from the title bar always targets the thread itself.
                reportPostId = 0; // 楼主的帖子;
                informDialog.setTitle(R.string.inform_title).setCancelable(true).setItems(informItems, this)
                        .show(getContentView());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int threadId = Integer.parseInt(thread.getTid());
        // 举报楼层时不传帖子id
        int reportId = reportPostId != 0 ? 0 : threadId;
        showProgress(R.string.thread_inform_load);
        requestReport(reportId, reportPostId, informItems[position]);
    }

    @Override
    public void onBackPressed() {
        // Open dialogs close first, and only then does the back press leave the screen.
        if (longPressDialog != null && longPressDialog.isShowing()) {
            longPressDialog.dismiss();
        } else if (informDialog != null && informDialog.isShowing()) {
            informDialog.dismiss();
        } else {
            onBack();
        }
    }

    @Override
    protected void onBack() {
        // The reading position is saved only when returning to a HomeActivity already in the task.
        // Otherwise the home screen is started through HomeActivity.start2 without saving.
        if (BabyUtils.isActivityInTask(this, HomeActivity.class)) {
            saveScanCache();
            super.onBack();
        } else {
            HomeActivity.start2(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 is the request code that openReplyEditor uses. The returned reply is shown only
        // when the list already reaches the last page, tagged with pageCount. The reply count and
        // event update in every case.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            ThreadPostModel reply = (ThreadPostModel) data.getSerializableExtra("model");
            if (reply != null) {
                // 如果没到最后一页,则不刷新;
                if (noMore) {
                    reply.setPage(pageCount);
                    posts.add(reply);
                    adapter.add(reply);
                    adapter.notifyDataSetChanged();
                }
                thread.replyCountIncrease();
                replyButton.setText(thread.getReplyCount());
                EventBus.getDefault().post(new ThreadActionHolder(thread.getTid(), "add", "post", 1));
            }
        }
    }

    /**
     * Both tracking helpers send an analytics event keyed by the thread id; favorite also sends
     * the new state.
     */
    private void trackShare(ThreadModel thread) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ThreadId", thread.getTid());
        MobclickAgent.onEvent(this, "ClubThreadShare", map);
    }

    private void trackFavorite(ThreadModel thread, String result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ThreadId", thread.getTid());
        map.put("isFavorite", result);
        MobclickAgent.onEvent(this, "ClubThreadFavorite", map);
    }

    @Override
    public void onImageClick(List<ImageModel> imageModels, int index) {
        openGallery(imageModels, index);
    }

    /**
     * An empty hint falls back to the thread-author hint. The target ids come from the fields, so
     * the bottom reply button keeps whatever target the last header or floor tap set.
     */
    private void openReplyEditor(String hint) {
        if (TextUtils.isEmpty(hint)) {
            hint = getString(R.string.thread_reply_hint, "楼主");
        }
        Intent intent = new Intent(this, ReplyThreadActivity.class);
        intent.putExtra("pid", replyPostId);
        intent.putExtra("tid", replyThreadId);
        intent.putExtra("replyThreadTitle", hint);
        startActivityForResult(intent, 1010);
    }

    public void onBottomReplyClick(View view) {
        openReplyEditor("");
    }

    @Override
    public void onPageSelected(int page) {
        // Selecting the already loaded page does nothing. Any other page starts a jump with a
        // transparent loading view.
        if (lastLoadedPage != page) {
            currentPage = page;
            jumping = true;
            showLoadingView();
            setLoadingBackground(R.color.transparent);
            requestPosts();
        }
    }

    @Override
    public void onNextClick2() {
        // Uses currentPage, which updatePageButtons already moved one past the loaded page. It is
        // ignored on the last page or while loading.
        if (lastLoadedPage != pageCount && !loading) {
            pageIndexView.checkPageDelayed(currentPage, true, 0L);
            onPageSelected(currentPage);
        }
    }

    @Override
    public void onPreClick() {
        // Steps back from the loaded page rather than from currentPage.
        if (lastLoadedPage != 1 && !loading) {
            currentPage = lastLoadedPage - 1;
            pageIndexView.checkPageDelayed(currentPage, true, 0L);
            onPageSelected(currentPage);
        }
    }

    public void showOrHidePageView(View view) {
        if (pageIndexView.getVisibility() == View.VISIBLE) {
            pageIndexView.setVisibility(View.GONE);
        } else {
            // When the strip is shown it highlights the page of the first visible item. It falls
            // back to the first post, or to page 1 when nothing is loaded.
            pageIndexView.setVisibility(View.VISIBLE);
            if (posts.size() > 0) {
                ThreadPostModel post = posts.get(0);
                if (layoutManager.findFirstVisibleItemPosition() < posts.size()) {
                    post = posts.get(layoutManager.findFirstVisibleItemPosition());
                }
                pageIndexView.checkPageDelayed(post.getPage(), true, 0L);
            } else {
                pageIndexView.checkPageDelayed(1, true, 0L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // contentLayout is null when initContent finished early because no thread was found.
        if (contentLayout != null) {
            contentLayout.release();
        }
    }
}

/*
 * Shows one baby-time post in full and keeps it in step with likes, comments and publishing. A
 * header view (text, month, images, visibility icon, resend button) sits above a pinned switch
 * bar. The bar selects which of two lists the adapter shows: replies loaded by BabyTimeReplyList
 * or likes loaded by BabyTimeLikeList, both driven through BabyTimeSwitchController. Writes follow
 * one path: a like goes through BabyTimeLikeRestful and returns in babyTimeLikeOrUnLikeResult, and
 * a comment is staged in pendingComment, sent in sendOnClick and appended in onSuccess. Every path
 * then calls refreshCounts, which copies babyTime's counters to the switch bar and the adapter.
 * When the server detail arrives, onDataLoaded rebinds the header, sets the share link and enables
 * the author-only title menu.
 */
package com.android.senba.activity.babytime;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.adapter2.BabyTimeDetailAdapter;
import com.android.senba.adapter2.BabyTimeImagesAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyTimeNotifier;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.KeyboardUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ShareManager;
import com.android.senba.util.ToastUtils;
import com.android.senba.model.BabyTimeComment;
import com.android.senba.model.BabyTimeLikeModel;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.BabyTimeLikeRestful;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.IdRsultData;
import com.android.senba.service.PublishBabyTimeService;
import com.android.senba.view.DrawableCenterTextView;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.popup.ActionSheetDialog;
import com.android.senba.view.babytime.BabyTimeBaseList;
import com.android.senba.view.babytime.BabyTimeDetailSwitchView;
import com.android.senba.view.babytime.BabyTimeLikeList;
import com.android.senba.view.babytime.BabyTimeReplyList;
import com.android.senba.view.babytime.BabyTimeSwitchController;
import com.android.senba.view.dialog.PromptDialog;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiPanel;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.android.senbalib.view.pinned.PinnedHeaderListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 单篇宝宝说独立页面
 * <p>
 * 主要功能为
 * <p>
 * 1.展示数据，并追踪数据变化（点赞评论的操作，宝宝时的发布情况）
 * 2.导航栏（显示更多时可以分享和删除）
 * 3.点击可实现点赞和评论的操作（点赞向后端请求数据，评论弹出添加评论框，发送成功后加入列表，失败后出现提示）
 */
public class BabyTimeDetailActivity extends BaseActivity implements BabyTimeNotifier.BabyTimeListener,
        BabyTimeLikeRestful.BabyTimeLikeOrUnLikeResult, TitleBarLayout.OnTitleNaviItemsListener,
        BabyTimeDetailSwitchView.OnSwitchSelectListener, BabyTimeReplyList.OnReplyClickListener,
        BabyTimeBaseList.OnDataLoadedListener, RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Intent extra key for the serialized BabyTimeModel; setResultWithType reuses it to hand the
     * model back to the caller.
     */
    public static final String EXTRA_MODEL = "model";
    /**
     * Intent extra that, when true, makes initTitleBar build the share and delete menu before the
     * server detail arrives.
     */
    public static final String EXTRA_TITLE_NEED_SHOW_MORE = "titleNeedShowMore";
    /**
     * Intent extra holding the list position that onDataLoaded scrolls to once, on the first
     * successful load.
     */
    public static final String EXTRA_POS = "pos";
    /**
     * Request tag for the delete call; onSuccess finishes the screen on it, and onFail ignores it.
     */
    private static final int REQUEST_DELETE = 1;
    /**
     * Request tag for both top-level comments and replies; onSuccess and onFail branch on it.
     */
    private static final int REQUEST_COMMENT = 2;
    /**
     * 下拉刷新
     */
    private PullToRefreshPinnedHeaderListView pullToRefreshList;
    /**
     * 列表
     */
    private PinnedHeaderListView listView;
    /**
     * 宝宝时对象
     */
    private BabyTimeModel babyTime;
    /**
     * 列表适配器
     */
    private BabyTimeDetailAdapter detailAdapter;
    /**
     * 列表类型集合
     */
    private List<Integer> contentTypes = new ArrayList<Integer>();
    /**
     * 列表头部view
     */
    private View headerView;
    /**
     * 文本内容
     */
    private TextView monthText, contentText;
    /**
     * 图片列表
     */
    private CustomRecyclerView imageRecyclerView;
    /**
     * Used in place of the grid when the post has exactly one image; bindBabyTime sizes it from
     * the thumbnail.
     */
    private SimpleDraweeView singleImageView;
    /**
     * 下方的切换控制条
     */
    private BabyTimeDetailSwitchView switchView;
    /**
     * Copied from EXTRA_POS in initData and applied only once, guarded by firstLoad.
     */
    private int initialPosition = 0;
    /**
     * 图片数据
     */
    private List<ImageModel> images = new ArrayList<ImageModel>();
    /**
     * Wraps both image views and is hidden entirely when the model has no images.
     */
    private LinearLayout imageLayout;
    /**
     * 点赞
     */
    private DrawableCenterTextView likeButton;
    /**
     * 当前用户信息
     */
    private UserInfoModel currentUser = AppPreferences.getUserInfo(this);
    /**
     * 回复选项对话框
     */
    private ActionSheetDialog optionsDialog;
    /**
     * Labels for the reply options sheet; index 0 is handled as reply and index 1 as copy, so the
     * array order must match those branches.
     */
    private String[] commentOptions;
    /**
     * 回复评论目标
     */
    private BabyTimeComment replyTarget;
    /**
     * 待发的评论
     */
    private BabyTimeComment pendingComment;
    /**
     * Comment input overlay; its visibility is the flag that the back-key handlers and
     * onBackPressed test to decide whether back only closes the input.
     */
    private LinearLayout commentLayout;
    /**
     * Shared by top-level comments and replies; its hint is changed to name the target before each
     * input.
     */
    private EditText commentEdit;
    /**
     * 表情面板控制
     */
    private EmojiPanel emojiController;
    /**
     * Tool area passed to EmojiPanel; it is assigned in initCommentViews, so initEmojiView must
     * run after initViews.
     */
    private View toolView;
    // 评论列表管理
    private BabyTimeReplyList commentManager;

    // 点赞列表管理
    private BabyTimeLikeList likeManager;

    // 列表切换管理
    private BabyTimeSwitchController detailController;

    /**
     * Reports success back through babyTimeLikeOrUnLikeResult, because this activity is passed as
     * the result listener.
     */
    private BabyTimeLikeRestful likeRestful;

    // 导航栏按钮
    private ArrayList<TitleBarLayout.NavigationItem> titleNavItems;

    // 分享链接
    private String shareUrl;

    // 接口请求成功后第一次设置item
    private boolean firstLoad = true;

    // 更多
    private boolean needTitleShowMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_time_detail;
    }

    /**
     * The call order matters: initData must fill babyTime before initPresenters reads its id, and
     * initPresenters must create detailController before initViews hands it the switch view.
     * initViews must also create switchView and detailAdapter before onSwitchSelected(0) uses
     * them, and create commentEdit and toolView before initEmojiView.
     */
    @Override
    protected void initContent() {
        // 初始点赞接口
        likeRestful = new BabyTimeLikeRestful(this, this);
        // 初始化数据
        initData();
        // 加载网络数据的管理者，重要，需要首先加载
        initPresenters();
        // 初始化导航栏
        initTitleBar();
        // 初始化界面
        initViews();
        // 添加宝宝时改变监听
        BabyTimeNotifier.getInstance().addListener(this);
        // 初始显示第一页
        onSwitchSelected(0);
        // 初始化表情控制器
        initEmojiView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the singleton notifier, mirroring addListener in initContent, so
        // publish updates stop reaching a destroyed activity.
        BabyTimeNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * If the extra is missing, babyTime stays null and contentTypes stays empty; otherwise the
     * adapter gets the two list types 0 and 1.
     */
    private void initData() {
        babyTime = (BabyTimeModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        needTitleShowMore = getIntent().getBooleanExtra(EXTRA_TITLE_NEED_SHOW_MORE, false);
        initialPosition = getIntent().getIntExtra(EXTRA_POS, 0);
        if (babyTime != null) {
            contentTypes.add(0);
            contentTypes.add(1);
        }
    }

    private void initEmojiView() {
        // Guarded so that a repeated call cannot build a second panel over the same edit field and
        // buttons.
        if (emojiController == null) {
            emojiController = new EmojiPanel(this, toolView,
                    commentEdit, (ImageView) findViewById(R.id.iv_emoji), (TextView) findViewById(R.id.tv_send), null);
        }
    }

    /**
     * Both lists are keyed by the post id and start loading immediately after their containers
     * exist. The controller holds both, so later refreshCurrent, addReply, addLike and removeLike
     * calls reach whichever list the switch bar selects.
     */
    private void initPresenters() {
        commentManager = new BabyTimeReplyList(this, babyTime.getId(), this, this);
        commentManager.ensureListContainer();
        commentManager.refresh();
        likeManager = new BabyTimeLikeList(this, babyTime.getId(), this);
        likeManager.ensureListContainer();
        likeManager.refresh();
        detailController = new BabyTimeSwitchController();
        detailController.setLikeList(likeManager);
        detailController.setReplyList(commentManager);
    }

    private void initTitleBar() {
        // The menu flag is passed as false here; onDataLoaded calls setTitle again with the author
        // check.
        setTitle(ResourceUtils.getString2(this, R.string.baby_time_detail_title), true, false);
        // 初始化更多按钮
        if (needTitleShowMore) {
            initTitleNavItems();
        }
    }

    /**
     * The header is inflated without a parent because initListView attaches it to the list as a
     * non-selectable header.
     */
    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.view_baby_time_detail_header, null);
        // 赋值
        monthText = (TextView) headerView.findViewById(R.id.tv_baby_month);
        contentText = (TextView) headerView.findViewById(R.id.tv_baby_time_content);
        singleImageView = (SimpleDraweeView) headerView
                .findViewById(R.id.iv_single_image);
        imageRecyclerView = (CustomRecyclerView) headerView.findViewById(R.id.gv_baby_time_image);
        // imageAdapter is created here, and bindBabyTime later refills it on every rebind.
        imageAdapter = new BabyTimeImagesAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);
        // 分割线
        RecyclerDividers.addHorizontalDivider(imageRecyclerView, R.color.white, 10, true);
        RecyclerDividers.addGridDividerEnd(imageRecyclerView, R.color.white, 10, true);
        // Three-column grid with 10-unit white dividers between the thumbnails.
        imageRecyclerView.setLayoutManager(new WrapGridLayoutManager(this, 3));
        // The visibility icon is set once from the intent model; onDataLoaded does not refresh it.
        updatePermissionIcon((ImageView) headerView.findViewById(R.id.iv_babytime_permission));
        repeatButton = (ImageView) headerView.findViewById(R.id.btn_repeat);
        // Must follow the lookup above, since updateRepeatButton reads repeatButton.
        updateRepeatButton();
        imageLayout = (LinearLayout) headerView
                .findViewById(R.id.layout_babytime_image);
    }

    /**
     * The order of the items is their click index: 0 is share and 1 is delete, as
     * onTitleNavItemClick expects.
     */
    private void initTitleNavItems() {
        titleNavItems = new ArrayList<TitleBarLayout.NavigationItem>();

        titleNavItems.add(new TitleBarLayout.NavigationItem(R.drawable.threaddetail_share, getString(R.string.thread_share)));
        titleNavItems.add(new TitleBarLayout.NavigationItem(R.drawable.actionbar_delete, getString(R.string.baby_time_delte)));
        // Adds the items only; clicks reach onTitleNavItemClick through the listener registered
        // next.
        titleBarLayout.setNavigationList(titleNavItems);
        titleBarLayout.setTitleNaviItemsListener(this);
    }

    /**
     * Resend button inside the header; updateRepeatButton shows it only for state 3.
     */
    private ImageView repeatButton;

    /**
     * Takes a View so it can serve as the resend button's click handler, and hands the current
     * model to PublishBabyTimeService. Later state changes reported through BabyTimeNotifier come
     * back in onBabyTimeChanged, which updates this button.
     */
    public void onRepeatClick(View view) {
        PublishBabyTimeService.startPublish(getApplicationContext(), babyTime);
    }

    private void updateRepeatButton() {
        // 发布失败时显示重发按钮
        if (babyTime.getState() == 3) {
            repeatButton.setVisibility(View.VISIBLE);
        } else {
            repeatButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据可见权限显示图标
     */
    private void updatePermissionIcon(ImageView imageView) {
        // Values are the strings defined by the permission screen: PERMISSION_ALL hides the icon,
        // PERMISSION_FRIENDS shows the protected icon and PERMISSION_MYSELF shows the private
        // icon. Any other non-empty value leaves the view as it is.
        String permission = babyTime.getPermission();
        if (!TextUtils.isEmpty(permission)) {
            if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_ALL)) {
                // 公开时不显示任何内容
                imageView.setVisibility(View.GONE);
            } else if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_FRIENDS)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.permission_protected);
            } else if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_MYSELF)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.permission_private);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter created in initHeaderView; its item clicks go to onItemClick.
     */
    private BabyTimeImagesAdapter imageAdapter;

    /**
     * Called first with the intent model and again with each server model in onDataLoaded, so
     * every section either sets or hides its view rather than assuming an earlier state.
     */
    private void bindBabyTime(BabyTimeModel babyTimeModel) {
        // 文本内容
        if (!TextUtils.isEmpty(babyTimeModel.getText())) {
            // Emoji codes are parsed first and then turned into a spannable, so both emoji and
            // filtered content render in the text view.
            String newText = EmojiParser.getInstance(this).parse(babyTimeModel.getText());
            CharSequence span = ContentFilter.toSpannable(BabyTimeDetailActivity.this, newText);
            contentText.setText(span);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        // 月龄
        if (!TextUtils.isEmpty(babyTimeModel.getDate())) {
            // The month line is updated only when the date splits into exactly three parts, which
            // fill the three placeholders of baby_birthday. Otherwise the previous text stays.
            String[] splitByDash = DateUtil.splitByDash(babyTimeModel.getDate());
            if (splitByDash != null && splitByDash.length == 3) {
                monthText.setText(getResources().getString(R.string.baby_birthday, splitByDash[0], splitByDash[1], splitByDash[2]));
            }
        }

        // 图片
        if (babyTimeModel.getImages() != null && babyTimeModel.getImages().size() != 0) {
            imageLayout.setVisibility(View.VISIBLE);
            // The field keeps the latest image set, because gotoGalleryActivity builds the gallery
            // list from it.
            images.clear();
            images.addAll(babyTimeModel.getImages());
            if (images.size() == 1) {
                // 隐藏多图控件，出现单图控件
                imageRecyclerView.setVisibility(View.GONE);
                singleImageView.setVisibility(View.VISIBLE);
                // 设置图片
                String thumbPic = babyTimeModel.getImages().get(0).getThumb();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) singleImageView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // The height is scaled to the view's current width. If the result is 0 or
                // negative, for example when no height can be derived, the fixed
                // image_babytime_signle_width dimension is used instead.
                int imgHeight = BabyUtils.calculateScaledHeight(this, thumbPic, singleImageView.getWidth());
                layoutParams.height = imgHeight <= 0 ? ResourceUtils.getDimensionPixelSize2(this, R.dimen.image_babytime_signle_width) : imgHeight;
                singleImageView.setLayoutParams(layoutParams);
                // With an empty thumbnail the view keeps its size but no image is requested.
                if (!TextUtils.isEmpty(thumbPic)) {
                    loadImage(thumbPic, singleImageView, R.drawable.default_icon);
                }
            } else {
                // 出现多图控件，隐藏单图控件
                imageRecyclerView.setVisibility(View.VISIBLE);
                singleImageView.setVisibility(View.GONE);
                // 多图
                imageAdapter.clear();
                imageAdapter.addAll(images);
                imageAdapter.notifyDataSetChanged();
                // Grid taps go to onItemClick with the tapped position, which becomes the gallery
                // start index.
                imageAdapter.setOnItemClickListener(this);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * initHeaderView must run before bindBabyTime, because binding writes into the header views.
     * initSwitchView must run before initListView, because the list pins the switch bar.
     */
    private void initViews() {
        // 头部控件
        initHeaderView();
        // 顶部界面
        bindBabyTime(babyTime);
        // 切换界面
        initSwitchView();
        // 主列表
        initListView();
        // 点赞按钮
        initLikeButton();
        // 评论控件
        initCommentViews();
        // 初始化回复选项
        initReplyOptions();
    }

    /**
     * 初始化切换控件
     */
    private void initSwitchView() {
        // The switch bar starts with the counts carried by the intent model; refreshCounts
        // replaces them after likes, comments or a server load.
        switchView = new BabyTimeDetailSwitchView(this, false);
        switchView.setRunAnimation(true);
        switchView.setOnSwitchSelectListener(this);
        switchView.setComments(babyTime.getComments());
        switchView.setLikes(babyTime.getLikes());
        // Gives the controller the bar, so list switching and count changes can be reflected on
        // it.
        detailController.setSwitchView(switchView);
    }

    /**
     * 初始化列表各参数
     */
    private void initListView() {
        pullToRefreshList = (PullToRefreshPinnedHeaderListView) findViewById(R.id.listView1);
        listView = pullToRefreshList.getRefreshableView();

        // Null data and false make the header a non-selectable row above the adapter items.
        listView.addHeaderView(headerView, null, false);
        listView.setPinnedHeaderView(switchView);
        // 主列表适配器
        detailAdapter = new BabyTimeDetailAdapter(this, contentTypes, this,
                babyTime.getComments(), babyTime.getLikes());
        // 评论列表管理
        detailAdapter.setCommentProvider(commentManager);
        detailAdapter.setLikeProvider(likeManager);
        // The adapter is told how many header rows precede its items, which is one after
        // addHeaderView.
        detailAdapter.setHeaderCount(listView.getHeaderViewsCount());
        listView.setAdapter(detailAdapter);
        // Only the bottom edge pulls. That pull fires onRefresh, which calls refreshCurrent(true),
        // and merely reaching the last item calls refreshCurrent(false).
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The pinned bar is repositioned on every scroll callback from the first visible
                // row, except while the list is hidden.
                if (view.getVisibility() != View.GONE
                        && view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view)
                            .configureHeaderView(firstVisibleItem);
                }
            }
        });
        // 刷新和加载更多
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {

                        // The list can be pulled before the controller exists, so the pull is
                        // ignored until then.
                        if (detailController != null) {
                            detailController.refreshCurrent(true);
                        }
                    }
                });
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                detailController.refreshCurrent(false);
            }
        });
        // 设置到第一个
        listView.setSelection(listView.getHeaderViewsCount());
    }

    /**
     * 点赞按钮
     */
    private void initLikeButton() {
        likeButton = (DrawableCenterTextView) findViewById(R.id.tv_babytime_like);
        updateLikeState();
    }

    /**
     * 更新点赞状态
     */
    private void updateLikeState() {
        // Any non-zero isLike value counts as liked, so the button's selected drawable tracks the
        // model.
        likeButton.setSelected(babyTime.getIsLike() != 0);
    }

    /**
     * 加载评论控件
     */
    private void initCommentViews() {
        // 评论
        commentLayout = (LinearLayout) findViewById(R.id.layout_conver);
        commentEdit = (EditText) findViewById(R.id.et_emoji);
        // A touch anywhere on the overlay closes the input. Returning false leaves the event
        // unconsumed, so child views still receive it.
        commentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击空白隐藏输入框
                hideCommentInput();
                return false;
            }
        });
        toolView = findViewById(R.id.add_tool);
    }

    private void initReplyOptions() {
        // The option labels come from resources, and the click handler below depends on their
        // positions.
        commentOptions = getResources().getStringArray(R.array.comments);
        optionsDialog = new ActionSheetDialog(this);
        optionsDialog.setCancelableOnTouchOutside(true).setItems(commentOptions,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // replyTarget is always set by onReplyClicked before the sheet is shown,
                        // so it is non-null here.
                        if (position == 0) {
                            // 回复
                            commentEdit.setHint(getResources().getString(R.string.baby_time_reply_someone,
                                    replyTarget.getNickname()));
                            // This longer constructor records the target's user id and nickname.
                            // sendOnClick decides between a reply and a top-level comment by
                            // whether getToCommentId is empty.
                            pendingComment = new BabyTimeComment(currentUser.getUserId(),
                                    babyTime.getId(), replyTarget.getUserId(), "",
                                    DateUtil.formatDateTime(new Date(System.currentTimeMillis())),
                                    replyTarget.getNickname(), currentUser.getNickname(),
                                    currentUser.getAvatar());
                            showCommentInput();
                        } else if (position == 1) {
                            // 复制
                            KeyboardUtils.copyText(replyTarget.getContent(), BabyTimeDetailActivity.this);
                        }
                        // The sheet is dismissed after any option, including positions other than
                        // 0 and 1.
                        optionsDialog.dismiss();
                    }
                });
    }

    private void deleteBabyTime() {
        // Without a server id no request is made; showDeleteDialog sends such posts straight to
        // local deletion.
        if (babyTime != null && !TextUtils.isEmpty(babyTime.getId())) {
            createApi(BabyTimeRestful.class).deleteBabyTime(babyTime.getId(), getRequestParams(), new NoDataCallBack<BaseRestfulResultData>(
                    REQUEST_DELETE, this));
        }
    }

    @Override
    public void onSuccess(int requestTag, BaseRestfulResultData obj) {

        // A confirmed server delete removes the local row, returns type 2 to the caller and closes
        // the screen.
        if (requestTag == REQUEST_DELETE) {
            // 删除操作
            deleteLocalBabyTime();
            setResultWithType(2);
            finish();
        } else if (requestTag == REQUEST_COMMENT) {
            // 评论
            IdRsultData idData = (IdRsultData) obj;
            pendingComment.setId(idData.getId() + "");
            // 更新评论列表
            detailController.addReply(pendingComment);
            // The local count is bumped by one, because no detail reload follows a comment.
            int comments = babyTime.getComments();
            babyTime.setComments(comments + 1);
            // 更新评论控件
            refreshCounts();
        }
    }

    /**
     * Returns the current model plus a "type" code with RESULT_OK: 2 after deletion and 0 on a
     * normal back.
     */
    private void setResultWithType(int type) {
        Intent data = new Intent();
        data.putExtra(EXTRA_MODEL, babyTime);
        data.putExtra("type", type);
        setResult(RESULT_OK, data);
    }

    private void deleteLocalBabyTime() {
        // Removes only the database copy; the server copy is handled by deleteBabyTime.
        createDao(BabyTimeModelDaoHelper.class).delete(babyTime);
    }

    /**
     * Empty results are ignored for both request tags.
     */
    @Override
    public void onEmpty(int requestTag) {

    }

    @Override
    public void onFail(int requestTag, RestfulResultCallback.ErrorType type, int statusCode, String errorMsg) {
        // Only comment failures produce a toast. The typed text was already cleared in
        // sendOnClick, so the user has to retype it.
        if (requestTag == REQUEST_COMMENT) {
            ToastUtils.show(this, R.string.network_not_available);
        }
    }

    /**
     * 对话框，是否删除宝宝时
     */
    private void showDeleteDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.baby_time_delte_tip);
        dialog.setPositiveButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty id or "0" is treated as having no server record. Such a post is removed
                // locally and the screen closes without any network call.
                if (!TextUtils.isEmpty(babyTime.getId()) && !babyTime.getId().equals("0")) {
                    deleteBabyTime();
                } else {
                    deleteLocalBabyTime();
                    setResultWithType(2);
                    finish();
                }
                // The dialog is dismissed on both branches; the server branch closes the screen
                // later, in onSuccess.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 宝宝时改变监听，目前仅用于发布情况的更新
     */
    @Override
    public void onBabyTimeChanged(BabyTimeModel model) {
        // Posts are matched by key rather than id, because the id itself is replaced below once
        // the state reaches 2.
        if (babyTime != null && model != null && babyTime.getKey().equals(model.getKey())) {
            babyTime.setState(model.getState());
            // On state 2 the server id and images are copied over. Other states only update the
            // state and the resend button.
            if (model.getState() == 2) {
                // 发布成功，更新ID
                babyTime.setId(model.getId());
                babyTime.setImages(model.getImages());
            }
            updateRepeatButton();
        }
    }

    /**
     * 滑动选择监听，主要用于刷新数据
     */
    @Override
    public void onSwitchSelected(int position) {
        // 切换控件
        switchView.setCurrentPostion(position);
        // 切换控制器
        if (detailController != null) {
            // 取消另外的加载请求
            detailController.cancelRequests();
        }
        // 刷新展示
        detailAdapter.setCurrentPosition(position);
        // The adapter has already switched content type, so only a redraw is requested here. It
        // first runs from initContent, after switchView and detailAdapter exist.
        listView.postInvalidate();
    }

    /**
     * 评论操作
     *
     * @param view
     */
    public void commentClick(View view) {
        // 评论最下方的说点什么
        commentEdit.setHint(getResources().getString(R.string.baby_time_reply_someone,
                ResourceUtils.getString2(this, R.string.thread_master)));
        // A top-level comment has no target; the hint names the post author through thread_master.
        pendingComment = new BabyTimeComment(currentUser.getUserId(),
                babyTime.getId(), "",
                DateUtil.formatDateTime(new Date(System.currentTimeMillis())),
                currentUser.getNickname(), currentUser.getAvatar());
        showCommentInput();
    }

    private void showCommentInput() {
        // 展示表情输入框
        commentLayout.setVisibility(View.VISIBLE);
        // 显示并获取焦点
        commentEdit.requestFocus();
        // Focus is requested before these flags are set, and the keyboard is shown afterwards.
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        // 显示键盘
        KeyboardUtils.showKeyboard(this, commentEdit);
    }

    /**
     * 点赞事件
     *
     * @param view
     */
    public void likeClick(View view) {
        // 申请网络请求进行点赞处理
        likeRestful.likeOrUnLike(babyTime, likeButton, null);
    }

    /**
     * 点赞和取消赞成功
     */
    @Override
    public void babyTimeLikeOrUnLikeResult(BabyTimeModel newData) {
        // Results for other models are ignored, so a callback for a different post cannot change
        // these lists.
        if (babyTime.equals(newData)) {
            // An isLike of 1 adds the current user's like entry. Any other value removes the
            // current user's like through the controller.
            if (newData.getIsLike() == 1) {
                // 加入点赞列表
                detailController.addLike(createMyLikeModel());
            } else {
                detailController.removeLike();
            }
            // 刷新个数
            refreshCounts();
        }
    }

    /**
     * 刷新控件个数
     */
    private void refreshCounts() {
        // 点赞按钮状态
        updateLikeState();
        // refreshCounts copies babyTime's counters to the switch bar and the adapter, then redraws
        // the list, so it must run after the model has been updated.
        switchView.setLikes(babyTime.getLikes());
        switchView.setComments(babyTime.getComments());
        detailAdapter.setLikeCount(babyTime.getLikes());
        detailAdapter.setCommentCount(babyTime.getComments());
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 查看大图
     */
    @Override
    public void onItemClick(int position) {
        // Called by the multi-image grid; the position indexes the same images list that
        // gotoGalleryActivity walks.
        gotoGalleryActivity(position);
    }

    public void gotoGalleryActivity(View view) {
        // Handler for the single-image view, which always opens the gallery at the first image.
        gotoGalleryActivity(0);
    }

    private void gotoGalleryActivity(int position) {
        // The gallery receives full-size pic URLs, not the thumbnails shown here, in the order of
        // images.
        ArrayList<String> list = new ArrayList<String>();
        for (ImageModel imageModel : images) {
            list.add(imageModel.getPic());
        }
        Intent intent = new Intent(this, GalleryActvity.class);
        intent.putStringArrayListExtra(GalleryActvity.extraImages, list);
        // Opens the gallery in no-save mode at the requested index.
        intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeNoSave);
        intent.putExtra(GalleryActvity.extraIndex, position);
        startActivity(intent);
    }

    /**
     * 展示或者隐藏表情画板
     *
     * @param view
     */
    public void showOrHideEmojiView(View view) {
        // Relies on initEmojiView having run in initContent.
        emojiController.showOrHideEmojiView();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the comment input, then the options sheet, and
        // only then the screen itself.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        } else {
            onBack();
        }
    }

    @Override
    protected void onBack() {
        // If HomeActivity is already in the task, the result is set to type 0 and the screen
        // closes normally. Otherwise the home screen is launched instead.
        if (BabyUtils.isActivityInTask(this, HomeActivity.class)) {
            // 返回首页
            setResultWithType(0);
            super.onBack();
        } else {
            HomeActivity.start2(this);
        }
    }

    /**
     * 隐藏评论输入框
     */
    private void hideCommentInput() {
        // 隐藏表情和键盘
        if (emojiController != null && emojiController.isShowing()) {
            emojiController.hide();
        }
        KeyboardUtils.hideKeyboard(BabyTimeDetailActivity.this, commentEdit);
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dispatchKeyEvent below already consumes back while the input is open. This branch
        // applies only to back events that reach onKeyDown some other way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes back key events while the input is open, so the activity stays and only the
        // input closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Requires pendingComment, which is staged by commentClick or by the reply option. The input
     * is hidden and cleared as soon as the request is sent, without waiting for the outcome.
     */
    public void sendOnClick(View view) {
        // 发送
        pendingComment.setContent(ContentFilter.filter(this, commentEdit.getEditableText().toString()));
        hideCommentInput();
        if (TextUtils.isEmpty(pendingComment.getToCommentId())) {
            // 直接评论宝宝时
            createApi(BabyTimeRestful.class).commentBabyTime(babyTime.getId(),
                    pendingComment.getContent(), getRequestParams(), new BaseCallback<IdRsultData>(REQUEST_COMMENT,
                            this));
        } else {
            // 回复某条评论
            createApi(BabyTimeRestful.class).commentBabyTimeReply(babyTime.getId(),
                    pendingComment.getToCommentId(), pendingComment.getContent(), getRequestParams(),
                    new BaseCallback<IdRsultData>(REQUEST_COMMENT, this));
        }
        // 清空填写框
        commentEdit.setText("");
    }

    /**
     * 点击回复
     */
    @Override
    public void onReplyClicked(BabyTimeComment comment) {
        // Stored before the sheet opens, so that both the reply and copy options act on the tapped
        // comment.
        replyTarget = comment;
        optionsDialog.show(getContentView());
    }

    /**
     * 当前用户的点赞对象
     */
    public BabyTimeLikeModel createMyLikeModel() {
        // Only avatar, nickname and user id are filled; the like list uses this entry to show the
        // current user's own like.
        BabyTimeLikeModel likeModel = new BabyTimeLikeModel();
        likeModel.setAvatar(currentUser.getAvatar());
        likeModel.setNickname(currentUser.getNickname());
        likeModel.setUserId(currentUser.getUserId());
        return likeModel;
    }

    @Override
    public void onTitleNavItemClick(int position) {
        // The cases must match the item order built in initTitleNavItems.
        switch (position) {
            // 分享
            case 0:
                showShareDialog();
                break;
            // 删除
            case 1:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        ShareManager shareManager = new ShareManager(this);
        // With text, the title names the current user and the post text is shared. With no text,
        // the second default title and a picture-only message are used.
        String shareText = babyTime.getText();
        String shareTitle = getString(R.string.baby_time_share_title_default1,
                currentUser.getNickname());
        if (TextUtils.isEmpty(shareText)) {
            shareTitle = getString(R.string.baby_time_share_title_default2);
            shareText = getString(R.string.baby_time_share_content_only_picture, currentUser.getNickname());
        }
        // shareUrl stays null until onDataLoaded has run.
        shareManager.shareText(shareText, shareTitle, shareUrl);
        shareManager.openShareBoard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating view comes from the base class and is hidden whenever the screen pauses.
        if (floatViewService != null) {
            floatViewService.hideFloatView();
        }
    }

    /**
     * 详情数据加载完成回调
     */
    @Override
    public void onDataLoaded(final BabyTimeModel model) {
        // 主列表请求成功
        pullToRefreshList.onRefreshComplete();
        // The share link, like and comment counts and like state are copied into babyTime, so
        // later local changes start from the server values.
        shareUrl = model.getShareUrl();
        // 刷新点赞和评论数
        babyTime.setLikes(model.getLikes());
        babyTime.setComments(model.getComments());
        // 设置点赞状态
        babyTime.setIsLike(model.getIsLike());

        /**当前用户是否是babytime的作者*/
        needTitleShowMore = AppPreferences.getString(this, "userId", "").equals(model.getUserId());
        // The menu is enabled only when the stored userId equals the post's author id; a missing
        // stored id defaults to an empty string.
        setTitle(ResourceUtils.getString2(this, R.string.baby_time_detail_title), true, needTitleShowMore);
        // 刷新数据
        refreshCounts();
        // 设置显示宝宝时信息
        bindBabyTime(model);
        // The jump to initialPosition runs only on the first load, so later refreshes keep the
        // user's scroll position.
        if (firstLoad) {
            firstLoad = false;
            // 如果是第一次，移动到初始位置
            listView.setSelection(initialPosition);
        }
    }
}

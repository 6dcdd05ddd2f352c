/*
 * Base screen for a user's baby-time timeline. It shows a pull-to-zoom list whose header holds the
 * profile and a zoomable theme picture, and whose footers hold either a paging status or a
 * birthday card. initContent reads the profile from the intent, builds the views in a fixed order
 * and then hands off to the subclass's setupContent. loadPage sends one page request at a time.
 * onSuccess assigns local keys, lets the subclass merge the rows through fillList, advances
 * currentPage and, on the last page, swaps the paging footer for the birthday footer. The shared
 * babyTimes list backs the adapter, and detail results are merged into it by key.
 */
package com.android.senba.activity.babytime;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.listener.BabyTimeViewHolder;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter2.BabyTimeHeaderAdapter;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ResourceUtils;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BabyTimeListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.view.LoadMoreFooter;
import com.android.senbalib.util.InputMethodUtils;
import com.android.senbalib.view.pulltozoom.PullToZoomBase;
import com.android.senbalib.view.pulltozoom.PullToZoomRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseBabyTimeActivity extends BaseActivity
        implements BabyTimeViewHolder.BabyTimeClickListener, LoadMoreFooter.OnRetryListener,
        PullToZoomBase.OnPullZoomListener, RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Intent extra that must hold the viewed user's UserInfoModel; without it the screen finishes.
     */
    public static final String EXTRA_USER_INFO = "userInfo";
    /**
     * 携带数据：BabyTimeModel：需要更新的数据， type：需要更新的具体类型，上一页显示数据的position
     */
    public static final int REQUEST_DETAIL = 103;

    /**
     * 数据已修改
     *
     * {@link #REQUEST_DETAIL}
     */
    public static final int TYPE_LOAD = 0;

    /**
     * 数据删除完成
     *
     * {@link #REQUEST_DETAIL}
     */
    public static final int TYPE_DELETE = 2;


    /**
     * Result extra read with REQUEST_DETAIL; a missing value reads as 0, which is TYPE_LOAD.
     */
    public static final String EXTRA_TYPE = "type";

    protected static final int REQUEST_CHANGE_BACKGROUND = 101;
    protected static final int REQUEST_RECORD_NEW = 102;
    /**
     * Rows shown by the adapter, which receives this same list, so subclasses and result handlers
     * edit it and then call refreshList.
     */
    protected LinkedList<BabyTimeModel> babyTimes = new LinkedList<>();
    /**
     * Paging status view (loading, error with retry, message) that the moreFooter wraps.
     */
    protected LoadMoreFooter headerHelper;
    protected UserInfoModel userInfo;


    private ImageView titleBgView;
    private PullToZoomRecyclerView recyclerView;
    private BabyTimeHeaderAdapter adapter;

    private View headerView;
    private View footerView;
    private ImageView recordView;
    private SimpleDraweeView zoomImageView;
    private SimpleDraweeView userIconView;
    private TextView userNameView;
    private TextView userMoodView;

    /**
     * Next page to request: it starts at 1 and is advanced past each page that the server reports
     * is not the last.
     */
    private int currentPage = 1;
    private int pageCount;
    /**
     * Set while a page request is outstanding, so loadPage ignores further calls until a callback
     * clears it.
     */
    private boolean loading = false;
    /**
     * True only when the profile has an 8-character birthday; it decides whether the birthday
     * footer ends the list.
     */
    private boolean hasBirthday;
    private String themePic;
    private String userId;
    /**
     * moreFooter wraps the paging status view and endFooter the birthday card; each ItemView
     * returns one prebuilt view.
     */
    private RecyclerArrayAdapter.ItemView moreFooter,endFooter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_babytime;
    }

    @Override
    protected void initContent() {
        // initUserInfo may finish the activity; the null check stops setup because every later
        // step reads userInfo.
        initUserInfo();
        if (userInfo == null) {
            return;
        }
        // Order matters: the scroll listener set in initRecyclerView uses titleBgView, initHeader
        // needs the list's header view, bindBirthday fills views inside footerView, and
        // initHeaderHelper reads footerView's layout params and adds its footer to the list.
        initTitleBg();
        initFooter();
        initRecyclerView();
        initHeader();
        bindBirthday();
        bindUserInfo();
        initHeaderHelper();
        loadBackground(themePic);
        // setupContent runs last, after headerHelper exists, because subclasses call
        // showLoadingView and loadPage from it.
        setupContent();
    }

    private void initUserInfo() {
        userInfo = (UserInfoModel) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        if (userInfo == null) {
            finish();
            return;
        }

        userId = userInfo.getUserId();
        themePic = userInfo.getBadyTimeThemePic();
        // A missing theme falls back to a local-image URL built from the format string and the
        // default drawable id.
        if (TextUtils.isEmpty(themePic)) {
            themePic = getString(R.string.local_image_url, R.drawable.baby_time_default1);
        }
    }

    /**
     * 子类中实现，数据加载操作
     */
    protected abstract void setupContent();

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (PullToZoomRecyclerView) findViewById(R.id.lv_babytime);

        // The header is as wide as the screen and 16:9 high; for a width of 1080 the height is
        // 1080/16*9 = 607.5, cast to 607.
        int heightPixels = InputMethodUtils.getScreenWidth(this);
        //设置高宽比固定，则高为：（heightPixels/16f）*9f
        AbsListView.LayoutParams zoomParams = new AbsListView.LayoutParams(heightPixels, (int) ((heightPixels / 16f) * 9f));
        recyclerView.setRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The title background is hidden while item 0 is the first visible one and shown
                // once the list scrolls past it.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position == 0) {
                    titleBgView.setVisibility(View.GONE);
                } else {
                    titleBgView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setHeaderLayoutParams(zoomParams);
        // The adapter gets babyTimes itself and this activity as its click listener, so list edits
        // and onDetailClick reach through it.
        adapter = new BabyTimeHeaderAdapter(this, babyTimes, userId, userInfo, this);
        recyclerView.setAdapterAndLayoutManager(adapter, new LinearLayoutManager(this));
        recyclerView.setOnPullZoomListener(this);
    }

    private void initTitleBg() {
        titleBgView = (ImageView) findViewById(R.id.iv_title_bg);
    }

    private void initFooter() {
        // -1 is MATCH_PARENT; a view inflated with no parent has no layout params, hence the new
        // FrameLayout params in that case.
        footerView = getLayoutInflater().inflate(R.layout.item_baby_time_footer, null);
        FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        if (footerParams == null) {
            footerParams = new FrameLayout.LayoutParams(-1, -1);
        } else {
            footerParams.width = -1;
        }
        footerView.setLayoutParams(footerParams);
        // The ItemView hands back the same prebuilt footerView each time and binds nothing, since
        // its text is set once in bindBirthday.
        endFooter = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return footerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        };
    }

    private void initHeader() {
        headerView = recyclerView.getHeaderView();
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        userMoodView = (TextView) headerView.findViewById(R.id.tv_user_mood);
        userIconView = (SimpleDraweeView) headerView.findViewById(R.id.iv_user_icon);
        recordView = (ImageView) headerView.findViewById(R.id.iv_record);
        zoomImageView = (SimpleDraweeView) recyclerView.getZoomView().findViewById(R.id.iv_babytime_zoom);
        loadImage(themePic, zoomImageView, R.drawable.baby_time_default1);
    }

    /**
     * 初始化头布局帮助类
     */
    private void initHeaderHelper() {
        headerHelper = new LoadMoreFooter(this);
        headerHelper.setRetryListener(this);
        final View footer = headerHelper.getView();
        FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        if (footerParams == null) {
            footerParams = new FrameLayout.LayoutParams(-1, -1);
        } else {
            footerParams.width = -1;
        }
        footer.setLayoutParams(footerParams);
        moreFooter = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return footer;
            }

            @Override
            public void onBindView(View headerView) {

            }
        };
        // The paging footer is attached at once, so a loading state can show before the first page
        // arrives.
        addMoreFooter();
    }

    /**
     * 移除加载更多的底部View
     */
    protected void removeMoreFooter() {
        recyclerView.removeFooter(moreFooter);
    }

    /**
     * 添加加载更多的底部View
     */
    protected void addMoreFooter() {
        recyclerView.addFooterView(moreFooter);
    }

    /**
     * 更换背景图
     *
     * @param url
     */
    protected void loadBackground(String url) {
        // Empty URLs are ignored, leaving the current picture.
        if (!TextUtils.isEmpty(url)) {
            loadImage(url, zoomImageView, R.drawable.baby_time_default1);
        }
    }

    /**
     * Click handlers left empty here; OwnBabyTimeActivity overrides them, so on other users' pages
     * they do nothing.
     */
    public void userIconClick(View view) {

    }

    /**
     * 新建亲宝贝时的响应
     *
     * @param view
     */
    public void recordNewBabyTime(View view) {

    }

    /**
     * 更换背景图时的响应
     *
     * @param view
     */
    public void changeBackground(View view) {

    }

    public void onBack(View view) {
        onBack();
    }

    @Override
    protected void showLoadingView() {
        // Loading is shown inside the paging footer instead of the base loading view; headerHelper
        // must already exist, so this works only after initHeaderHelper.
        headerHelper.showLoading();
    }

    protected void showHeaderError(String error) {
        headerHelper.showError(error);
    }

    protected void setHeaderEmptyText(String emptyInfo) {
        headerHelper.showMessage(emptyInfo);
    }

    /**
     * 数据为空时使用的文本信息
     *
     * @return
     */
    protected abstract String getEmptyText();

    /**
     * 用户生日信息
     */
    private void bindBirthday() {
        String birthday = userInfo.getBabyBirthday();
        TextView babyTv = (TextView) footerView.findViewById(R.id.tv_baby_month);
        TextView timeTv = (TextView) footerView.findViewById(R.id.tv_baby_time_content);
        // The birthday must be exactly eight characters, split 4/2/2 for the format string;
        // "20150309" gives "2015", "03", "09". Any other length leaves the month text unset and
        // hasBirthday false.
        if (TextUtils.isEmpty(birthday) || birthday.length() != 8) {
            hasBirthday = false;
            // 没设置生日
        } else {
            hasBirthday = true;
            String birth = getResources().getString(R.string.baby_birthday, birthday.subSequence(0, 4), birthday.subSequence(4, 6), birthday.subSequence(6, 8));
            babyTv.setText(birth);
        }
        String babyName = userInfo.getBabyNickname();
        if (TextUtils.isEmpty(babyName)) {
            // Without a nickname, a fixed default name is put into the tip.
            babyName = "宝宝";
        }
        timeTv.setText(getResources().getString(R.string.baby_birthday_tip, babyName));

    }

    /**
     * 绑定用户的头像、昵称和签名
     */
    protected void bindUserInfo() {
        // Subclasses call this again after replacing userInfo, so each field is reread every time;
        // empty fields fall back to the default icon, name or mood text.
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            String userIcon = getResources().getString(R.string.local_image_url, R.drawable.user_center_default_icon);
            loadImage(userIcon, userIconView, R.drawable.user_center_default_icon);
        } else {
            loadImage(userInfo.getAvatar(), userIconView, R.drawable.user_center_default_icon);
        }

        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            userNameView.setText(userInfo.getNickname());
        } else {
            userNameView.setText(R.string.edit_user_info_default_null);
        }

        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            userMoodView.setText(userInfo.getSignature());
        } else {
            userMoodView.setText(ResourceUtils.getString2(this, R.string.user_center_default_mood));
        }

    }

    /**
     * 刷新列表
     */
    protected void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新最终的底部View
     */
    protected void refreshEndFooter() {
        // The end footer is removed before being added, so a later call (onSuccess on the last
        // page, then onEmpty) re-adds the same ItemView rather than appending it beside a copy.
        recyclerView.removeFooter(endFooter);
        recyclerView.addFooterView(endFooter);
    }

    protected void onListPrepared() {

    }

    @Override
    public void onPullZooming(int i) {

    }

    @Override
    public void onPullZoomEnd() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * 加载下一页
     */
    @Override
    public void onLoad() {
        // The paging footer is removed and re-added before showing loading, which restores it
        // after a retry; currentPage already points at the page still needed.
        removeMoreFooter();
        addMoreFooter();
        headerHelper.showLoading();
        loadPage(currentPage);
    }

    /**
     * 加载下一页数据
     *
     * @param page
     */
    protected void loadPage(int page) {
        // Calls made while a request is outstanding are dropped, not queued; onSuccess, onFail and
        // onEmpty each clear the flag.
        if (!loading) {
            recyclerView.setLoading(true);
            loading = true;
            // The callback is built with this activity as its target, whose onSuccess, onFail and
            // onEmpty overrides handle the reply.
            createApi(BabyTimeRestful.class).babyTimeList(userId, page, getRequestParams(), new BaseCallback<BabyTimeListResultData>(this));
        }
    }

    @Override
    public void onSuccess(int requestType, BaseRestfulResultData dataSource) {
        loading = false;
        recyclerView.setLoading(false);
        ArrayList<BabyTimeModel> bts = new ArrayList<>();
        BabyTimeListResultData data = (BabyTimeListResultData) dataSource;
        List<BabyTimeModel> models = data.getBadyTimeList();
        // A null or empty page goes to onEmpty and leaves currentPage unchanged.
        if (models != null && models.size() > 0) {
            // currentPage is taken from the server reply, not from the page that was requested.
            currentPage = data.getCurrentPage();
            pageCount = data.getPageCount();

            // Keys are set before fillList, so rows can later be matched by key in
            // onActivityResult and in the subclass's change handler.
            assignLocalKeys(models);

            fillList(models);

            // Example: page 2 of 3 sets currentPage to 3 for the next onLoad. Page 3 of 3 keeps 3,
            // disables loading, drops the paging footer and shows the birthday footer only if
            // hasBirthday.
            if (currentPage < pageCount) {
                currentPage++;
            } else {
                //最后一页
                recyclerView.setLoadable(false);
                removeMoreFooter();
                if (hasBirthday) {
                    refreshEndFooter();
                }
            }
            refreshList();

        } else {
            onEmpty(requestType);
        }
    }

    /**
     * 给日志模型分配上本地的key，同时标记状态为2
     *
     * @param models
     */
    private void assignLocalKeys(List<BabyTimeModel> models) {

        // Every server row gets state 2 and a key equal to the current time in milliseconds plus
        // its numeric id; an id of "15" at time T gives T + 15. A non-numeric id makes
        // Long.parseLong throw.
        for (BabyTimeModel bt : models) {
            bt.setState(2);
            bt.setKey(System.currentTimeMillis() + Long.parseLong(bt.getId()));
        }
    }

    /**
     * 填充列表数据
     */
    protected abstract void fillList(List<BabyTimeModel> models);

    @Override
    public void onFail(int requestType, RestfulResultCallback.ErrorType errorType, int errorCode, String msg) {
        loading = false;
        recyclerView.setLoading(false);
        // The error text goes into the paging footer, whose retry calls onRetry and so reloads
        // currentPage.
        showHeaderError(ResourceUtils.getString2(this, R.string.net_error_retry));
    }

    @Override
    public void onEmpty(int requestType) {
        loading = false;
        recyclerView.setLoading(false);
        // An empty reply on any page shows the empty text when no birthday is set; with a birthday
        // it ends the list with the birthday footer instead.
        if (!hasBirthday) {
            setHeaderEmptyText(getEmptyText());
        } else {
            removeMoreFooter();
            refreshEndFooter();
        }
    }

    @Override
    public void onRetry() {
        onLoad();
    }


    protected void setRecordVisibility(int visibility) {
        recordView.setVisibility(visibility);
    }

    protected void setUserIconClickable(boolean clickable) {
        userIconView.setClickable(clickable);
    }

    protected void setZoomClickable(boolean clickable) {
        zoomImageView.setClickable(clickable);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView.getPullRootView();
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL:
                    // The detail screen returns the changed row in the "model" extra, and rows are
                    // matched by key, not by position.
                    int type = data.getIntExtra(EXTRA_TYPE, 0);
                    BabyTimeModel model = (BabyTimeModel) data.getSerializableExtra("model");
                    if (model != null) {
                        switch (type) {
                            case TYPE_DELETE:
                                // The loop breaks right after removing, so the for-each iterator
                                // is not advanced over the changed list.
                                for (BabyTimeModel originModel : babyTimes) {
                                    if (originModel.getKey().equals(model.getKey())) {
                                        babyTimes.remove(originModel);
                                        break;
                                    }
                                }
                                break;
                            case TYPE_LOAD:
                                for (int i = 0; i < babyTimes.size(); i++) {
                                    BabyTimeModel originModel = babyTimes.get(i);
                                    // Rows without a key, or a returned model without one, are
                                    // skipped; the first key match is replaced in place.
                                    if (originModel.getKey() != null && model.getKey() != null)
                                        if (originModel.getKey().equals(model.getKey())) {
                                            babyTimes.set(i, model);
                                            break;
                                        }
                                }
                                break;
                        }
                        refreshList();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        openDetail(babyTimes.get(pos), 0);
    }

    private void openDetail(BabyTimeModel model, int pos) {
        // needShowMore is true only when the signed-in user id stored in preferences equals the
        // viewed profile's id.
        String userId = AppPreferences.getString(this, "userId", "");
        boolean needShowMore = userId.equals(this.userId);
        Intent intent = new Intent(this, BabyTimeDetailActivity.class);
        intent.putExtra("titleNeedShowMore", needShowMore);
        intent.putExtra("model", model);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onDetailClick(BabyTimeModel model, int pos) {
        openDetail(model, pos);
    }
}

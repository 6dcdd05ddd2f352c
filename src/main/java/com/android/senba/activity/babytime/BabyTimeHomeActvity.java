/*
 * Shows the logged-in user's baby records as a paged timeline in a pull-to-zoom list, with a
 * themed header, a loading, empty or error header view, and an optional birthday footer. On
 * resume, if a load is due, cached rows and locally failed posts are read from the database and
 * then page 1 is requested. onSuccess appends server rows, rewrites the database on page 1, and
 * enables footer paging while pages remain. mList backs the adapter and every change is pushed
 * through updateAdapter; edits from other screens arrive through onActivityResult,
 * BabyTimeNotifier and the logout observer.
 */
package com.android.senba.activity.babytime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.util.LogUtils;
import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.UserCenterActivity;
import com.android.senba.adapter.babytime.BabyTimeListAdapter;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.model.BabyTimeImageModel;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BabyTimeListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.BabyTimeNotifier;
import com.android.senba.util.ImageUtils;
import com.android.senba.utils.LoginOrLoginoutUtils;
import com.android.senba.util.NetworkUtils;
import com.android.senba.utils.Prefs;
import com.android.senba.util.ResourceUtils;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senba.utils.UserLoginOutObserver;
import com.android.senba.view.LoadingAnimImageView;
import com.android.senba.view.PullToZoomListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own scroll, click, footer-refresh, notifier and logout listener, so it registers
 * itself in initContent and must unregister in recycle.
 */
public class BabyTimeHomeActvity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToZoomListView.RefreshingListener,
        BabyTimeNotifier.BabyTimeListener,
        UserLoginOutObserver.UserLoginOutListener {

    private PullToZoomListView mListView;

    private View mHeaderView;

    private View mFooterView;

    private ImageView mHeadImageView;

    private TextView mUserName;

    private TextView mUserMood;

    private ImageView mUserPhotoImageView;

    private ImageView mTimeBgImageView;

    private BabyTimeListAdapter mAdapter;

    private View mLoadingView;

    private LoadingAnimImageView mLoadingAnimImageView;

    private TextView mLoadingTextView;

    private ImageView mTitleBackground;

    /**
     * Page to request next; after a successful page with more to come it is advanced, so
     * onFooterRefreshing asks for the following page.
     */
    private int mCurrentPage = 1;

    /**
     * Page count reported by the last successful response; paging stops once mCurrentPage reaches
     * it.
     */
    private int mTotalPage = 1;

    /**
     * Backing list shared with the adapter; a LinkedList so new and failed records can be pushed
     * to the front with addFirst.
     */
    private LinkedList<BabyTimeModel> mList = new LinkedList<BabyTimeModel>();

    private UserInfoModel mUserInfoModel;

    /**
     * Drawable resource id of the chosen theme, read from the babyTimeTheme preference; zero skips
     * the header image update.
     */
    private int mThemeBitmpId = 0;

    /**
     * Set by updateFooterView only when the stored birthday has exactly 8 characters; decides
     * whether the birthday footer is shown after the last page or when there are no rows.
     */
    private boolean mIsNeedAddFooter = false;

    /**
     * Intent extra key and its two values, read back from the detail screen in onActivityResult.
     */
    public static final String TYPE = "type";

    public static final int TYPE_EDIT = 0x01;

    public static final int TYPE_DELETE = 0x02;

    /**
     * Request codes that onActivityResult switches on.
     */
    private static final int CODE_CHANGE_THEME = 0x65;

    private static final int CODE_RECORD_TIME = 0x66;

    public static final int CODE_DETAIL = 0x67;

    private TextView mUserUnlogin;

    /**
     * Records the database reports as failed to publish; they are put back at the top of mList
     * whenever page 1 replaces the list.
     */
    private List<BabyTimeModel> mPublishFailList = new ArrayList<BabyTimeModel>();

    /**
     * True until a load starts; initDatas clears it so later resumes don't request again, and
     * onUserLoginOut sets it again.
     */
    private boolean mIsNeedRequestData = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_babytime;
    }

    @Override
    protected void initContent() {
        // Both registrations are undone in recycle.
        BabyTimeNotifier.getInstance().addListener(this);
        UserLoginOutObserver.newInstance().addObserver(this);
        // The theme id must be read before initBaseView, because initBackground and
        // updateThemeBackground decode that resource.
        getThemeBimapId();
        initTitleView();
        initBaseView();
    }

    private void getThemeBimapId() {
        mThemeBitmpId = Prefs.getInteger(this, "babyTimeTheme",
                R.drawable.baby_time_default1);
    }

    private void initTitleView() {
        mTitleBackground = (ImageView) findViewById(R.id.iv_title_bg);
    }

    private void initBaseView() {
        // Order matters: the header must be inflated before initListView looks up mHeadImageView
        // and adds the header to the list.
        initHeaderView();
        initLoadingView();
        initFooterView();
        initListView();
        initBackground();

        updateThemeBackground();
    }

    private void initListView() {
        mListView = (PullToZoomListView) findViewById(R.id.lv_babytime);
        mHeadImageView = (ImageView) mHeaderView.findViewById(R.id.imageView1);
        mListView.addHeaderView(mHeaderView, mHeadImageView);
        mListView.setOnScrollListener(this);
        mListView.setRefreshListener(this);
        mAdapter = new BabyTimeListAdapter(this, this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Clears the single-image bitmap when a row is scrapped, so a reused row doesn't briefly
        // show the old picture; every row's tag must be a ViewHolder.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                BabyTimeListAdapter.ViewHolder viewHolder =
                        (BabyTimeListAdapter.ViewHolder) view.getTag();
                viewHolder.singleImage.setImageBitmap(null);
            }
        });
    }

    private void initBackground() {
        mTimeBgImageView = (ImageView) findViewById(R.id.iv_baby_time_bg);
        // The page background is a blurred crop of the theme bitmap, taken from getItemBg.
        mTimeBgImageView.setImageBitmap(ImageUtils.blur(getItemBg()));
    }

    private void updateThemeBackground() {
        if (mThemeBitmpId != 0) {
            mHeadImageView.setImageBitmap(getResourceImage(mThemeBitmpId));
        }
    }

    private void initHeaderView() {
        mHeaderView = getLayoutInflater().inflate(R.layout.view_baby_time_header, null);
        mUserName = (TextView) mHeaderView.findViewById(R.id.tv_user_name);
        mUserMood = (TextView) mHeaderView.findViewById(R.id.tv_user_mood);
        mUserPhotoImageView = (ImageView) mHeaderView.findViewById(R.id.iv_user_icon);
        mUserUnlogin = (TextView) mHeaderView.findViewById(R.id.tv_user_unlogin);
    }

    private void initFooterView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_baby_time_footer, null);
    }

    private void initLoadingView() {
        mLoadingView = getLayoutInflater().inflate(R.layout.view_baby_time_home_footer, null);
        mLoadingAnimImageView = (LoadingAnimImageView) mLoadingView
                .findViewById(R.id.view_loadinganim);
        mLoadingTextView = (TextView) mLoadingView.findViewById(R.id.tv_loading);
    }

    private void updateFooterView() {
        String birthDay = Prefs.getString(this, "babyBirthday", "");
        TextView birthDayTextView = (TextView) mFooterView.findViewById(R.id.tv_baby_month);
        TextView babyNickNameTextView = (TextView) mFooterView
                .findViewById(R.id.tv_baby_time_content);
        // The birthday is split into a 4-, 2- and 2-character part; for example 20150312 becomes
        // 2015, 03 and 12 in the formatted string.
        if (!TextUtils.isEmpty(birthDay) && 8 == birthDay.length()) {
            mIsNeedAddFooter = true;
            birthDayTextView.setText(getResources().getString(R.string.baby_birthday,
                    birthDay.subSequence(0, 4), birthDay.subSequence(4, 6),
                    birthDay.subSequence(6, 8)));
        } else {
            mIsNeedAddFooter = false;
        }
        String babyNickName = Prefs.getString(this, "babyNickname", "");
        if (TextUtils.isEmpty(babyNickName)) {
            // Falls back to a fixed default nickname when none is stored.
            babyNickName = "宝宝";
        }
        babyNickNameTextView.setText(getResources().getString(R.string.baby_birthday_tip,
                babyNickName));
    }

    private void updateUserInfo() {
        mUserInfoModel = Prefs.getUserInfoModel(this);
        // The logged-in header needs both the login flag and a stored user model; otherwise the
        // not-logged-in branch runs.
        if (UserInfoModel.isLogin(this) && mUserInfoModel != null) {
            if (TextUtils.isEmpty(mUserInfoModel.getAvatar())) {
                mUserPhotoImageView.setImageResource(R.drawable.user_center_default_icon);
            } else {
                loadImage(mUserInfoModel.getAvatar(), mUserPhotoImageView,
                        R.drawable.user_center_default_icon);
            }

            if (!TextUtils.isEmpty(mUserInfoModel.getNickname())) {
                mUserName.setText(mUserInfoModel.getNickname());

            } else {
                mUserName.setText(R.string.edit_user_info_default_null);
            }
            if (!TextUtils.isEmpty(mUserInfoModel.getSignature())) {
                mUserMood.setText(mUserInfoModel.getSignature());
            } else {
                mUserMood.setText(ResourceUtils.getString2(this,
                        R.string.user_center_default_mood));
            }
            mUserUnlogin.setVisibility(View.GONE);
            mUserName.setVisibility(View.VISIBLE);
            mUserMood.setVisibility(View.VISIBLE);
        } else {
            mUserUnlogin.setVisibility(View.VISIBLE);
            mUserName.setVisibility(View.INVISIBLE);
            mUserMood.setVisibility(View.INVISIBLE);
            mUserPhotoImageView.setImageResource(R.drawable.user_center_default_icon);
            // When logged out, the loading footer stays but footer refreshing is switched off, so
            // no paging can start.
            mListView.addLoadingMoreFooterView();
            mListView.needToRefreshOnFooter(false);
        }
    }

    private void initDatas(int currentPage) {
        // Cleared before the request is sent, so a resume while it is in flight doesn't start a
        // second load.
        mIsNeedRequestData = false;
        createApiInterface(BabyTimeRestful.class).babyTimeList(currentPage,
                ((SenBaApplication) getApplication()).buildCommonParams(this),
                new BaseCallback<BabyTimeListResultData>(this));
    }

    /**
     * Crops at most 300 px of width from the left edge and the bottom 400 rows. A 720x1280 bitmap
     * gives x 0–300 and y 880–1280; a 200x300 bitmap is returned whole at 200x300.
     */
    private Bitmap getItemBg() {
        Bitmap bitmap = getResourceImage(mThemeBitmpId);
        int width = 300;
        if (bitmap.getWidth() < 300) {
            width = bitmap.getWidth();
        }
        bitmap = bitmap.getHeight() >= 400 ? Bitmap.createBitmap(bitmap, 0,
                bitmap.getHeight() - 400, width, 400) : Bitmap.createBitmap(bitmap, 0, 0, width,
                bitmap.getHeight());
        return bitmap;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // The title background appears once the list has scrolled past its first item, that is,
        // once the header is out of view.
        if (firstVisibleItem > 0) {
            mTitleBackground.setVisibility(View.VISIBLE);
        } else {
            mTitleBackground.setVisibility(View.GONE);
        }
    }

    public void onBack(View v) {
        onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateFooterView();

        // A logged-out user gets the not-logged-in text instead of any load.
        if (UserInfoModel.isLogin(this)) {
            if (mIsNeedRequestData) {
                showLoadingView();
                getDataFromDB();
                initDatas(mCurrentPage);
            }
        } else {
            showEmptyView(
                    ResourceUtils.getString2(this, R.string.baby_time_not_login),
                    -1);
        }
        // Runs on every resume, so the header reflects logins and logouts made on other screens.
        updateUserInfo();
    }

    @Override
    protected void showLoadingView() {
        // Removing before adding keeps the loading header from appearing twice.
        mListView.removeHeaderView(mLoadingView);
        mListView.addHeaderView(mLoadingView);
        mLoadingAnimImageView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int id, BaseRestfulResultData baseResultData) {

        hideLoadingView();
        List<BabyTimeModel> models = new ArrayList<BabyTimeModel>();
        BabyTimeListResultData resultData = (BabyTimeListResultData) baseResultData;
        models = (List<BabyTimeModel>) resultData.getBadyTimeList();

        // A null or empty page is handled as empty through onEmpty(1).
        if (null != models && models.size() > 0) {
            mListView.removeHeaderView(mLoadingView);
            mCurrentPage = resultData.getCurrentPage();
            mTotalPage = resultData.getPageCount();
            // Page 1 replaces the list: cached rows from getDataFromDB are dropped and failed
            // posts are re-added first, so they stay above the server rows.
            if (mCurrentPage == 1 && null != mList && mList.size() > 0) {
                mList.clear();
                if (null != mPublishFailList && mPublishFailList.size() > 0) {
                    mList.addAll(mPublishFailList);
                }
            }
           
            for (BabyTimeModel m : models) {
                // Rows from the server are marked with state 2, the same value
                // onBabyTimeChanged uses to copy a server id.
                m.setState(2);
                // The key is the current time in ms plus the numeric id; for example 1000000 plus
                // id "42" gives 1000042. getId must parse as a long, or parseLong throws. Keys are
                // how onActivityResult and onBabyTimeChanged find rows.
                m.setKey((System.currentTimeMillis()+Long.parseLong(m.getId())));
            }
            
            mList.addAll(models);
            
            // Only page 1 is persisted, so the cache holds the failed posts plus the first page.
            if (mCurrentPage == 1) {
                insertIntoDb(mList);
            }
            // With pages left, footer paging is enabled and the page is advanced; page 1 of 3
            // leaves mCurrentPage at 2 for the next footer refresh.
            if (mCurrentPage < mTotalPage) {
                mListView.addLoadingMoreFooterView();
                mListView.footerRefreshingCompleted();
                mListView.needToRefreshOnFooter(true);
                mCurrentPage++;
            } else {
                mListView.addLoadingMoreFooterView();
                mListView.needToRefreshOnFooter(false);
                // On the last page the birthday footer is removed before it is optionally
                // re-added, so it never appears twice.
                mListView.removeFooterView(mFooterView);
                if (mIsNeedAddFooter) {
                    mListView.addOtherFooterView(mFooterView);
                }
            }
            updateAdapter();
        } else {
            onEmpty(1);
        }
    }

    private void insertIntoDb(final List<BabyTimeModel> list) {
        // The database is written on a background thread so the UI thread is not blocked. A copy
        // of the list is written, so later changes on the UI thread do not affect the insert.
        final List<BabyTimeModel> copy = new ArrayList<BabyTimeModel>(list);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // deleteAll runs before insertList, so the table holds only this snapshot.
                getDaoHelper(BabyTimeModelDaoHelper.class).deleteAll();
                getDaoHelper(BabyTimeModelDaoHelper.class).insertList(copy);
            }
        }).start();

    }

    @Override
    public void onFail(int id, RestfulResultCallback.ErrorType errorType, int errorCode,
            String errorMsg) {
        // A failure while paging only marks the footer. A page-1 failure shows the retry view only
        // when nothing is listed; otherwise the cached rows stay.
        if (mCurrentPage > 1) {
            mListView.footerRefreshError();
        } else {
            if (null == mList || mList.size() == 0) {
                showErrorView("", -1);
                mListView.removeFooterView(mFooterView);
            } else {
                hideLoadingView();
            }
        }
    }

    @Override
    protected void showErrorView(String error, int emptyDrawableResorceId) {
        mListView.removeHeaderView(mLoadingView);
        // Re-added as a non-selectable header so taps on the retry view aren't treated as list
        // items.
        mListView.addHeaderView(mLoadingView, null, false);
        mLoadingAnimImageView.stopAnim();
        mLoadingAnimImageView.setImageResource(R.drawable.wait_view_retry);
        String s = "";
        // The message depends on whether the network is unavailable or the request failed some
        // other way.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            s = getResources().getString(R.string.net_error_retry);
        } else {
            s = getResources().getString(R.string.ptrl_refresh_fail);
        }
        mLoadingTextView.setText(s);
    }

    @Override
    public void onEmpty(int id) {
        // Without a birthday footer the empty tip is shown; with one, the footer alone stands in
        // for the rows.
        if (!mIsNeedAddFooter) {
            showEmptyView(
                    ResourceUtils.getString2(this, R.string.baby_time_empty),
                    -1);
            mListView.removeFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
            mListView.addOtherFooterView(mFooterView);
        }
    }

    @Override
    protected void showEmptyView(String emptyTip, int emptyDrawableResorceId) {
        // Uses the same non-selectable header as the error view, but hides the animation and shows
        // only the tip text.
        mListView.removeHeaderView(mLoadingView);
        mListView.addHeaderView(mLoadingView, null, false);
        mLoadingAnimImageView.setVisibility(View.INVISIBLE);
        mLoadingTextView.setText(emptyTip);
        mListView.removeFooterView(mFooterView);
    }

    private void updateAdapter() {
        // The adapter is handed mList again before the notify, so it draws the current contents.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void hideLoadingView() {
        mListView.removeHeaderView(mLoadingView);
    }

    @Override
    public void onFooterRefreshing() {
        initDatas(mCurrentPage);
    }

    @Override
    public void recycle() {
        // Frees the list and the header and background bitmaps, drops view references, and removes
        // both listeners added in initContent.
        if (null != mList) {
            mList.clear();
        }
        SenBaImageLoader.getInstance(getApplicationContext()).recycleImageViewBitMap(
                mTimeBgImageView);
        SenBaImageLoader.getInstance(getApplicationContext()).recycleImageViewBitMap(
                mHeadImageView);
        mTimeBgImageView = null;
        mHeaderView = null;
        mUserPhotoImageView = null;
        BabyTimeNotifier.getInstance().removeListener(this);
        UserLoginOutObserver.newInstance().removeObserver(this);
    }

    public void recordNewBabyTime(View v) {
        // A logged-out user is sent to login first, with AddBabyTimeActivity as the screen to open
        // next.
        if (!UserInfoModel.isLogin(this)) {
            LoginOrLoginoutUtils.gotoLogin(this, AddBabyTimeActivity.class, true, null);
        } else {
            Intent intent = new Intent(this, AddBabyTimeActivity.class);
            startActivityForResult(intent, CODE_RECORD_TIME);
        }
    }

    public void changeBackground(View v) {
        Intent intent = new Intent(this, ChangeBabytimeThemeActivity.class);
        startActivityForResult(intent, CODE_CHANGE_THEME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; the record and detail cases expect a non-null Intent
        // carrying a "model" extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_CHANGE_THEME:
                    // A theme change re-reads the id, re-blurs the background and resets the
                    // header image.
                    getThemeBimapId();
                    initBackground();
                    updateThemeBackground();
                    break;
                case CODE_RECORD_TIME:
                    mListView.removeHeaderView(mLoadingView);
                    BabyTimeModel addModel = (BabyTimeModel) data
                            .getSerializableExtra("model");
                    if(null!=addModel){
                        // A newly recorded entry goes to the top of the list.
                        mList.addFirst(addModel);
                    }
                    updateAdapter();
                    break;
                case CODE_DETAIL:
                    // The type defaults to TYPE_EDIT when the extra is missing.
                    int type = data.getIntExtra(BabyTimeHomeActvity.TYPE,
                            BabyTimeHomeActvity.TYPE_EDIT);
                    BabyTimeModel m = (BabyTimeModel) data
                            .getSerializableExtra("model");
                    if (null != m) {
                        if (type == BabyTimeHomeActvity.TYPE_DELETE) {
                            for (BabyTimeModel model : mList) {
                                // Deletion matches rows by key; the break right after remove stops
                                // the for-each before it touches the modified list.
                                if (model.getKey().equals(m.getKey())) {
                                    mList.remove(model);
                                    break;
                                }
                            }
                        } else if (type == BabyTimeHomeActvity.TYPE_EDIT) {
                            // An edit replaces the element at the same index, so the row keeps its
                            // position.
                            for (int i = 0; i < mList.size(); i++) {
                                BabyTimeModel model = mList.get(i);
                                if (model.getKey().equals(m.getKey())) {
                                    mList.set(i, m);
                                    break;
                                }
                            }
                        }
                        updateAdapter();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void reloadData() {
        // Restarts from page 1, and onSuccess then replaces the list rather than appending.
        mCurrentPage = 1;
        initDatas(mCurrentPage);
    }

    public void enterUsercenter(View v) {
        UserCenterActivity.gotoUserCenterActivity(this);
    }

    @Override
    public void onBabyTimeChanged(BabyTimeModel model) {
        // Finds the row with the same key and copies the incoming state onto it. State 3 with a
        // server id strips images without ids from the incoming model's own image list. State 2
        // copies the id onto the row and gives the incoming model the row's images. State 1 drops
        // the row from both lists.
        for (BabyTimeModel m : mList) {
            if (m.getKey().equals(model.getKey())) {
                m.setState(model.getState());
                // states 3, 2 and 1 end the search; any other state keeps scanning
                if (model.getState() == 3) {

                    if (!TextUtils.isEmpty(model.getId())) {
                        List<BabyTimeImageModel> images = model.getImages();
                        Iterator<BabyTimeImageModel> iterator = images.iterator();
                        while (iterator.hasNext()) {
                            BabyTimeImageModel babyTimeImageModel = iterator.next();
                            if (TextUtils.isEmpty(babyTimeImageModel.getId())) {
                                iterator.remove();
                            }
                        }
                    }
                    break;
                } else if (model.getState() == 2) {
                    m.setId(model.getId());
                    model.setImages(m.getImages());
                    break;
                } else if (model.getState() == 1) {
                    mList.remove(m);
                    mPublishFailList.remove(m);
                    break;
                }
            }
        }
        // The adapter is refreshed even when no row matched.
        updateAdapter();
    }

    private void getDataFromDB() {
        // Failed posts are loaded first and then all cached rows; the failed posts are then pushed
        // to the front one by one, so [A, B] ends up as B, A, followed by the cached rows.
        mPublishFailList.addAll(getDaoHelper(BabyTimeModelDaoHelper.class).getPublishFailModels());
        LogUtils.e("onCaching",   "mPublishFailList:"+mPublishFailList.size());
        mList.addAll(getDaoHelper(BabyTimeModelDaoHelper.class).getAllModels());
        LogUtils.e("onCaching",   "mList:"+mList.size());
        
        if (mPublishFailList.size() > 0) {
            for (BabyTimeModel model : mPublishFailList) {
                mList.addFirst(model);
            }
        }
        // The loading header is removed only when the cache produced rows; otherwise it stays
        // until the network result arrives.
        if (mList.size() > 0) {
         // 清除进度条
            hideLoadingView();
        }
        updateAdapter();
    }

    @Override
    public void onUserLoginOut() {
        // Resets so the next onResume loads again from page 1, and switches footer paging off
        // while logged out.
        mIsNeedRequestData = true;
        mList.clear();
        mPublishFailList.clear();
        mCurrentPage = 1;
        mListView.needToRefreshOnFooter(false);
        updateAdapter();
    }
}

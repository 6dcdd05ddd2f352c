/*
 * Shows either the users a given user follows or that user's fans, chosen by the intent extra
 * type, in a divided list with a tap-to-search header. initContent reads the extras and the
 * logged-in id, wires the views in onLoadStart, then loadData requests one page through
 * FansClubUsersRestful. onSuccess copies the result into users and the adapter, which must keep
 * the same order because item clicks and follow updates index both alike. Follow changes arrive
 * from the adapter's FansFollowHelper and from CodeMessageHolder events on EventBus, registered in
 * initContent and unregistered in onDestroy. A non-empty search opens
 * UserFansOrUserFollowSearchResultActivity with the loaded list.
 */
package com.android.senba.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.list.UserInfoAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.event.CodeMessageHolder;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.util.KeyboardUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.restful.FansClubUsersRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansOrFollowsResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senbalib.util.InputMethodUtils;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 关注列表
 * 粉丝列表
 */
public class UserFansOrUserFollowsActivity extends BaseActivity implements View.OnClickListener, FansFollowHelper.FollowCallback, RecyclerArrayAdapter.OnItemClickListener {


    /**
     * Intent key for the list kind; start writes it and initContent reads it, falling back to
     * TYPE_FOLLOWS when it is absent.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * 关注列表
     */
    public static final int TYPE_FOLLOWS = 1;
    /**
     * 粉丝列表
     */
    public static final int TYPE_FANS = 2;


    /**
     * Holds TYPE_FOLLOWS or TYPE_FANS; any other value behaves as the fans list, because every
     * branch in this class tests only for TYPE_FOLLOWS.
     */
    private int type = TYPE_FOLLOWS;
    /**
     * 粉丝或者关注的用户列表
     */
    private ArrayList<UserInfoResultData> users = new ArrayList<>();

    private CustomRecyclerView recyclerView;
    /**
     * Both are created in onLoadStart; the adapter gets a FansFollowHelper that calls back into
     * this activity's onFollowChanged and onFollowFailed.
     */
    private UserInfoAdapter adapter;
    /**
     * 点击了搜索输入框，会出现蒙板
     */
    private RelativeLayout layoutCover;

    /**
     * 顶部View
     */
    private LinearLayout layoutHeader;

    /**
     * 当前页面关注或者粉丝对应的用户id
     */
    private String userId;

    /**
     * 当前登录的用户的id
     */
    private String currentUserId = "";

    /**
     * 搜索框
     */
    private EditText etSearch;

    /**
     * 点击搜索后取消按钮
     */
    private TextView tvCancel;
    /**
     * 搜索提示
     */
    private TextView tvSearchTip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfansormyfollow;
    }

    @Override
    protected void initContent() {
        // Registered before loading so CodeMessageHolder events reach onEventMainThread for the
        // life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FOLLOWS);
        // The "userID" extra names whose list is shown; it has no default, so the caller must
        // supply it, since loadData and onFollowChanged use it directly.
        userId = getIntent().getStringExtra("userID");
        // Logged-in id, empty when none is stored; comparing it with userId decides whether this
        // is the viewer's own list, which changes the empty messages and the follow handling.
        currentUserId = AppPreferences.getString(this, "userId", "");
        //设置标题
        if (type == UserFansOrUserFollowsActivity.TYPE_FOLLOWS) {
            setTitle(ResourceUtils.getString2(this, R.string.user_follow_title), true, false);
        } else {
            setTitle(ResourceUtils.getString2(this, R.string.user_fans_title), true, false);
        }

        // Views and adapter must exist before loadData, because the load callbacks fill the
        // adapter and may show the empty view.
        onLoadStart();
        loadData();
    }

    private void onLoadStart() {
        //搜索提示
        tvSearchTip = (TextView) findViewById(R.id.tv_srarch_tip);
        if (type == UserFansOrUserFollowsActivity.TYPE_FOLLOWS) {
            tvSearchTip.setText(ResourceUtils.getString2(this, R.string.user_fans_tip_follow));
        } else {
            tvSearchTip.setText(ResourceUtils.getString2(this, R.string.user_fans_tip_fans));
        }
        //搜索框
        etSearch = (EditText) findViewById(R.id.et_user_search);
        //搜索蒙板
        layoutCover = (RelativeLayout) findViewById(R.id.layou_conver);
        //取消按钮
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        //顶部View
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        //设置点击事件
        tvSearchTip.setOnClickListener(this);
        //取消搜索点击
        tvCancel.setOnClickListener(this);
        //搜索蒙板
        layoutCover.setOnClickListener(this);
        //初始化列表列表
        recyclerView = (CustomRecyclerView) findViewById(R.id.lv_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider inset of 16 dp converted to pixels, e.g. density 2.0 gives 32 px on each side.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        RecyclerDividers.addVerticalDividerWithPadding(recyclerView, R.color.divider, 1, margin, margin, true);
        //设置adapter
        adapter = new UserInfoAdapter(this, new FansFollowHelper(this, this));
        // Row taps go to onItemClick with the adapter position.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        //搜索框输入文字改变监听
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button label follows the field: empty text shows the cancel label, any text
                // shows the confirm label, matching the tv_cancel branch in onClick, which
                // searches only when text is present.
                if (TextUtils.isEmpty(s.toString())) {
                    tvCancel.setText(R.string.cancel);
                } else {
                    tvCancel.setText(R.string.change_theme_sure);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示搜索蒙板和输入框被点击
            case R.id.tv_srarch_tip:
                showSearch();
                break;
            //搜索结果取消按钮被点击
            case R.id.tv_cancel:
                // With text, hides the keyboard and opens the search result screen with the query,
                // the whole loaded users list, the type and userId, so the search works on the
                // list already loaded; with no text it only leaves search mode.
                if (!TextUtils.isEmpty(etSearch.getEditableText().toString())) {
                    //隐藏键盘
                    InputMethodUtils.hideSoftInput(etSearch);
                    Intent intent = new Intent(this, UserFansOrUserFollowSearchResultActivity.class);
                    intent.putExtra("key", etSearch.getEditableText().toString());
                    intent.putExtra("list", users);
                    intent.putExtra("type", type);
                    intent.putExtra("userID", userId);
                    startActivity(intent);
                } else {
                    onNextClick2();
                }
                break;
            //蒙板被点击
            case R.id.layou_conver:
                onNextClick2();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        //当蒙板在显示时，按返回应该是取消搜索状态的
        if (layoutCover.getVisibility() == View.VISIBLE) {
            onNextClick2();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 取消输入状态
     */
    private void onNextClick2() {
        //隐藏键盘
        InputMethodUtils.hideSoftInput(etSearch);
        //设置蒙板不可见
        layoutCover.setVisibility(View.GONE);
        // Reverses showSearch view by view: header back to white, title bar shown, field and
        // cancel button hidden, tip shown again.
        layoutHeader.setBackgroundResource(R.drawable.white);
        //titleBar可见
        titleBarLayout.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        etSearch.setVisibility(View.GONE);
        tvSearchTip.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索框
     */
    private void showSearch() {
        //显示输入搜索框
        layoutHeader.setBackgroundResource(R.drawable.home_top_bg);
        // The cover and the input take over the header while the title bar and tip are hidden,
        // then the keyboard is raised on the field.
        layoutCover.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        etSearch.setVisibility(View.VISIBLE);
        tvSearchTip.setVisibility(View.GONE);
        showKeyboard();
    }


    /**
     * 根据TYPE加载数据
     */
    private void loadData() {
        //显示正在加载的View
        showLoadingView();
        // Requests page 1 with page size 500 and no later page, so one response fills the list;
        // the callback job id is TYPE_FOLLOWS or TYPE_FANS, though onSuccess does not read it.
        if (type == TYPE_FOLLOWS) {
            createApi(FansClubUsersRestful.class).userFollowsList(userId,
                    1, 500, getRequestParams(), new BaseCallback<FansOrFollowsResultData>(TYPE_FOLLOWS, this));
        } else {
            createApi(FansClubUsersRestful.class).userFansList(userId, 1, 500, getRequestParams(), new BaseCallback<FansOrFollowsResultData>(TYPE_FANS, this));
        }
    }

    @Override
    public void onLoadingRetry() {
        //重新加载数据
        loadData();
    }


    @Override
    public void onSuccess(int id, BaseRestfulResultData resultData) {
        //加载成功后显示列表
        showContent();
        // The cast relies on both requests using BaseCallback typed as FansOrFollowsResultData.
        FansOrFollowsResultData resultList = (FansOrFollowsResultData) resultData;
        // Appends the result to users, then rebuilds the adapter from users, so both hold the same
        // items in the same order.
        users.addAll(resultList.getUsers());
        //刷新adapter数据
        adapter.clear();
        adapter.addAll(users);
        //数据为空时，显示空视图
        if (users.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onFail(int id, RestfulResultCallback.ErrorType errorType, int code, String message) {
        // Failure handling is left entirely to BaseActivity.
        super.onFail(id, errorType, code, message);
    }


    @Override
    public void onEmpty(int currentJobId) {
        // Called when the request reports no data; shows the same message as an empty list.
        showEmptyView();
    }


    @Override
    public void onFollowChanged(int isFollow, String targetUserId) {
        // Finds the entry whose id equals targetUserId. On the viewer's own follow list that entry
        // is removed from users and the adapter; on any other list only its isMyFollow flag is set
        // in both, and row i is redrawn, which relies on users and the adapter sharing indexes.
        for (int i = 0; i < users.size(); i++) {
            UserInfoResultData userInfoResultData = users.get(i);
            if (userInfoResultData.getUserId().equals(targetUserId)) {
                // 如果是当前登录用户自己的关注列表，直接移除该用户
                if (type == UserFansOrUserFollowsActivity.TYPE_FOLLOWS && userId.equals(currentUserId)) {
                    users.remove(userInfoResultData);
                    adapter.remove(userInfoResultData);
                } else {
                    userInfoResultData.setIsMyFollow(isFollow);
                    // 更新adapter
                    UserInfoResultData data = adapter.getItem(i);
                    data.setIsMyFollow(isFollow);
                    adapter.notifyItemChanged(i);
                }
            }
        }
        // Removing the last followed user leaves an empty list, so the empty message appears.
        if (users.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // Picks one of four messages: own or other user, crossed with follows or fans. Example:
        // viewing someone else's fans, where currentUserId differs from userId, shows
        // user_fans_other_empty.
        if (type == TYPE_FOLLOWS) {
            showLoadingError(ResourceUtils.getString2(this, currentUserId.equals(userId) ? R.string.user_follow_empty : R.string.user_follow_other_empty), -1);
        } else {
            showLoadingError(ResourceUtils.getString2(this, currentUserId.equals(userId) ? R.string.user_fans_empty : R.string.user_fans_other_empty), -1);
        }
    }

    /**
     * A failed follow request leaves the list as it is.
     */
    @Override
    public void onFollowFailed(int isFollow, String targetUserId) {

    }

    /**
     * Opens this screen for userId with type TYPE_FOLLOWS or TYPE_FANS, writing the same keys
     * initContent reads.
     */
    public static void start(Context context, String userId, int type) {
        Intent intent = new Intent(context, UserFansOrUserFollowsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra("userID", userId);
        context.startActivity(intent);
    }

    /**
     * 显示键盘,设置编辑框获取焦点
     */
    private void showKeyboard() {
        // requestFocus needs a focusable view, so focusability is switched on first, then the soft
        // keyboard is shown for the field.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        KeyboardUtils.showSoftInput(this, etSearch);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers CodeMessageHolder on the main thread; its message is treated as a user id
     * and handled as a follow, with isFollow 1.
     */
    public void onEventMainThread(CodeMessageHolder holder) {
        onFollowChanged(1, holder.getMessage());
    }

    @Override
    public void onItemClick(int position) {
        // position indexes users, which matches the adapter order set in onSuccess. A row with no
        // id, or the viewer's own row, opens nothing; any other opens FansInfoActivity for that
        // user. Here the stored id defaults to "0", unlike currentUserId.
        UserInfoResultData userInfoResultData = users.get(position);
        if (!TextUtils.isEmpty(userInfoResultData.getUserId())&& !userInfoResultData.getUserId().equals(AppPreferences.getString(this, "userId","0"))) {
            Intent intent = new Intent(this, FansInfoActivity.class);
            intent.putExtra("userID", userInfoResultData.getUserId());
            startActivity(intent);
        }
    }
}

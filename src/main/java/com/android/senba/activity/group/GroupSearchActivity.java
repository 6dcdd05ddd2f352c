/*
 * Runs a two-mode search screen that queries either threads (type 11) or users (type 12) through
 * GroupSearchRestful, with one text field, one history list and one result list shared by both
 * modes. Each mode keeps its own keyword, history list, page counter, remembered history
 * visibility and result adapter, and switchSearchType swaps which set the views show. A search
 * starts from the search button or a history tap, resets the page to 1, and goes through
 * onLoadingRetry into search. Paged results come back through onSuccess, onFail or onEmpty, which
 * fill, pause or stop the active adapter. Histories load from AppPreferences in initContent and
 * are saved back in onStop.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.senba.R;
import com.android.senba.adapter.search.listener.SearchHistoryHolder;
import com.android.senba.adapter3.GroupEntryAdapter;
import com.android.senba.adapter3.ThreadModelAdapter;
import com.android.senba.adapter3.UserInfoAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.GroupSearchRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.SearchThreadResultData;
import com.android.senba.restful.resultdata.SearchUserResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.util.KeyboardUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapLinearLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        SearchHistoryHolder.OnDeleteListener, FansFollowHelper.FollowCallback, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Mode values; searchType holds one of these two, and every per-mode branch below checks them
     * with if/else-if, so any other value makes those methods do nothing.
     */
    private static final int TYPE_THREAD = 11;
    private static final int TYPE_USER = 12;

    // 请求标识
    private static final int REQUEST_SEARCH_USER = 112;
    /**
     * Request codes passed to BaseCallback and switched on in onSuccess to tell which result type
     * arrived.
     */
    private static final int REQUEST_SEARCH_THREAD = 113;

    private ImageButton btnBack;
    private ImageButton btnSearch;
    private ImageButton btnThread;
    private ImageButton btnUser;

    private CustomRecyclerView resultList;
    private CustomRecyclerView historyList;
    private EditText etKey;

    private int searchType; // 搜索类型, 11为动态, 12为用户

    private GroupEntryAdapter historyAdapter; // 历史记录Adapter
    private RecyclerArrayAdapter.ItemView clearFooter; // 清空按钮
    /**
     * Remembered history visibility per mode, written by updateHistoryVisibility and restored by
     * switchSearchType when the user returns to that mode.
     */
    private int threadHistoryVisibility, userHistoryVisibility;
    private List<String> threadHistory, userHistory; // 各类型搜索历史
    /**
     * Last submitted keyword per mode; the retry, refresh and load-more paths all search with this
     * value, not with the current text in etKey.
     */
    private String threadKeyword, userKeyword;
    private List<ThreadModel> threads; // 动态列表
    private List<UserInfoResultData> users; // 用户列表
    private ThreadModelAdapter threadAdapter; // Adapter
    private UserInfoAdapter userAdapter; // Adapter

    /**
     * Next page to request per mode; reset to 1 for a fresh search and advanced in onSuccess only
     * when more pages remain.
     */
    private int threadPage = 1, userPage = 1; // 用于加载更多的分页
    /**
     * Set false when page 1 arrives and true once the last page is reached.
     */
    private boolean threadNoMore = true, userNoMore = true; // 加载更多标志

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_search;
    }

    @Override
    protected void initContent() {
        btnBack = (ImageButton) findViewById(R.id.search_ib_back);
        btnThread = (ImageButton) findViewById(R.id.search_ib_thread);
        btnUser = (ImageButton) findViewById(R.id.search_ib_user);
        btnSearch = (ImageButton) findViewById(R.id.search_ib_search);
        etKey = (EditText) findViewById(R.id.search_et_key);

        btnBack.setOnClickListener(this);
        btnThread.setOnClickListener(this);
        btnUser.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etKey.setOnClickListener(this);

        // 初始化结果布局
        initClearButton();
        // initClearButton must run before this call, because historyList() adds clearFooter to the
        // history adapter and the footer would otherwise still be null.
        historyList();
        initResultList();

        // 取得搜索历史
        threadHistory = AppPreferences.getThreadHistory(this);
        userHistory = AppPreferences.getUserHistory(this);

        // 初始化列表数据
        threads = new ArrayList<>();
        users = new ArrayList<>();

        // 切换搜索类型
        searchType = TYPE_THREAD;
        // Runs last because it fills the history adapter from the loaded histories and attaches a
        // result adapter, so both lists and adapters must already exist.
        switchSearchType(searchType);
    }

    /**
     * Builds the history list and its adapter; a tap on an entry copies that keyword into the
     * field and the active mode's keyword, then runs a page-1 search.
     */
    private void historyList() {
        // 历史记录列表初始化
        historyList = (CustomRecyclerView) findViewById(R.id.search_lv_history);
        historyList.setLayoutManager(new WrapLinearLayoutManager(this));
        historyAdapter = new GroupEntryAdapter(this, this);
        historyAdapter.addFooter(clearFooter);
        historyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (searchType == TYPE_THREAD) {
                    etKey.setText(threadHistory.get(position));
                    threadKeyword = threadHistory.get(position);
                } else if (searchType == TYPE_USER) {
                    etKey.setText(userHistory.get(position));
                    userKeyword = userHistory.get(position);
                }

                // onLoadingRetry resets the active mode's page to 1 before searching, so a history
                // tap always starts from the first page.
                resultList.showProgress();
                onLoadingRetry();

                //设置光标所在位置
                etKey.setSelection(etKey.getEditableText().toString().length());
                // 隐藏历史记录和键盘
                updateHistoryVisibility(View.GONE);
                // Visibility is set to GONE, so updateHistoryVisibility stores GONE for this mode,
                // and a later switch back to the mode keeps the history hidden until the field is
                // tapped.
                KeyboardUtils.hideSoftInput(GroupSearchActivity.this, etKey);
            }

        });
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Sets up the result list with one adapter per mode; both adapters report load-more to this
     * activity, and switchSearchType decides which one is attached.
     */
    private void initResultList() {
        resultList = (CustomRecyclerView) findViewById(R.id.search_lv_result);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setRefreshListener(this);
        threadAdapter = new ThreadModelAdapter(this);
        userAdapter = new UserInfoAdapter(this, new FansFollowHelper(this, this));

        // 设置加载更多
        threadAdapter.setLoadMoreListener(this);
        userAdapter.setLoadMoreListener(this);

        // 设置加载view
        threadAdapter.setupLoadViews();
        userAdapter.setupLoadViews();

        // 绑定监听器
        threadAdapter.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view reuses the page counter as it stands, so a failed
                // load-more fetches the same page again.
                search(threadKeyword);
            }
        });
        userAdapter.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(userKeyword);
            }
        });
        threadAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GroupSearchActivity.this,
                        ThreadDetailActivity.class);
                // threads mirrors the adapter contents in the same order, so the clicked position
                // indexes the same record.
                intent.putExtra("thread", (Serializable) threads.get(position));
                startActivity(intent);
            }
        });
        userAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                UserInfoResultData model = users.get(position);
                // Opens a profile only for a non-empty id that differs from the stored "userId"
                // (default "0"), so tapping the signed-in user's own entry does nothing.
                if (!TextUtils.isEmpty(model.getUserId())
                        && !model.getUserId().equals(AppPreferences.getString(GroupSearchActivity.this, "userId", "0"))) {
                    Intent intent = new Intent(GroupSearchActivity.this, FansInfoActivity.class);
                    intent.putExtra("userID", model.getUserId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the "clear history" footer button in code; it empties only the current mode's
     * history.
     */
    private void initClearButton() {
        Button btnClear = new Button(this);
        btnClear.setId(R.id.btn_search_clear);
        btnClear.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        btnClear.setTextColor(getResources().getColor(R.color.text_black));
        btnClear.setTextSize(16);
        // Converts 12 dp to pixels, e.g. density 2.0 gives 24 px of top and bottom padding.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        btnClear.setPadding(0, padding, 0, padding);
        btnClear.setGravity(Gravity.CENTER);
        btnClear.setBackgroundResource(R.drawable.selector_base_btn_bg);
        btnClear.setText(getString(R.string.search_clear));
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == TYPE_THREAD) {
                    threadHistory.clear();
                } else if (searchType == TYPE_USER) {
                    userHistory.clear();
                }
                historyAdapter.clear();
                // The history is now empty, so the VISIBLE request in refreshHistory is turned
                // into GONE.
                refreshHistory();
            }
        });
        clearFooter = RecyclerDividers.wrapView(btnClear);
    }

    /**
     * Applies the requested history visibility to the current mode, but forces GONE while that
     * mode's history is empty, and stores the result so switchSearchType can restore it.
     */
    private void updateHistoryVisibility(int visibility) {
        if (searchType == TYPE_THREAD) {
            if (threadHistory.size() <= 0) {
                visibility = View.GONE;
            }
            threadHistoryVisibility = visibility;
        } else if (searchType == TYPE_USER) {
            if (userHistory.size() <= 0) {
                visibility = View.GONE;
            }
            userHistoryVisibility = visibility;
        }
        historyList.setVisibility(visibility);
    }

    /**
     * Switches the toggle buttons, hint, field text, history contents and result adapter to the
     * given mode; each mode's results and paging survive the switch because each has its own
     * adapter.
     */
    private void switchSearchType(int type) {
        if (type == TYPE_THREAD) {
            btnUser.setSelected(false);
            btnThread.setSelected(true);
            etKey.setHint(R.string.search_hint_thread);
            etKey.setText(threadKeyword);

            historyAdapter.clear();
            historyAdapter.addAll(threadHistory);
            historyAdapter.notifyDataSetChanged();

            // An empty history is always hidden; otherwise the visibility last stored for this
            // mode is used.
            if (threadHistory.size() <= 0) {
                historyList.setVisibility(View.GONE);
            } else {
                historyList.setVisibility(threadHistoryVisibility);
            }

            resultList.setAdapter(threadAdapter);

        } else if (type == TYPE_USER) {
            btnUser.setSelected(true);
            btnThread.setSelected(false);
            etKey.setHint(R.string.search_hint_user);
            etKey.setText(userKeyword);

            historyAdapter.clear();
            historyAdapter.addAll(userHistory);
            historyAdapter.notifyDataSetChanged();

            if (userHistory.size() <= 0) {
                historyList.setVisibility(View.GONE);
            } else {
                historyList.setVisibility(userHistoryVisibility);
            }

            resultList.setAdapter(userAdapter);
        }
    }


    /**
     * Redraws the history after its list changed and asks for it to be shown, which becomes hidden
     * if the list is now empty.
     */
    private void refreshHistory() {
        historyAdapter.notifyDataSetChanged();
        updateHistoryVisibility(View.VISIBLE);
    }

    /**
     * Sends one page request for the current mode, or shows a toast and the plain result list when
     * the keyword is null or empty.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, R.string.search_toast_key_empty);
            resultList.showRecycler();
        } else if (searchType == TYPE_THREAD) {
            // The page sent is the mode's current counter, so onLoadMore() fetches the next page and
            // onLoadingRetry/onRefresh fetch page 1 after resetting it.
            createApi(GroupSearchRestful.class).getSearchThread(keyword, threadPage, getRequestParams(),
                    new BaseCallback<SearchThreadResultData>(REQUEST_SEARCH_THREAD, this));

        } else if (searchType == TYPE_USER) {
            // Same paging rule as the thread branch, using userPage.
            createApi(GroupSearchRestful.class).getSearchUser(keyword, userPage, getRequestParams(),
                    new BaseCallback<SearchUserResultData>(REQUEST_SEARCH_USER, this));

        }
    }

    /**
     * Handles a page of results for either mode; page 1 replaces earlier results, later pages
     * append to them.
     */
    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        showContent();
        switch (requestCode) {
            case REQUEST_SEARCH_THREAD: { // 条目
                SearchThreadResultData data = (SearchThreadResultData) resultData;
                // threadPage is still 1 here for a fresh search, because it advances only after
                // this block, so the old list is dropped only for the first page.
                if (threadPage == 1) {
                    threads.clear();
                    threadAdapter.clear();
                    threadNoMore = false;
                }
                if (data.getRecords() == null || data.getRecords().size() == 0) {
                    // An empty first page shows the empty view; an empty later page stops
                    // load-more because the adapter already has items.
                    onEmpty(1);
                } else {
                    threads.addAll(data.getRecords());
                    threadAdapter.addAll(data.getRecords());
                    threadAdapter.notifyDataSetChanged();
                    // Paging stops once the reported current page reaches the page count;
                    // otherwise threadPage advances so the next load-more call onLoadMore() fetches the
                    // following page.
                    if (data.getCurrentPage() >= data.getPageCount()) {
                        // 已经没有更多
                        threadNoMore = true;
                        // Ends load-more for the thread list; e.g. currentPage 3 with pageCount 3
                        // stops here, while currentPage 2 moves threadPage on to 3.
                        threadAdapter.stopMore();
                    } else {
                        // 还有更多, 继续加载
                        threadPage++;
                    }

                    resultList.showRecycler();
                }
                break;
            }
            // Mirrors the thread case, but paging stops only when the current page exactly equals
            // the page count.
            case REQUEST_SEARCH_USER: {// 用户
                SearchUserResultData data = (SearchUserResultData) resultData;
                if (userPage == 1) {
                    users.clear();
                    userAdapter.clear();
                    userNoMore = false;
                }
                if (data.getRecords() == null || data.getRecords().size() == 0) {
                    onEmpty(1);
                } else {
                    users.addAll(data.getRecords());
                    userAdapter.addAll(data.getRecords());
                    userAdapter.notifyDataSetChanged();
                    // E.g. currentPage 2 with pageCount 2 stops load-more, and currentPage 1 with
                    // pageCount 2 moves userPage on to 2.
                    if (data.getCurrentPage() == data.getPageCount()) {
                        // 已经没有更多
                        userNoMore = true;
                        userAdapter.stopMore();
                    } else {
                        // 还有更多, 继续加载
                        userPage++;
                    }

                    resultList.showRecycler();
                }
                break;
            }
        }
    }

    /**
     * On a failed request the raw response is shown as a toast; when results are already listed,
     * load-more is paused so the user can trigger it again.
     */
    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int statusCode, String rawResult) {
        // 还有更多, 出现异常需要重试
        if (getCurrentAdapter().getCount() > 0) {
            getCurrentAdapter().pauseMore();
        }
        resultList.showRecycler();
        ToastUtils.show(this, rawResult);
    }

    /**
     * The request code is not used; the choice depends on whether the active adapter already holds
     * results.
     */
    @Override
    public void onEmpty(int requestCode) {
        if (getCurrentAdapter().getCount() > 0) {
            // 防止出现第一页请求返回数据为空
            getCurrentAdapter().stopMore();
        } else {
            resultList.showEmpty();
        }
        ToastUtils.show(this, R.string.user_fans_follow_search_empty);
    }

    /**
     * Restarts the active mode's search from page 1 with its saved keyword; the search button and
     * history taps also go through here.
     */
    @Override
    public void onLoadingRetry() {
        if (searchType == TYPE_THREAD) {
            threadPage = 1;
            search(threadKeyword);
        } else if (searchType == TYPE_USER) {
            userPage = 1;
            search(userKeyword);
        }
    }

    /**
     * Returns the adapter for the current mode, which onFail and onEmpty use to pause or stop
     * loading.
     */
    private HeaderFooterAdapter getCurrentAdapter() {
        if (searchType == TYPE_THREAD) {
            return threadAdapter;
        } else if (searchType == TYPE_USER) {
            return userAdapter;
        }
        return null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_ib_back:
                onBack();
                break;

            case R.id.search_ib_thread:
                // Re-tapping the active mode does nothing, so its field text and history are not
                // reloaded.
                if (searchType != TYPE_THREAD) {
                    searchType = TYPE_THREAD;
                    switchSearchType(searchType);
                }
                break;

            case R.id.search_ib_user:
                if (searchType != TYPE_USER) {
                    searchType = TYPE_USER;
                    switchSearchType(searchType);
                }
                break;

            case R.id.search_ib_search:
                // The trimmed text is what gets searched and stored, so "  cake " is saved as
                // "cake".
                String keyword = etKey.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(this, R.string.search_toast_key_empty);
                    return;
                }

                KeyboardUtils.hideSoftInput(this, etKey);
                if (searchType == TYPE_THREAD) {
                    threadKeyword = keyword;
                    // New keywords go to the front of the history; a keyword already listed stays
                    // where it is. E.g. ["a","b"] plus "c" gives ["c","a","b"], while "a" leaves
                    // the list unchanged.
                    if (!threadHistory.contains(keyword)) {
                        threadHistory.add(0, keyword);
                        historyAdapter.clear();
                        historyAdapter.addAll(threadHistory);
                    }
                    threadPage = 1;
                } else if (searchType == TYPE_USER) {
                    userKeyword = keyword;
                    if (!userHistory.contains(keyword)) {
                        userHistory.add(0, keyword);
                        historyAdapter.clear();
                        historyAdapter.addAll(userHistory);
                    }
                    userPage = 1;
                }

                historyAdapter.notifyDataSetChanged();

                // Hides the history while results load; an empty history would be hidden anyway.
                updateHistoryVisibility(View.GONE);

                resultList.showProgress();

                onLoadingRetry();
                break;

            // Reached only through clicks that this activity receives for R.id.btn_search_clear;
            // it clears the current mode's history like the footer button's own listener.
            case R.id.btn_search_clear:
                if (searchType == TYPE_THREAD) {
                    threadHistory.clear();
                } else if (searchType == TYPE_USER) {
                    userHistory.clear();
                }
                historyList.clear();
                refreshHistory();
                break;

            case R.id.search_et_key:
                // Tapping the text field brings the history back for the current mode, unless that
                // history is empty.
                updateHistoryVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Removes the tapped entry from the current mode's history, then refreshHistory redraws the
     * list and hides it if it is now empty.
     */
    @Override
    public void onDeleteClick(View v, int position) {
        if (searchType == TYPE_THREAD) {
            threadHistory.remove(position);
        } else if (searchType == TYPE_USER) {
            userHistory.remove(position);
        }
        refreshHistory();
    }

    /**
     * Both histories are saved on every stop, so additions, deletions and clears made on this
     * screen persist.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppPreferences.saveThreadHistory(this, threadHistory);
        AppPreferences.saveUserHistory(this, userHistory);
    }

    /**
     * Updates the follow state of the first user with a matching id and redraws the user list so
     * the follow button reflects it.
     */
    @Override
    public void onFollowChanged(int followState, String userId) {
        for (UserInfoResultData d : users) {
            if (d.getUserId().equals(userId)) {
                d.setIsMyFollow(followState);
                break;
            }
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowFailed(int requestCode, String userId) {

    }

    /**
     * Pull-to-refresh reloads the active mode from page 1, so onSuccess replaces the current
     * results.
     */
    @Override
    public void onRefresh() {
        if (searchType == TYPE_THREAD) {
            threadPage = 1;
            search(threadKeyword);
        } else if (searchType == TYPE_USER) {
            userPage = 1;
            search(userKeyword);
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        if (searchType == TYPE_THREAD) {
            search(threadKeyword);
        } else if (searchType == TYPE_USER) {
            search(userKeyword);
        }
    }
}

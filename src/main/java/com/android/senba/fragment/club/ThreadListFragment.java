/*
 * Base for a club's thread lists, with each subclass choosing the list type. loadData requests one
 * page of threads for the club and that type, passing this fragment to BaseCallback. onSuccess
 * appends the page, replacing the list on page 1, and advances page. The fragment is registered
 * with EventBus from onCreate to onDestroy, so its onEventMainThread methods, including those of
 * subclasses, receive changes to shown threads. threads mirrors the adapter's data in the same
 * order, so an index in one is used in the other.
 */
package com.android.senba.fragment.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.senba.R;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.adapter3.UserListAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.event.FansGroupHolder;
import com.android.senba.event.ThreadActionHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ThreadListResultData;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ThreadListFragment extends BaseClubThreadListFragment {

    public static int TYPE_ALL = 0;
    public static int TYPE_ELITE = 1;
    /**
     * Kept in the same order as the adapter's items; event handlers find threads here and use the
     * same index for adapter updates.
     */
    protected List<ThreadModel> threads = new ArrayList<>();


    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createThreadAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events stop once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected UserListAdapter createThreadAdapter() {
        return new UserListAdapter(activity, null);
    }

    @Override
    protected void loadData() {
        fetchThreads(getListType());
    }

    private void fetchThreads(int type) {
        FansClubTheadRestful api = createApi(FansClubTheadRestful.class);
        // page is sent as it stands; onSuccess advances it only when a non-empty page arrives.
        api.getThreadsWithClubId(club.id, page, type, getCommonParams(), new BaseCallback<ThreadListResultData>(this));
    }

    @Override
    public void onSuccess(int RequestCode, BaseRestfulResultData resultData) {
        ThreadListResultData result = (ThreadListResultData) resultData;

        // The server's club info replaces club and is broadcast as a FansGroupHolder.
        if (result.getClubInfo() != null) {
            club = result.getClubInfo();
            EventBus.getDefault().post(new FansGroupHolder(result.getClubInfo()));
        }

        if (result.getThreadList() != null && result.getThreadList().size() > 0) {
            // Page 1 replaces the list, as after a pull-to-refresh, and later pages append. page
            // then moves on, so 1 becomes 2 and the next load-more asks for page 2.
            if (page == 1) {
                threads.clear();
                adapter.clear();
            }

            threads.addAll(result.getThreadList());
            adapter.addAll(result.getThreadList());
            adapter.notifyDataSetChanged();
            page++;
        } else {
            // An empty or missing list stops load-more and leaves both page and the shown threads
            // unchanged.
            adapter.stopMore();
        }

        hideLoading();
    }

    @Override
    public void onFail(int SignId, RestfulResultCallback.ErrorType error, int errorCode, String msg) {
        // Only a network error on the first page is shown, as a toast; other failures show
        // nothing.
        showError(error, errorCode, msg);
        hideLoading();
        // Also ends any pull-to-refresh spinner.
        recyclerView.getSwipeToRefresh().setRefreshing(false);
    }

    @Override
    public void onEmpty(int SignId) {
        super.onEmpty(SignId);
        // Nothing beyond the base handling is touched once the fragment is destroyed.
        if (destroyed) {
            return;
        }
        hideLoading();
        adapter.pauseMore();
    }

    private void showError(RestfulResultCallback.ErrorType error, int errorCode, String errorMsg) {
        if (page == 1 && error == RestfulResultCallback.ErrorType.ERROR_NETWORK) {
            ToastUtils.show(activity, R.string.error_net);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, ThreadDetailActivity.class);
        // The clicked model is passed to ThreadDetailActivity under the key "thread".
        intent.putExtra("thread", (ThreadModel) adapter.getItem(position));
        startActivity(intent);

        trackThreadClick((ThreadModel) adapter.getItem(position));
    }

    private void trackThreadClick(ThreadModel thread) {
        Map<String, String> map = new HashMap<>();
        map.put("ThreadId", thread.getTid());
        // Logs a ClubThreadClick analytics event carrying the thread id.
        MobclickAgent.onEvent(activity, "ClubThreadClick", map);
    }

    /**
     * Finds threads whose tid equals the event's module, applies an add or del of a like, post or
     * favorite, and redraws that row. Example: module "42", name "add", data "post" raises thread
     * 42's reply count and sets its last reply time to now. The loop does not stop at the first
     * match, so every row with that tid is updated. Unknown names or data only redraw the row.
     */
    public void onEventMainThread(ThreadActionHolder holder) {
        for (int i = 0; i < threads.size(); i++) {
            ThreadModel thread = threads.get(i);
            if (thread.getTid().equals(holder.getModule())) {
                if (holder.getObjectName().equals("add")) {
                    if (holder.getObjectData().equals("like")) {
                        thread.likeCountIncrease();
                    } else if (holder.getObjectData().equals("post")) {
                        thread.replyCountIncrease();
                        thread.setLastReplyTime(DateUtil.formatDateTime(new Date(System.currentTimeMillis())));
                    } else if (holder.getObjectData().equals("favorite")) {
                        thread.setIsFavorite("1");
                    }
                } else if (holder.getObjectName().equals("del")) {
                    if (holder.getObjectData().equals("like")) {
                        thread.likeCountDecrease();
                    } else if (holder.getObjectData().equals("post")) {
                        thread.replyCountDecrease();
                    } else if (holder.getObjectData().equals("favorite")) {
                        thread.setIsFavorite("0");
                    }
                }

                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Value sent as the type parameter of the thread request, e.g. TYPE_ALL or TYPE_ELITE.
     */
    protected abstract int getListType();
}

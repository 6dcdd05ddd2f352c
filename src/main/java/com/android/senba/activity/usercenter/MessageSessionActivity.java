/*
 * Shows the user's chat sessions as a pull-to-refresh swipe list; each row can be swiped to delete
 * it or tapped to open the conversation. Each onResume loads the stored sessions from the local
 * database, then asks the server for the list; a non-empty reply replaces both the shown list and
 * the stored table. sessions backs the adapter, and sessionsByUserId indexes sessions by the other
 * user's id to find rows and keep unread flags. New messages arrive through EventBus on the main
 * thread and update a row or add one.
 */
package com.android.senba.activity.usercenter;

import android.view.View;
import android.widget.AdapterView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.group.ImMessageActivity;
import com.android.senba.adapter3.MessageSessionListAdapter;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.event.ImMessageHolder;
import com.android.senba.model.ImMessageModel;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.restful.ImMessageSessionRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipMenuListView;
import com.senba.swipemenulistview.SwipeMenu;
import com.senba.swipemenulistview.SwipeMenuCreator;
import com.senba.swipemenulistview.SwipeMenuItem;
import com.senba.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSessionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    
    private PullToRefreshSwipMenuListView refreshListView;
    
    private SwipeMenuListView listView;
    
    private MessageSessionListAdapter sessionAdapter;
    
    /**
     * Backs the adapter. onNextClick2 replaces it with a new list, and the other methods change it
     * in place.
     */
    private List<MessageSessionModel> sessions = new ArrayList<>();
    
    /**
     * Indexed by the other user's id; filled from the database and from new messages, and rebuilt
     * to match each non-empty server list.
     */
    private Map<String, MessageSessionModel> sessionsByUserId = new HashMap<>();
    
    /**
     * Request codes that tell the list reply from the delete reply in onSuccess and onFail.
     */
    private static final int REQUEST_SESSION_LIST = 1;
    
    private static final int REQUEST_DELETE_SESSION = 2;
    
    /**
     * Set on swipe-delete, so that the delete reply knows which row to remove locally; it tracks
     * only the most recent delete.
     */
    private MessageSessionModel selectedSession;
    
    @Override
    protected void initContent() {
        EventBus.getDefault().register(this);
        setTitle(ResourceUtils.getString2(this, R.string.user_center_my_message), true, false);
        onLoadStart();
    }
    
    /**
     * Wires the list view. PULL_FROM_END means a refresh is started by pulling up at the bottom,
     * and each refresh requests the whole list again.
     */
    private void onLoadStart() {
        refreshListView = (PullToRefreshSwipMenuListView) findViewById(R.id.lv_message_session);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = refreshListView.getRefreshableView();
        sessionAdapter = new MessageSessionListAdapter(this, sessions);
        listView.setAdapter(sessionAdapter);
        listView.setOnItemClickListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The single delete item is index 0 in onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.drawable.red);
                deleteItem.setWidth(ResourceUtils.getDimensionPixelSize2(MessageSessionActivity.this, R.dimen.session_clear_width));
                deleteItem.setTitle(ResourceUtils.getString2(MessageSessionActivity.this, R.string.message_session_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(ResourceUtils.getColor(MessageSessionActivity.this, R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        selectedSession = sessions.get(position);
                        // The local row stays until the server confirms the delete in onSuccess.
                        deleteSession(selectedSession.getToUserId());
                        break;
                    default:
                        break;
                }
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                requestSessionList();
            }
        });
    }
    
    /**
     * Runs on each resume. It shows the database copy at once when there is one, or the loading
     * view when there is none, and always asks the server afterwards.
     */
    private void onNextClick2() {
        sessions = createDao(MessageSessionModelDaoHelper.class).getAllSessions();
        if (sessions.size() > 0) {
            for (MessageSessionModel session : sessions) {
                sessionsByUserId.put(session.getToUserId(), session);
            }
            refreshAdapter();
        } else {
            showLoadingView();
        }
        requestSessionList();
    }
    
    private void refreshAdapter() {
        // setList is needed because onNextClick2 can replace sessions with a new list object.
        sessionAdapter.setList(sessions);
        sessionAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_session;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        onNextClick2();
    }
    
    private void requestSessionList() {
        createApi(ImMessageSessionRestful.class).getMessageSessionList(getRequestParams(),
                new ListDataCallBack<>(REQUEST_SESSION_LIST, this));
    }
    
    /**
     * The server deletes by the other user's id, which the swipe handler passes from getToUserId.
     */
    private void deleteSession(String fromUserId) {
        createApi(ImMessageSessionRestful.class).deleteImSession(fromUserId, "deleteSession", getRequestParams(),
                new NoDataCallBack<>(REQUEST_DELETE_SESSION, this));
    }
    
    /**
     * An empty server list shows the error view only when nothing is already shown, so cached rows
     * stay visible. onRefreshComplete runs in both list branches so the pull indicator stops.
     */
    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        if (requestCode == REQUEST_SESSION_LIST) {
            BaseRestfulListResultData resultData = (BaseRestfulListResultData) data;
            showContent();
            List<MessageSessionModel> temp = resultData.getList();
            if (temp == null || temp.size() == 0) {
                if (sessions.size() == 0) {
                    showLoadingError("", -1);
                }
            } else {
                sessions.clear();
                sessions.addAll(temp);
                // The map is rebuilt to match the server list; a stored session listed there keeps
                // its entry, so saveSessionsToDb keeps its unread flag.
                Map<String, MessageSessionModel> listed = new HashMap<>();
                for (MessageSessionModel session : temp) {
                    MessageSessionModel stored = sessionsByUserId.get(session.getToUserId());
                    listed.put(session.getToUserId(), stored != null ? stored : session);
                }
                sessionsByUserId = listed;
                refreshAdapter();
                saveSessionsToDb(temp);
            }
            refreshListView.onRefreshComplete();
        } else if (requestCode == REQUEST_DELETE_SESSION) {
            // A successful delete removes the row from the database, the list and the map
            // together.
            if (selectedSession != null) {
                createDao(MessageSessionModelDaoHelper.class).delete(selectedSession);
                sessions.remove(selectedSession);
                sessionsByUserId.remove(selectedSession.getToUserId());
                refreshAdapter();
            }
        }
    }
    
    /**
     * Runs on a new thread. The replacement table takes the unread flags from the map's entries.
     * If the database had user A as unread and the server lists A as read, the map holds the
     * stored A, so A is saved as unread.
     */
    private void saveSessionsToDb(final List<MessageSessionModel> sessions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keep the local unread flags when replacing the stored sessions
                for (MessageSessionModel session : sessions) {
                    if (sessionsByUserId.containsKey(session.getToUserId())) {
                        session.setHasNewMsg(sessionsByUserId.get(session.getToUserId()).getHasNewMsg());
                    }
                }
                createDao(MessageSessionModelDaoHelper.class).deleteAll();
                createDao(MessageSessionModelDaoHelper.class).insertList(sessions);
            }
        }).start();
    }
    
    @Override
    public void onLoadingRetry() {
        showLoadingView();
        requestSessionList();
    }
    
    /**
     * A failed list request uses the base error handling only when there is nothing to show;
     * otherwise it just stops the refresh. Any other failure is a delete, so the delete-failure
     * toast is shown.
     */
    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int errorCode, String errorMessage) {
        if (requestCode == REQUEST_SESSION_LIST) {
            if (sessions.size() == 0) {
                super.onFail(requestCode, errorType, errorCode, errorMessage);
            } else {
                refreshListView.onRefreshComplete();
            }
        } else {
            ToastUtils.show(this, R.string.message_session_delete_fail);
        }
    }
    
    /**
     * The server reported no sessions, so the stored table is cleared to match after the base
     * handling runs.
     */
    @Override
    public void onEmpty(int requestCode) {
        super.onEmpty(requestCode);
        createDao(MessageSessionModelDaoHelper.class).deleteAll();
    }
    
    /**
     * Subtracts the header count to turn the list position into a sessions index. It opens the
     * chat, clears the unread flag, saves it and notifies the registry listeners so other views
     * can update.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageSessionModel session = sessions.get(position - listView.getHeaderViewsCount());
        ImMessageActivity.start(this, session.getNickname(), session.getToUserId(), session.getIsBlocked().intValue());
        session.setHasNewMsg(false);
        createDao(MessageSessionModelDaoHelper.class).update(session);
        ListenerRegistry.getInstance().notifyListeners();
        refreshAdapter();
    }
    
    /**
     * Updates the matching row's preview, time and unread flag in place, without moving it.
     */
    public void onEventMainThread(ImMessageHolder messageHolder) {
        ImMessageModel imMessage = messageHolder.getImMessage();
        for (int i = 0; i < sessions.size(); i++) {
            MessageSessionModel sessionModel = sessions.get(i);
            if (sessionModel.getToUserId().equals(imMessage.getFromUserId())) {
                sessionModel.setMessage(imMessage.getMessage());
                sessionModel.setHasNewMsg(true);
                sessionModel.setTime(imMessage.getTime());
                break;
            }
        }
        // When the list is empty, the content view replaces the loading or error view, because a
        // row is about to be added.
        if (sessions.size() == 0) {
            showContent();
        }
        // A sender without a session gets a new one, listed first and marked as having a new
        // message; the map prevents duplicate rows.
        if (!sessionsByUserId.containsKey(imMessage.getFromUserId())) {
            MessageSessionModel session = new MessageSessionModel("0", imMessage.getFromUserId(), imMessage.getNickname(), imMessage.getTime(),
                    imMessage.getAvatar(), imMessage.getMessage(), Integer.valueOf(0), Boolean.valueOf(true));
            sessions.add(0, session);
            sessionsByUserId.put(imMessage.getFromUserId(), session);
        }
        refreshAdapter();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initContent, so a destroyed activity receives no more message
        // events.
        EventBus.getDefault().unregister(this);
    }
}

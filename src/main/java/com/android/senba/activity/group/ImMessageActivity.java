/*
 * Runs a one-to-one chat screen between the signed-in user and a target user. The start method
 * fills the intent; initContent reads it, builds the title bar and list, and shows cached messages
 * from the local database or, if there are none, fetches the first page from the server. Server
 * pages come back through onSuccess and onFail, keyed by request code: page 1 replaces the cached
 * conversation, and later pages are prepended as older history. The shared messages list backs the
 * adapter, currentPage holds the next page to ask for, and lastMessageTime carries the previous
 * timestamp through the loops that decide which rows show a time.
 */
package com.android.senba.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter3.ImMessageListAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.event.ImMessageHolder;
import com.android.senba.database.helper.ImMessageDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ToastUtils;
import com.android.senba.model.ImMessageModel;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.restful.ImMessageSessionRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.IdRsultData;
import com.android.senba.restful.resultdata.ImMessageResultData;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiPanel;
import com.android.senbalib.util.InputMethodUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the callback target for every REST request it makes, telling the replies apart by the
 * REQUEST_* codes, and also receives pull-to-refresh and title bar item clicks.
 */
public class ImMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TitleBarLayout.OnTitleNaviItemsListener {
    /**
     * 初始化的参数
     */
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_OTHER_USER_NAME = "otherUserName";
    /**
     * The extra holds an int, and only the value 1 is read as blocked.
     */
    public static final String EXTRA_BLOCK_USER = "blockUser";
    /**
     * Request codes 1 to 4 are distinct so that onSuccess and onFail can branch on the kind of
     * reply.
     */
    private static final int REQUEST_SEND_MESSAGE = 2;
    /**
     * 拉黑的requestCode
     */
    private static final int REQUEST_BLOCK_USER = 3;
    /**
     * 清除聊天记录的requestCode
     */
    private static final int REQUEST_CLEAR_MESSAGES = 4;

    /**
     * 两个聊天信息间隔超过10分钟就会被展示时间的截点
     */
    public static final long SHOW_TIME_GAP_MILLIS = 10 * 60 * 1000;

    /**
     * 标题栏中的other user name
     */
    private String otherUserName;
    /**
     * 列表控件
     */
    private EasyRecyclerView recyclerView;

    /**
     * 消息的adapter
     */
    private ImMessageListAdapter adapter;
    /**
     * 列表的布局管理器，用于滚动到指定位置
     */
    private LinearLayoutManager layoutManager;

    /**
     * 本地的消息列表
     */
    private LinkedList<ImMessageModel> messages = new LinkedList<>();
    /**
     * 上一条消息的时间
     */
    private long lastMessageTime = System.currentTimeMillis();

    /**
     * 当前的用户id
     */
    private String currentUserId;

    /**
     * 目标用户的id
     */
    private String targetUserId;

    /**
     * 目标用户是否已被拉黑
     */
    private boolean isBlocked = false;

    /**
     * 消息列表的emoji输入控件panel
     */
    private EmojiPanel emojiPanel;
    /**
     * 消息输入框
     */
    private EditText messageInput;
    private View addToolView;
    private View converLayout;

    /**
     * 消息表的dao
     */
    private ImMessageDaoHelper messageDaoHelper;

    /**
     * 消息接口的请求一页大小
     */
    public static int PAGE_SIZE = 30;
    /**
     * Holds the next page to read or fetch. It starts at 1 and goes up after each successful load,
     * so the value 2 means exactly one page is shown; refreshList relies on that.
     */
    private int currentPage = 1;
    /**
     * Code for page-load requests, which come both from the initial load and from pull-to-refresh.
     */
    private static int REQUEST_LOAD_MESSAGES = 1;
    /**
     * 是否重新加载消息，用在主动刷新的时候
     */
    private boolean shouldReload = false;
    /**
     * 加载更早的消息之后列表要滚动到的位置
     */
    private int scrollPosition = 0;

    /**
     * Holds the most recently sent message. When its send request succeeds, it gets the server id
     * and is stored in the database.
     */
    private ImMessageModel pendingMessage;
    /**
     * Header whose view is the empty view, added to the adapter to show the empty tip while the
     * conversation has no messages.
     */
    private RecyclerArrayAdapter.ItemView headerHolder;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_message;
    }


    @Override
    protected void initContent() {
        // Paired with the unregister call in onDestroy; without it, onEventMainThread never
        // receives incoming messages.
        EventBus.getDefault().register(this);
        messageDaoHelper = createDao(ImMessageDaoHelper.class);
        // These calls run in this order because later steps use earlier results. The title needs
        // the name and block state from the extras, and loading needs the DAO, adapter, layout
        // manager and header. The emoji panel needs the views found in initRecyclerView.
        readIntentExtras();
        initTitle();
        initRecyclerView();
        onLoadStart();
        loadLocalMessages();
        initEmojiPanel();
    }

    private void onLoadStart() {
        // The header has no data to bind; it only inflates the empty view.
        headerHolder = new RecyclerArrayAdapter.ItemView() {
            @Override
            public void onBindView(View headerView) {
            }

            @Override
            public View onCreateView(ViewGroup parent) {
                return getEmptyView();
            }
        };
    }

    private void initTitleNavigation() {
        ArrayList<TitleBarLayout.NavigationItem> images = new ArrayList<>();
        //0:刷新;1:拉黑/解除,2:清除全部记录
        images.add(new TitleBarLayout.NavigationItem(R.drawable.icon_im_refresh, getString(R.string.im_refresh)));
        // The second item's label follows isBlocked, and this method runs again after a block
        // toggle so the label flips.
        images.add(new TitleBarLayout.NavigationItem(R.drawable.icon_im_shield, isBlocked ? getString(R.string.im_unblock) : getString(R.string.im_shield)));
        images.add(new TitleBarLayout.NavigationItem(R.drawable.icon_im_clear, getString(R.string.im_clear)));
        titleBarLayout.setNavigationList(images);
        titleBarLayout.setTitleNaviItemsListener(this);
    }

    /**
     * 获取传过来的参数
     */
    private void readIntentExtras() {

        targetUserId = getIntent().getStringExtra("userID");
        otherUserName = getIntent().getStringExtra("otherUserName");
        // Falls back to an empty string when no user id is stored.
        currentUserId = AppPreferences.getString(this, "userId", "");
        // A missing extra defaults to 0, which means not blocked.
        isBlocked = getIntent().getIntExtra("blockUser", 0) == 1;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitle(otherUserName, true, true);
        initTitleNavigation();
    }

    /**
     * 初始化消息列表
     */
    private void initRecyclerView() {

        recyclerView = (EasyRecyclerView) findViewById(R.id.lv_im);
        adapter = new ImMessageListAdapter(this, messages);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(this);
        messageInput = (EditText) findViewById(R.id.et_emoji);
        converLayout = findViewById(R.id.layout_conver);
        // Touching the overlay closes the keyboard and the emoji panel. Returning false leaves the
        // touch unconsumed.
        converLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                converLayout.setVisibility(View.GONE);
                InputMethodUtils.hideSoftInput(messageInput);
                if (emojiPanel != null && emojiPanel.isShowing()) {
                    emojiPanel.hide();
                }

                return false;
            }
        });
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the overlay while typing, so that a tap elsewhere on the screen can
                // dismiss input.
                converLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        addToolView = findViewById(R.id.add_tool);
    }

    /**
     * 初始化emoji控件
     */
    private void initEmojiPanel() {
        // The null check keeps a single panel instance.
        if (emojiPanel == null)
            emojiPanel = new EmojiPanel(this, addToolView, messageInput, (ImageView) findViewById(R.id.iv_emoji), (TextView) findViewById(R.id.tv_send), null);
    }

    /**
     * 加载消息列表
     */
    private void loadMessages() {
        // Asks for page currentPage of PAGE_SIZE messages with the target user. The reply is
        // routed to onSuccess or onFail under REQUEST_LOAD_MESSAGES.
        createApi(ImMessageSessionRestful.class).getImMessageList(targetUserId, currentPage, PAGE_SIZE, getRequestParams(), new BaseCallback<ImMessageResultData>(REQUEST_LOAD_MESSAGES, this));
    }


    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        if (requestCode == REQUEST_LOAD_MESSAGES) {
            //加载列表完毕
            recyclerView.showRecycler();
            ImMessageResultData result = ((ImMessageResultData) resultData);
            // Adopts the page number the server reports, then increments it below so that it names
            // the next page.
            currentPage = result.getCurrentPage();

            result.getPageCount();
            List<ImMessageModel> list = result.getRecords();


            //显示empty view
            if (list == null || list.size() == 0) {

                // An empty page shows the empty tip only when nothing is listed yet; otherwise it
                // means there is no older history.
                if (messages.size() == 0) {
                    // Removing before adding ensures the header appears at most once.
                    adapter.removeHeader(headerHolder);
                    adapter.addHeader(headerHolder);
                    showEmptyText(R.string.im_empty_tip, false);
                } else {

                    ToastUtils.show(this, R.string.im_no_more_message);
                }

                return;
            }
            // A non-empty page means the empty tip must go.
            adapter.removeHeader(headerHolder);

            ImMessageModel msg;
            long toMillis;
            // Each message shows its time when it is more than ten minutes after lastMessageTime;
            // the last one always does. For example, with lastMessageTime at 10:00, a message at
            // 10:15 gets a time and one at 10:05 does not.
            for (int i = 0; i < list.size(); i++) {
                msg = list.get(i);
                toMillis = DateUtil.parseDateTime(msg.getTime()).getTime();
                //最后一条时间要展示
                if (i == list.size() - 1) {
                    msg.setNeedShowTime(true);
                } else if (toMillis - lastMessageTime > SHOW_TIME_GAP_MILLIS) {
                    msg.setNeedShowTime(true);
                } else {
                    msg.setNeedShowTime(false);
                }

                lastMessageTime = toMillis;
                // Rewrites the sender and receiver from whether the current user is the recipient.
                // Incoming rows then come from the target, and all other rows come from the
                // current user.
                if (currentUserId.equals(msg.getToUserId())) {
                    msg.setToUserId(currentUserId);
                    msg.setFromUserId(targetUserId);
                } else {
                    msg.setToUserId(targetUserId);
                    msg.setFromUserId(currentUserId);
                }
            }

            //第一页的消息需要更新数据库
            if (currentPage == 1) {
                // shouldReload is set by the title refresh item, so clearing here replaces the
                // list instead of appending page 1 again.
                if (shouldReload) {
                    messages.clear();
                    shouldReload = false;
                }
                messages.addAll(list);

                //存在本地数据库
                saveMessages(list);

            } else {

                // Keeps about five of the newly added older messages visible above the old ones.
                // For example, a page of 30 gives position 25, while a page of 3 gives 0.
                scrollPosition = list.size() - (list.size() > 5 ? 5 : list.size());
                // Iterating from the end with addFirst keeps the page's order at the top of the
                // list.
                for (int i = list.size() - 1; i >= 0; i--) {
                    messages.addFirst(list.get(i));
                }
            }
            currentPage++;
            refreshList();

            //拉黑
        } else if (requestCode == REQUEST_BLOCK_USER) {
            // The toast is chosen from the state before the toggle. Unblocking succeeded when
            // isBlocked was true.
            ToastUtils.show(this, isBlocked ? R.string.im_unblock_user_success : R.string.im_block_user_success);
            isBlocked = !isBlocked;
            initTitleNavigation();
            //发送消息
        } else if (requestCode == REQUEST_SEND_MESSAGE) {
            IdRsultData result = (IdRsultData) resultData;
            // The numeric id is turned into a string for the model.
            pendingMessage.setId(result.getId() + "");
            //存入数据库
            messageDaoHelper.insert(pendingMessage);

        } else if (requestCode == REQUEST_CLEAR_MESSAGES) {
            // The server cleared the conversation, so the local copy is dropped too.
            resetLocalMessages();
        }
    }

    /**
     * 保存消息
     */
    private void saveMessages(final List<ImMessageModel> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deleting first means the insert leaves just this page for the pair of users in
                // the database.
                messageDaoHelper.deleteMessageList(targetUserId, currentUserId);
                messageDaoHelper.insertList(list);
            }
        }).start();
    }

    /**
     * 加载本地消息列表
     */
    private void loadLocalMessages() {
        // At startup currentPage is 1, so this reads the first cached page. An empty result falls
        // back to the server.
        List<ImMessageModel> list = messageDaoHelper.getMessages(currentPage, targetUserId, currentUserId);
        if (list == null || list.size() == 0) {
            loadMessages();
            return;
        }
        // Starting from zero makes the first message always show its time.
        lastMessageTime = 0;
        ImMessageModel immessage;
        long toMillis;
        // Walks the page from its last element to its first, so messages end up in the reverse of
        // the order the DAO returned.
        for (int i = list.size() - 1; i >= 0; i--) {
            immessage = list.get(i);
            toMillis = DateUtil.parseDateTime(immessage.getTime()).getTime();
            if (toMillis - lastMessageTime > SHOW_TIME_GAP_MILLIS) {
                immessage.setNeedShowTime(true);
            } else {

                immessage.setNeedShowTime(false);
            }
            lastMessageTime = toMillis;
            messages.add(immessage);
        }
        // Marks the cached page as used, so the next pull-to-refresh asks the server for page 2.
        currentPage++;
        refreshList();

    }

    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int statusCode, String
            errorMessage) {
        if (requestCode == REQUEST_BLOCK_USER) {
            ToastUtils.show(this, errorMessage);

        } else if (requestCode == REQUEST_LOAD_MESSAGES) {
            // A failure on the very first server fetch stays silent; refreshes and older pages
            // show a toast.
            if (shouldReload || currentPage > 1) {
                ToastUtils.show(this, R.string.im_message_list_fail);
                recyclerView.showRecycler();
            }

        } else if (requestCode == REQUEST_SEND_MESSAGE) {
            ToastUtils.show(this, errorMessage);

        } else if (requestCode == REQUEST_CLEAR_MESSAGES) {
            // Hides the progress dialog opened by the clear item.
            hideProgress();
            ToastUtils.show(this, R.string.im_message_clear_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // A value of 2 means the first page was just shown, so the list jumps to the newest
        // message. Otherwise it keeps the position worked out for prepended pages.
        if (currentPage == 2) {
            scrollToPosition(messages.size() - 1);
        } else {
            scrollToPosition(scrollPosition);
        }
    }

    private void scrollToPosition(int p) {
        layoutManager.scrollToPosition(p);
    }

    /**
     * 当接收到其他用户发来的消息的时候，触发此方法
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ImMessageHolder msg) {
        ImMessageModel imMessageModel = msg.getImMessage();
        // Messages from anyone other than this chat's target are ignored here.
        if (imMessageModel.getFromUserId().equals(targetUserId)) {
            //最后一条时间要展示
            if (messages.size() > 0 && System.currentTimeMillis() - DateUtil.parseDateTime(messages.get(messages.size() - 1).getTime()).getTime() > SHOW_TIME_GAP_MILLIS) {
                // A time label is set only if more than ten minutes passed since the last listed
                // message; on an empty list the model's flag is left as it came.
                imMessageModel.setNeedShowTime(true);
            }
            messages.add(imMessageModel);

            refreshList();
            //存入数据库
            messageDaoHelper.insert(imMessageModel);
            //刷新会话
            updateSession(imMessageModel);
        }
    }

    private void updateSession(ImMessageModel imMessageModel) {
        // Builds the session row from the incoming message's sender, nickname, time, avatar and
        // text.
        MessageSessionModel sessionModel =
                new MessageSessionModel("0", imMessageModel.getFromUserId(), imMessageModel.getNickname(), imMessageModel.getTime(), imMessageModel.getAvatar(), imMessageModel.getMessage(), 0, false);

        MessageSessionModelDaoHelper.newInstance(this).update(sessionModel);
    }


    public void sendOnClick(View view) {
        String msgText = messageInput.getEditableText().toString();

        // Filtering happens before the emptiness check, so text that filters to nothing is not
        // sent.
        msgText = ContentFilter.filter(this, msgText);
        // Text that is empty after filtering sends nothing and leaves pendingMessage as it is.
        if (!TextUtils.isEmpty(msgText)) {
            pendingMessage = new ImMessageModel();
            pendingMessage.setMessage(msgText);
            pendingMessage.setFromUserId(currentUserId);
            pendingMessage.setAvatar(AppPreferences.getString(this, "avatar", ""));
            pendingMessage.setTime(DateUtil.formatDateTime(new Date(System.currentTimeMillis())));
            pendingMessage.setToUserId(targetUserId);
            pendingMessage.setNickname(otherUserName);

            // Applies the same ten-minute rule used for incoming messages.
            if (messages.size() > 0 && System.currentTimeMillis() - DateUtil.parseDateTime(messages.get(messages.size() - 1).getTime()).getTime() > SHOW_TIME_GAP_MILLIS) {
                pendingMessage.setNeedShowTime(true);
            }
            //消息发送请求
            createApi(ImMessageSessionRestful.class).sendImMessage(targetUserId, msgText, getRequestParams(), new NoDataCallBack<>(REQUEST_SEND_MESSAGE, this));
            // The message is listed at once, before the server replies. The database insert waits
            // for the success callback.
            messages.add(pendingMessage);

            //移除空提示
            adapter.removeHeader(headerHolder);
            refreshList();

            //滑动到底
            scrollToPosition(messages.size() - 1);
            //清空输入框
            messageInput.setText("");

            if (emojiPanel != null && emojiPanel.isShowing()) {
                emojiPanel.hide();
            }
        }
    }

    @Override
    public void onTitleNavItemClick(int id) {
        //0:刷新;1:拉黑/解除,2:清除全部记录
        if (id == 0) {
            // Refresh restarts at page 1 and sets shouldReload, so the reply replaces the list and
            // the cached copy.
            shouldReload = true;
            //清空消息
            currentPage = 1;
            loadMessages();

        } else if (id == 1) {
            blockUser();

        } else if (id == 2) {
            // Both the success path in resetLocalMessages and onFail hide this progress dialog.
            showProgress(R.string.im_message_clearing);
            clearMessages();
        }
    }

    /**
     * 拉黑
     */
    private void blockUser() {

        // The operation sent depends on the current state; isBlocked flips only when the request
        // succeeds.
        String operate = isBlocked ? "unBlock" : "block";

        createApi(ImMessageSessionRestful.class).blockUser(targetUserId, operate, getRequestParams(), new NoDataCallBack<>(REQUEST_BLOCK_USER, this));
    }

    /**
     * Pass 1 as isBlock to open the chat with the user shown as blocked.
     */
    public static void start(Context context, String name, String userId, int isBlock) {
        Intent intent = new Intent(context, ImMessageActivity.class);
        intent.putExtra(EXTRA_OTHER_USER_NAME, name);
        intent.putExtra("userID", userId);
        intent.putExtra("blockUser", isBlock);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // After the first load, currentPage names an older page, which onSuccess prepends to the
        // top of the list.
        loadMessages();
    }

    /**
     * 显示或隐藏emoji面板
     */
    public void showOrHideEmojiView(View view) {
        emojiPanel.showOrHideEmojiView();
        // Scrolls to the newest message so it stays in view when the panel changes the layout.
        scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel first; only a second press leaves the screen.
        if (emojiPanel != null && emojiPanel.isShowing()) {
            emojiPanel.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void clearMessages() {
        createApi(ImMessageSessionRestful.class).clearImMessage(targetUserId, "clearMessage", getRequestParams(), new NoDataCallBack<>(REQUEST_CLEAR_MESSAGES, this));
    }

    /**
     * 清空本地聊天记录并显示空提示
     */
    private void resetLocalMessages() {
        hideProgress();
        // Deletes the stored rows for this user pair through a newly created DAO helper.
        createDao(ImMessageDaoHelper.class).deleteMessageList(targetUserId, currentUserId);
        messages.clear();
        refreshList();
        recyclerView.showRecycler();
        // Removing first keeps a single empty-tip header.
        adapter.removeHeader(headerHolder);
        adapter.addHeader(headerHolder);
        showEmptyText(R.string.im_empty_tip, false);
    }

}

/*
 * Lists a user's threads or replies in a paged, pull-to-refresh list. For the signed-in user's own
 * thread list, it also merges in video posts whose upload has not finished. The type extra picks
 * the mode: 3 shows replies through replyAdapter, any other value shows threads through
 * threadAdapter, and loadData sends the matching request. currentPage holds the page to ask for
 * next: each successful load sets it from the response, and updatePaging either advances it or
 * stops load-more. Pending uploads are rebuilt from saved progress files, matched to rows by a
 * formatted timestamp string, and updated as the upload service and event bus report queueing,
 * success or failure.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.list.ThreadAdapter;
import com.android.senba.adapter.list.UserReplyThreadAdapter;
import com.android.senba.config.AppConfig;
import com.android.senba.database.helper.ThreadModelDaoHelper;
import com.android.senba.event.UploadQueueHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.model.UserReplyThreadModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.restful.resultdata.ThreadListResultData;
import com.android.senba.restful.resultdata.UserReplyThreadListResultData;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserActionTheadListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, VideoUploadService.UploadListener,
        RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_USER_ID = "userId";
    public static final String PUBLISH_SUCCESS = "发布成功";
    public static final String PUBLISH_FAILED = "发布失败";
    public static final String KEY_MY_THREAD = "myThread";
    /**
     * Request codes that let onSuccess tell which result type to cast the data to.
     */
    private static int REQUEST_REPLY_LIST = 1;
    private static int REQUEST_THREAD_LIST = 2;
    private int type;
    private CustomRecyclerView recyclerView;
    private ThreadAdapter threadAdapter;
    private UserReplyThreadAdapter replyAdapter;
    private List<ThreadModel> threads = new ArrayList<ThreadModel>();
    /**
     * Placeholder rows rebuilt from saved upload progress; onSuccess puts them at the top of page
     * one.
     */
    private List<ThreadModel> uploadingThreads = new ArrayList<ThreadModel>();
    private String userId = "";
    private String myThread = "";

    /**
     * Next page to request, not the page on screen. Example: a response saying page 1 of 3 sets
     * currentPage to 1, then updatePaging moves it to 2, so load-more asks for page 2.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_action_thread_list;
    }

    @Override
    protected void initContent() {
        // The bus registration and upload listener are set up before the first load, so events and
        // callbacks caused by that load reach this screen.
        EventBus.getDefault().register(this);
        initViews();
        VideoUploadService.setListener(this);
        showLoadingView();
        loadData(currentPage);
    }

    private String title = "";

    private void initViews() {
        // Type falls back to 2 when the launcher passes none.
        type = getIntent().getIntExtra(KEY_TYPE, 2);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        myThread = getIntent().getStringExtra(KEY_MY_THREAD);
        title = getIntent().getStringExtra(KEY_TITLE);
        setTitle(title, true, false);
        recyclerView = (CustomRecyclerView) findViewById(R.id.lv_user_action_thread_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshListener(this);

        threadAdapter = new ThreadAdapter(this, type);
        threadAdapter.setOnItemClickListener(this);
        threadAdapter.setLoadMoreListener(this);
        threadAdapter.setEmptyText(R.string.user_action_thread_empty);


        replyAdapter = new UserReplyThreadAdapter(this);
        replyAdapter.setOnItemClickListener(this);
        replyAdapter.setLoadMoreListener(this);
        replyAdapter.setEmptyText(R.string.user_action_thread_empty);
        // type 3 lists the user's replies, the others list threads
        if (type == 3) {
            recyclerView.setAdapter(replyAdapter);
        } else {
            recyclerView.setAdapter(threadAdapter);
        }
    }
    private void loadData(int page) {
        if (type == 3) {
            createApi(FansClubTheadRestful.class).getUserReplyList(userId, page,getRequestParams(),new BaseCallback<>(REQUEST_REPLY_LIST,this));
        } else {
            // Only type 2 on one's own profile reloads failed uploads. This runs on every loadData
            // call, including refresh and load-more, and the network request is sent either way.
            if (type == 2 && userId.equals(AppPreferences.getUserInfo(this).getUserId())) {
                loadFailedUploads();
            }
            createApi(FansClubTheadRestful.class).getThreadsWithUserID(userId, page, type,getRequestParams(),new BaseCallback<>(REQUEST_THREAD_LIST,this));
        }
    }

    private List<UserReplyThreadModel> replyList = new ArrayList<UserReplyThreadModel>();

    /**
     * 加载失败的上传
     */
    private void loadFailedUploads() {
        // The list is cleared first, so repeated loads rebuild the placeholders instead of
        // duplicating them.
        if (uploadingThreads != null) {
            uploadingThreads.clear();
        }
        // listFiles returns null when the directory does not exist, so that case is skipped.
        File[] files = new File(AppConfig.UPLOAD_PROGRESS_DIR).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                UploadInfo uploadInfo = (UploadInfo) FileUtils.readObject(file);
                if (uploadInfo != null) {
                    // The upload id is read as epoch milliseconds and formatted with the same
                    // pattern used later to find this row. That formatted string is the only link
                    // between the row and upload callbacks, so two uploads started within the same
                    // second give equal strings, and the first matching row is the one updated.
                    long date = Long.parseLong(uploadInfo.getUploadId());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = sdf.format(new Date(date));
                    ThreadModel bean = new ThreadModel();
                    bean.setSubject(uploadInfo.getTitle());
                    bean.setContent(uploadInfo.getContent());
                    bean.setClubId(uploadInfo.getGroupId());
                    bean.setClubName(uploadInfo.getTag());
                    bean.setDate(dateStr);
                    // State "0" marks a failed upload; onEventMainThread sets "2" for rows still
                    // in the service queue.
                    bean.setIsUpload("0");//设置失败标志
                    bean.setInfo(uploadInfo);
                    uploadingThreads.add(bean);
                }
            }
            // This runs with the paging values of the previous response. The request already
            // carries its own page argument, and onSuccess later overwrites currentPage from the
            // server.
            updatePaging();
            Log.d("TAG", "loadFailUploadThreads: ");
            // Asks the upload service for its queue after the placeholder rows exist.
            VideoUploadService.requestUploadList(this);
        }
}
    private HeaderFooterAdapter getCurrentAdapter () {
        return type == 3 ? replyAdapter : threadAdapter;
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadData(currentPage);
    }

    /**
     * For each queued upload, marks as "2" the first thread row whose date equals the upload's
     * formatted id. The index found in threads is applied to threadAdapter, which relies on both
     * lists holding the same rows in the same order.
     */
    public void onEventMainThread(UploadQueueHolder bean) {
        List<UploadInfo> list = bean.getUploadQueue();
        for (UploadInfo item : list) {
            String date = BabyUtils.formatTimeMillis(Long.parseLong(item.getUploadId()),"yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < threads.size(); i++) {
                if (date.equals(threads.get(i).getDate())) {
                    threadAdapter.getItem(i).setIsUpload("2");
                    threadAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data){
        showContent();
        if (requestCode == REQUEST_THREAD_LIST) {
            ThreadListResultData result =  (ThreadListResultData)data;
            List<ThreadModel> list = result.getThreadList();
            currentPage = result.getCurrentPage();
            pageCount = result.getPageCount();
            if (currentPage == 1) {
                threads.clear();
                threadAdapter.clear();
                if (list == null) {
                    list = new ArrayList<ThreadModel>();
                }
                list.addAll(0, uploadingThreads);
                if (list == null || list.size() == 0) {
                    onEmpty(requestCode);
                    return;
                }
            } else {
                threadAdapter.pauseMore();
            }
            // Paging advances before the rows are added. The same rows go into threads and the
            // adapter, which keeps their indexes aligned for clicks and upload updates.
            updatePaging();
            threads.addAll(list);
            threadAdapter.addAll(list);
            VideoUploadService.requestUploadList(this);
        } else {
            UserReplyThreadListResultData listResult =  (UserReplyThreadListResultData)data;
            List<UserReplyThreadModel> list = listResult.getPosts();
            currentPage = listResult.getCurrentPage();
            pageCount = listResult.getPageCount();
            if (currentPage == 1) {
                replyList.clear();
                replyAdapter.clear();
                if (list == null || list.size() == 0) {
                    onEmpty(requestCode);
                    return;
                }
            } else {
                replyAdapter.pauseMore();
            }
            updatePaging();
            replyList.addAll(list);
            replyAdapter.addAll(list);
        }
    }

    /**
     * Example: currentPage 1 of 2 moves to 2; currentPage 2 of 2 stays at 2 and stops load-more on
     * the active adapter.
     */
    private void updatePaging() {
        if (currentPage < pageCount) {
            currentPage++;
        } else {
            getCurrentAdapter().stopMore();
        }
    }
    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int code, String message) {
        // A failure on the first page falls back to the base screen's error handling. A failed
        // load-more only pauses the footer and keeps the rows already shown.
        if (currentPage == 1) {
            super.onFail(requestCode, errorType, code, message);
        } else {
            getCurrentAdapter().pauseMore();
        }
    }

    @Override
    public void onEmpty(int requestcode) {
                showLoadingError(ResourceUtils.getString2(
                        this, R.string.user_action_thread_empty), -1);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page one; the old rows are cleared only when that response arrives
        // in onSuccess.
        currentPage = 1;
        loadData(currentPage);
    }
    @Override
    public void onItemClick(int position) {
            Intent intent = new Intent(this, ThreadDetailActivity.class);
        // Reply rows hold only a thread id. The thread is taken from the local database when it is
        // stored there; otherwise a ThreadModel built from that id is passed.
        if(type == 3){
            UserReplyThreadModel model = replyList.get(position);
            ThreadModel  temp =  new ThreadModel(model.getTid());
            ThreadModelDaoHelper daoHelper = ThreadModelDaoHelper.newInstance(this);
            ThreadModel tempData = daoHelper.getThreadById(model.getTid());
            temp = tempData == null? temp : tempData;
            intent.putExtra("thread", temp);
        }else{
            intent.putExtra("thread", threads.get(position));
        }
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        loadData(currentPage);
    }

    @Override
    public void onProgress(String uploadId, int totalProgress, String currentPath) {
        Log.d("TAG", "onProgress: " + totalProgress);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPublishSuccess(UploadInfo info, PublishResultData publishResult) {
        if (info != null && !TextUtils.isEmpty(info.getUploadId())) {
            String date = BabyUtils.formatTimeMillis(Long.parseLong(info.getUploadId()),"yyyy-MM-dd HH:mm:ss");
            for (ThreadModel item : threads) {
                if (date.equals(item.getDate())) {
                    threadAdapter.remove(item);
                    threads.remove(item);
                    if (publishResult != null && publishResult.getThreadInfo() != null) {
                        threads.add(publishResult.getThreadInfo());
                        threadAdapter.add(publishResult.getThreadInfo());
                    }
                    threadAdapter.notifyDataSetChanged();
                    return;
                }
            }
            ToastUtils.show(UserActionTheadListActivity.this, PUBLISH_SUCCESS);
        }
    }

    @Override
    public void onError(String uploadId, int errorCode, String message) {
        String date = BabyUtils.formatTimeMillis(Long.parseLong(uploadId), "yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < threads.size(); i++) {
            if (date.equals(threads.get(i).getDate())) {
                threadAdapter.getItem(i).setIsUpload("0");
                threadAdapter.notifyItemChanged(i);
                break;
            }
        }
        ToastUtils.show(this, PUBLISH_FAILED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from the bus and clearing the static upload listener stop callbacks from
        // reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        VideoUploadService.clearListener();
    }

}

/*
 * Shows a club's full thread list, with one progress header above it for each pending video upload
 * in that club. On each resume, a background thread reads the club's saved upload records from
 * disk and then posts to uploadHandler. The handler adds a header for each record that has no view
 * yet and asks VideoUploadService for its upload list. Upload progress, errors and publish results
 * come through the service listener set in onCreate, while queue, task, scroll and new-thread
 * events come by EventBus. The two maps are keyed by upload id and kept in step: a view and its
 * header are added and removed together.
 */
package com.android.senba.fragment.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.config.AppConfig;
import com.android.senba.event.StringHolder;
import com.android.senba.event.ThreadHolder;
import com.android.senba.event.UploadQueueHolder;
import com.android.senba.event.UploadTaskHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.UploadProgressView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 全部帖子列表页
 */
public class AllThreadListFragment extends ThreadListFragment implements VideoUploadService.UploadListener {

    /**
     * Progress views by upload id. A key here means the upload already has a header;
     * refreshUploadViews uses this to avoid duplicates, and the listener callbacks use it to find
     * the view to update.
     */
    private Map<String, UploadProgressView> uploadViews = new HashMap<>();
    /**
     * Header wrappers for the same views, kept so onPublishSuccess can remove exactly the header
     * that was added for an upload.
     */
    private Map<String, RecyclerArrayAdapter.ItemView> uploadHeaders = new HashMap<>();
    /**
     * Replaced as a whole by loadUploadTasks on a background thread, and read by
     * refreshUploadViews on the handler's thread.
     */
    private List<UploadInfo> uploadTasks = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy, so service callbacks stop reaching this fragment after it is
        // gone.
        VideoUploadService.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoUploadService.clearListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the saved records is file I/O, so it runs off the main thread. The empty message
        // then moves the view work onto the thread uploadHandler was created on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadUploadTasks(club.id);
                uploadHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected int getListType() {
        return TYPE_ALL;
    }

    /**
     * Builds a fresh list from files whose names start with the club id and an underscore, each
     * read back with FileUtils.readObject. For example, club 12 matches 12_abc but not 123_abc. A
     * missing directory yields an empty list, which still replaces the previous one.
     */
    private void loadUploadTasks(final String clubId) {
        List<UploadInfo> tasks = new ArrayList<>();
        File file = new File(AppConfig.UPLOAD_PROGRESS_DIR);
        if (file.exists() && file.isDirectory()) {
            File[] fs = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(clubId + "_");
                }
            });

            // listFiles returns null if the directory cannot be read; that is treated as empty.
            if (fs == null) fs = new File[0];
            for (File f : fs) {
                // Whatever readObject returns is added as is; refreshUploadViews drops null
                // entries.
                UploadInfo task = (UploadInfo) FileUtils.readObject(f);
                tasks.add(task);
            }
        }
        uploadTasks = tasks;
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so
     * refreshUploadViews runs there rather than on the loader thread.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUploadViews();
        }
    };

    private void refreshUploadViews() {
        // With no saved tasks it returns before notifying the adapter or calling
        // requestUploadList.
        if (uploadTasks.size() == 0) return;
        List<UploadInfo> tasks = new ArrayList<>();
        // Removals go to a copy while the loop iterates the original, which avoids a
        // ConcurrentModificationException. What remains are the non-null tasks that have no view
        // yet.
        tasks.addAll(uploadTasks);
        for (UploadInfo t : uploadTasks) {
            if (t == null) {
                tasks.remove(t);
                continue;
            }
            if (uploadViews.containsKey(t.getUploadId())) {
                tasks.remove(t);
            }
        }

        for (UploadInfo u : tasks) {
            UploadProgressView v = new UploadProgressView(activity, u);
            uploadViews.put(u.getUploadId(), v);
            RecyclerArrayAdapter.ItemView header = RecyclerDividers.wrapView(v);
            uploadHeaders.put(u.getUploadId(), header);
            // Each new upload becomes its own adapter header, stored in both maps under the same
            // upload id.
            adapter.addHeader(header);
        }

        adapter.notifyDataSetChanged();
        // Called after the headers are added, so the UploadQueueHolder handler below can match
        // every new view.
        VideoUploadService.requestUploadList(activity);
    }


    /**
     * Returns the position to insert a new thread after pinned ones: the index of the first thread
     * whose top value is non-empty and not "1". If none matches, it returns the list's size, so the
     * thread goes after them all.
     */
    private int findFirstNonTopIndex(List<ThreadModel> datas) {
        int index = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            ThreadModel model = datas.get(i);
            // Example: tops "1", "", "0" give 2, because the empty second top does not match.
            if (!TextUtils.isEmpty(model.getTop()) && !model.getTop().equals("1")) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Every known view is updated: it is set to uploading when its key equals some taskId in the
     * queue, and marked failed otherwise. An empty queue therefore marks all views failed.
     */
    public void onEventMainThread(UploadQueueHolder holder) {
        LinkedList<UploadInfo> uploadingQueue = holder.getUploadQueue();
        for (Map.Entry<String, UploadProgressView> entry : uploadViews.entrySet()) {
            boolean isUploading = false;
            for (UploadInfo t : uploadingQueue) {
                if (entry.getKey().equals(t.taskId)) {
                    isUploading = true;
                    break;
                }
            }

            if (isUploading) {
                entry.getValue().startUploading();
            } else {
                entry.getValue().markUploadFailed();
            }

        }
    }

    public void onEventMainThread(UploadTaskHolder holder) {
        UploadInfo task = holder.getUploadTask();
        // Tasks without a header here are ignored.
        if (uploadViews.containsKey(task.getUploadId())) {
            UploadProgressView v = uploadViews.get(task.getUploadId());
            v.startUploading();
        }
    }

    public void onEventMainThread(StringHolder holder) {
        // Only an event carrying this club's id scrolls. post queues the scroll on the view's
        // message queue instead of running it now.
        if (holder.getValue().equals(club.id)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getRecyclerView().scrollToPosition(0);
                }
            });

        }
    }

    public void onEventMainThread(ThreadHolder holder) {
        // Only status 2 inserts; other statuses are ignored. The thread goes at the first non-top
        // index in both threads and the adapter, keeping them in the same order. The club's thread
        // count string goes up by one, e.g. "7" to "8"; parseInt throws if that string is not
        // numeric.
        if (holder.getThreadStatus() == 2) {
            int index = findFirstNonTopIndex(threads);
            ThreadModel thread = holder.getThread();
            List<ImageModel> images = thread.getImages();
            if (images != null && images.size() > 0) {
                // Reverses the image list in place before the thread is inserted.
                Collections.reverse(images);
            }
            thread.setImages(images);
            threads.add(index, thread);
            club.threads = String.valueOf(Integer.parseInt(club.threads) + 1);
            adapter.insert(thread, index);
        }
    }

    @Override
    public void onProgress(String uploadId, int progress, String speed) {
        // A zero report is dropped, so a view is not switched to uploading before any progress
        // arrives.
        if (progress == 0) return;
        if (uploadViews.containsKey(uploadId)) {
            UploadProgressView v = uploadViews.get(uploadId);
            if (!v.isUploading()) v.startUploading();
            v.setProgress(progress);
        }
    }

    @Override
    public void onPublishSuccess(UploadInfo task, PublishResultData data) {
        String uploadId = task.getUploadId();
        // Only an upload that still has a header is published into the list. Otherwise nothing
        // happens, not even the toast.
        if (uploadViews.containsKey(uploadId)) {
            adapter.removeHeader(uploadHeaders.get(uploadId));
            // The published thread goes at the first non-top index in both threads and the
            // adapter. The map entries are then dropped, so later callbacks for this id are
            // ignored.
            int index = findFirstNonTopIndex(threads);
            threads.add(index, data.getThreadInfo());
            adapter.insert(data.getThreadInfo(), index);
            adapter.notifyDataSetChanged();
            uploadHeaders.remove(uploadId);
            uploadViews.remove(uploadId);

            ToastUtils.show(activity, R.string.publish_thread_video_success);
        }
    }

    @Override
    public void onError(String uploadId, int SignId, String error) {
        // Unknown ids are ignored; a known view stays in the maps, marked failed.
        if (uploadViews.containsKey(uploadId)) {
            UploadProgressView v = uploadViews.get(uploadId);
            v.markUploadFailed();
        }
    }
}

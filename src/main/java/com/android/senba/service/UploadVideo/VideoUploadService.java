/*
 * Runs video posts through three stages: encode with FFmpeg into an mp4, upload the file through
 * VideoUploadManager, then publish a club thread that embeds the returned hash. uploadList holds
 * every live task. encodeQueue and uploadQueue hold the tasks waiting for each stage, and a queued
 * task whose id has left uploadList is dropped when reached. Each stage runs one task at a time,
 * guarded by the encoding and uploading flags, and the end of one task starts the next. Sending a
 * listed task again cancels it. Progress and errors go to the static listener and to EventBus,
 * task state is saved to files between stages, and the service stops once uploadList is empty.
 */
package com.android.senba.service.UploadVideo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.event.UploadItemHolder;
import com.android.senba.event.UploadQueueHolder;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.service.BaseService;
import com.android.senba.util.FileUtils;
import com.android.senba.util.LogUtils;
import com.android.senba.util.Logger;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.h;
import com.github.hiteshsondhi88.libffmpeg.m_2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoUploadService extends BaseService {


    /**
     * An empty value marks an intent that carries an UploadInfo. CMD_GET_UPLOAD_LIST asks only for
     * the current list.
     */
    public static final String EXTRA_CMD = "cmd";

    private static final String CMD_GET_UPLOAD_LIST = "getUploadList";

    private static final String TAG = VideoUploadService.class.getSimpleName();

    /**
     * TIME_PATTERN matches pieces like "time=00:00:13.30 " and DURATION_PATTERN pieces like
     * "Duration: 00:01:00.00," in ffmpeg output. TIMESTAMP_PATTERN then pulls the
     * hh:mm:ss.fraction out of either.
     */
    private static final String TIME_PATTERN = "time=[0-9\\:\\.]*\\s";
    private static final String DURATION_PATTERN = "Duration:\\s[0-9\\:\\.]*,";
    private static final String TIMESTAMP_PATTERN = "[0-9]{2}\\:+[0-9]{2}\\:+[0-9]{2}\\.[0-9]*";

    private static final String EXTRA_UPLOAD_INFO = "uploadInfo";

    /**
     * Error codes passed to UploadListener.onError for the upload, encode and thread-post stages.
     */
    public static final int ERROR_UPLOAD = 100;
    public static final int ERROR_ENCODE = 101;
    public static final int ERROR_POST = 102;

    /**
     * Tasks neither finished nor failed, in arrival order. hasTask reads it to tell live tasks
     * from cancelled ones, requestUploadList returns it, and stopIfIdle stops the service when it
     * is empty.
     */
    protected LinkedList<UploadInfo> uploadList;

    /**
     * The head of each queue is the task being worked on. It is removed only when that task
     * completes, fails or is cancelled.
     */
    protected Queue<UploadInfo> encodeQueue;

    protected Queue<UploadInfo> uploadQueue;

    private UploadInfo encodingTask;

    private UploadInfo uploadingTask;

    /**
     * encoding is set by the encode callback's b_ override and uploading by the upload onStart.
     * Both are cleared on completion, failure or cancel, and while one is true the matching
     * startNext method does nothing.
     */
    private boolean encoding = false;

    private boolean uploading = false;

    /**
     * Parsed from the first Duration line of each encode; reset when an encode starts.
     */
    private long videoDurationMs = 0;

    /**
     * Static, so it is set and cleared through setListener/clearListener and outlives the service
     * instance. Every use checks it for null.
     */
    private static UploadListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo("touch onCreate");
        uploadList = new LinkedList<UploadInfo>();
        encodeQueue = new LinkedBlockingDeque<UploadInfo>();
        uploadQueue = new LinkedBlockingDeque<UploadInfo>();
        loadFFmpeg();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent.getStringExtra(EXTRA_CMD);
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals(CMD_GET_UPLOAD_LIST)) {
                // Receivers registered for UploadQueueHolder get the service's own list object.
                EventBus.getDefault().post(new UploadQueueHolder(uploadList));
            }
        } else {
            UploadInfo newTask = (UploadInfo) intent.getSerializableExtra(EXTRA_UPLOAD_INFO);
            // a task already in the list is removed (cancelled), otherwise it is queued
            if (!hasTask(newTask.taskId, true)) {
                // A task resent with a saved encoded file and remote hash goes straight to the
                // post, one with only the encoded file goes to upload, and any other task is
                // encoded first.
                if (hasEncodedFile(newTask)) {
                    if (hasRemoteHash(newTask)) {
                        publishThread(newTask);
                    } else {
                        uploadQueue.add(newTask);
                    }
                } else {
                    encodeQueue.add(newTask);
                }
                uploadList.add(newTask);
            }
            // For a cancelled task that is mid-encode, the encode queue head is dropped and the
            // flag cleared so startNextEncode below can begin the next task.
            if (encodingTask != null && encodingTask.taskId.equals(newTask.taskId)) {
                //encoding task is same to new task, stop encode
                FFmpeg.getInstance(this).d();
                encodeQueue.remove();
                encoding = false;
            }
            if (uploadingTask != null && uploadingTask.taskId.equals(newTask.taskId)) {
                //uploading task is same to new task, stop upload
                VideoUploadManager.getInstance(this).cancel();
                uploadQueue.remove();
                uploading = false;
            }
            // Both stages are nudged; each returns at once if it is already busy.
            startNextEncode();
            startNextUpload();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNextEncode() {
        if (encoding) {
            return;
        }
        while (true) {
            encodingTask = encodeQueue.peek();
            if (encodingTask == null) {
                break;
            }
            // Tasks cancelled while queued are no longer in uploadList and are discarded here.
            // With false, hasTask never changes the list.
            if (hasTask(encodingTask.taskId, false)) {
                encodeVideo(encodingTask);
                break;
            } else {
                encodeQueue.remove();
            }
        }
    }

    private void startNextUpload() {
        if (uploading) {
            return;
        }
        while (true) {
            uploadingTask = uploadQueue.peek();
            if (uploadingTask == null) {
                break;
            }
            if (hasTask(uploadingTask.taskId, false)) {
                uploadFile(uploadingTask);
                break;
            } else {
                uploadQueue.remove();
            }
        }
    }

    private void loadFFmpeg() {
        try {
            FFmpeg.getInstance(this).loadBinary(new m_2() {
                @Override
                public void a() {
                    if (listener != null && encodingTask != null) {
                        listener.onError(encodingTask.taskId, ERROR_ENCODE, "");
                    }
                    EventBus.getDefault().post(new UploadItemHolder(encodingTask));
                }

            });
        } catch (FFmpegNotSupportedException e) {
            if (listener != null && encodingTask != null) {
                listener.onError(encodingTask.taskId, ERROR_ENCODE, "");
            }
            EventBus.getDefault().post(new UploadItemHolder(encodingTask));
        }
    }

    private void encodeVideo(final UploadInfo task) {
        if (task != null && task.sourcePath != null) {
            // The encoded path is stored on the task and saved once the encode completes, so a
            // resent task can skip encoding. New files are named by the current time in
            // milliseconds.
            if (TextUtils.isEmpty(task.encodedPath)) {
                FileUtils.ensureDir(AppConfig.VIDEO_ENCODE_DIR);
                task.encodedPath = AppConfig.VIDEO_ENCODE_DIR + File.separator
                        + System.currentTimeMillis() + ".mp4";
            }
            String cmd = FfmpegCommandBuilder
                    .buildCommand(task.sourcePath, task.encodedPath);
            Log.i(TAG, "cmd:" + cmd);
            // String.split drops the trailing empty string, so the builder's trailing space adds
            // no empty argument.
            String[] cmds = cmd.split(" ");
            // Reset so the first Duration line of this encode sets the length used for progress.
            videoDurationMs = 0;
            try {
                FFmpeg.getInstance(this).execute(cmds, new h() {
                    @Override
                    public void a(String s) {
                        // The task is saved with its encodedPath and moved from the encode queue
                        // head to the upload queue. Then both stages are started again.
                        saveTaskInfo(task);
                        encodeQueue.remove();
                        uploadQueue.add(task);
                        encodingTask = null;
                        encoding = false;
                        startNextUpload();
                        startNextEncode();
                    }

                    @Override
                    public void b(String s) {
                        if (listener != null) {
                            try {
                                // Example: "Duration: 00:01:00.00," gives 60000 ms, and a later
                                // line with "time=00:00:13.30 " gives 13300 × 100 / 60000 = 22.
                                // Before the duration is known, progress is reported as 0.
                                if (videoDurationMs == 0) {
                                    videoDurationMs = parseMillisByPattern(DURATION_PATTERN, s);
                                }
                                int progress = 0;
                                if (videoDurationMs != 0) {
                                    progress = (int) (parseMillisByPattern(TIME_PATTERN, s) * 100 / videoDurationMs);
                                }
                                listener.onProgress(task.taskId, progress, s);
                                Log.i(TAG, "encode>" + s);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void c(String s) {
                        onEncodeFailed(s);
                    }

                    @Override
                    public void b_() {
                        encoding = true;
                        Log.i(TAG, "start encode thread");
                    }

                    @Override
                    public void b() {
                        Log.i(TAG, "finish encode thread");
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // An encode that cannot start is handled like a failed one, which also removes the
                // head of encodeQueue.
                e.printStackTrace();
                onEncodeFailed(e.getMessage());
            }
        }
    }

    /**
     * parse timestamp from ffmpeg output message<br/>
     * e.g "time=00:00:13.30 " will return 13300ms
     */
    private long parseMillisByPattern(String pattern, String src) {
        // Two-step match: first the labelled piece, then the timestamp inside it. Returns 0 when
        // either step finds nothing, and the progress code treats 0 as unknown.
        long result = 0;
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(src)) {
            return result;
        }
        try {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(src);
            if (m.find()) {
                String group = m.group();
                result = findTimestampMillis(group);
            }
        } catch (PatternSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    private long findTimestampMillis(String src) {
        long result = 0;
        if (!TextUtils.isEmpty(src)) {
            Pattern p = Pattern.compile(TIMESTAMP_PATTERN);
            Matcher m = p.matcher(src);
            if (m.find()) {
                result = timestampToMillis(m.group());
            }
        }
        return result;
    }

    /**
     * convert timestamp to millis, e.g 00:00:13.30 will return 13300ms
     *
     * @param time only include layout like 00:00:13
     */
    private long timestampToMillis(String time) {
        // The seconds field is parsed as a float so its fraction is kept; any other layout than
        // three colon-separated fields gives 0. Example: "01:02:03.5" gives 3500 + 120000 +
        // 3600000 = 3723500 ms.
        long result = 0;
        if (!TextUtils.isEmpty(time)) {
            String[] segments = time.split(":");
            if (segments.length == 3) {
                result += Float.parseFloat(segments[2]) * 1000;
                result += Long.parseLong(segments[1]) * 1000 * 60;
                result += Long.parseLong(segments[0]) * 1000 * 60 * 60;
            }
        }
        return result;
    }

    /**
     * The failed task leaves both the queue and uploadList, so it is reported once and never
     * retried. stopIfIdle runs before startNextEncode, so the service stops if no task remains.
     */
    private void onEncodeFailed(String s) {
        encodeQueue.remove();
        uploadList.remove(encodingTask);
        Log.e(TAG, "encode thread fail");
        Log.e(TAG, "message: " + s);
        if (listener != null) {
            listener.onError(encodingTask.taskId, ERROR_ENCODE, "");
        }
        EventBus.getDefault().post(new UploadItemHolder(encodingTask));
        encodingTask = null;
        encoding = false;
        stopIfIdle();
        startNextEncode();
    }

    private void uploadFile(final UploadInfo task) {
        if (task != null) {
            VideoUploadManager.getInstance(this).upload(task.encodedPath, new VideoUploadManager.UploadHandler() {
                @Override
                public void onStart() {
                    uploading = true;
                }

                @Override
                public void onSuccess(UploadTask.UploadResult response) {
                    try {
                        // The hash is stored on the task and saved before the post, so a task
                        // resent later can skip the upload. A response without "hash" counts as an
                        // upload failure.
                        String hash = response.responseJson.getString("hash");
                        task.videoHash = hash;
                        saveTaskInfo(task);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onUploadFailed(task, e.getMessage());
                        return;
                    }
                    publishThread(uploadingTask);
                    // The check covers a queue already emptied, for example by a cancel in
                    // onStartCommand.
                    if (!uploadQueue.isEmpty()) {
                        uploadQueue.remove();
                    }
                    uploadingTask = null;
                    uploading = false;
                    startNextUpload();
                }

                @Override
                public void onProgress(int progress, String message) {
                    if (listener != null) {
                        // Upload progress is shifted by 100 so one scale covers both stages:
                        // encoding gives 0–100 and uploading 100–200, so an upload at 40 is
                        // reported as 140.
                        listener.onProgress(task.taskId, progress + 100, message);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    onUploadFailed(task, "state:" + statusCode + "\n" + content);
                }
            });
        }
    }

    private void onUploadFailed(UploadInfo task, String message) {
        // The same isEmpty guard as on success. The task also leaves uploadList, so it is not
        // retried.
        if (!uploadQueue.isEmpty()) {
            uploadQueue.remove();
        }
        uploadList.remove(task);
        Logger.error(TAG, "upload file error");
        Logger.error(TAG, message);
        if (listener != null) {
            listener.onError(task.taskId, ERROR_UPLOAD, "");
        }
        EventBus.getDefault().post(new UploadItemHolder(task));
        uploadingTask = null;
        uploading = false;
        stopIfIdle();
        startNextUpload();
    }

    /**
     * The task stays in uploadList until the post answers, so the service cannot stop while a post
     * is pending. Only a successful post deletes the saved task file.
     */
    private void publishThread(final UploadInfo task) {
        if (task == null) {
            return;
        }
        Logger.info(TAG, "*****postThread start,id:" + task.taskId);
        String content = buildThreadContent(task.content, task.videoHash);
        RestApiInterfaceFactory.newInstance().createApiInterface(FansClubTheadRestful.class)
                .publishThreadWithClubId(task.clubId, content, task.title, "", SenBaApplication.getInstance().getCommonParams(), new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The Callback is raw, so the result is cast to ResultData here before
                        // use.
                        handleSuccess((ResultData) o, response);
                    }

                    public void handleSuccess(ResultData<PublishResultData> result, Response response) {
                        Logger.info(TAG, "*****postThread success,id:" + task.taskId);
                        deleteTaskInfo(task);
                        uploadList.remove(task);
                        if (listener != null && result != null) {
                            listener.onPublishSuccess(task, result.getData());
                        }
                        stopIfIdle();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.info(TAG, "*****postThread error,id:" + task.taskId + ",err:" + error.getMessage());
                        uploadList.remove(task);
                        if (listener != null) {
                            listener.onError(task.taskId, ERROR_POST, "");
                        }
                        EventBus.getDefault().post(new UploadItemHolder(task));
                        stopIfIdle();
                    }
                });
    }

    /**
     * Example: hash "abc" and content "hi" give "[video]abc[/video]hi". Without a hash only the
     * content is sent.
     */
    private String buildThreadContent(String defaultContent, String videoKey) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(videoKey)) {
            sb.append("[video]").append(videoKey).append("[/video]");
        }
        sb.append(defaultContent);

        return sb.toString();
    }

    /**
     * With removeIfExists the matching task is removed and the method returns at once, so the
     * iterator is never advanced after the list changes.
     */
    private boolean hasTask(String taskId, boolean removeIfExists) {
        Iterator<UploadInfo> iterator = uploadList.iterator();
        while (iterator.hasNext()) {
            UploadInfo info = iterator.next();
            if (info.taskId.equals(taskId)) {
                if (removeIfExists) {
                    uploadList.remove(info);
                    stopIfIdle();
                }
                return true;
            }
        }
        return false;
    }

    private boolean hasEncodedFile(UploadInfo task) {
        if (!TextUtils.isEmpty(task.encodedPath) && new File(task.encodedPath).exists()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasRemoteHash(UploadInfo task) {
        if (!TextUtils.isEmpty(task.videoHash)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Files are named clubId_taskId in UPLOAD_PROGRESS_DIR. deleteTaskInfo builds the same name,
     * so the two must stay in step.
     */
    private static void saveTaskInfo(UploadInfo task) {
        if (task == null) {
            return;
        }
        FileUtils.ensureDir(AppConfig.UPLOAD_PROGRESS_DIR);
        FileUtils.saveObject(task, AppConfig.UPLOAD_PROGRESS_DIR + File.separator + task.clubId + "_" + task.taskId);
    }

    private static void deleteTaskInfo(UploadInfo task) {
        if (task == null) {
            return;
        }
        FileUtils.deleteFile(AppConfig.UPLOAD_PROGRESS_DIR + File.separator + task.clubId + "_" + task.taskId);
    }

    private void stopIfIdle() {
        if (uploadList.size() == 0) {
            Logger.warn(TAG, "................... upload service stop ......................");
            stopSelf();
        }
    }

    public static void setListener(UploadListener listener1) {
        listener = listener1;
    }

    public static void clearListener() {
        listener = null;
    }

    /**
     * A task without an id gets one from the current time and is saved at once. A task that
     * already has an id is taken as a resend, which onStartCommand uses either to cancel a listed
     * task or to resume from the stage its saved state allows.
     */
    public static void startUpload(Context context, UploadInfo info) {
        if (info != null && TextUtils.isEmpty(info.taskId)) {
            //create taskId
            info.taskId = String.valueOf(System.currentTimeMillis());
            saveTaskInfo(info);
        }
        Intent intent = new Intent(context, VideoUploadService.class);
        intent.putExtra(EXTRA_UPLOAD_INFO, info);
        intent.putExtra(EXTRA_CMD, "");
        context.startService(intent);
    }

    /**
     * request upload list   <br/>
     * register EventBus.getDefault().register(target) to receive data<br/>
     * <code>
     * public void onEvent(UploadQueueHolder holder)<br/>
     * </code>
     */
    public static void requestUploadList(Context context) {
        Intent intent = new Intent(context, VideoUploadService.class);
        intent.putExtra(EXTRA_CMD, CMD_GET_UPLOAD_LIST);
        context.startService(intent);
    }

    /**
     * Progress values mix both stages: 0–100 while encoding and 100–200 while uploading.
     */
    public interface UploadListener {
        public void onPublishSuccess(UploadInfo taskInfo, PublishResultData publishResultData);


        public void onProgress(String taskId, int progress, String message);

        public void onError(String taskId, int errorCode, String message);
    }
}

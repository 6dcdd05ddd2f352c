/*
 * Shows one thread in a user's thread list, including threads that are not yet uploaded or are
 * still uploading. Binding resets all optional marks, normalises the top and digest flags on the
 * model, then lets the upload state decide which controls appear. Threads that are not uploaded
 * get a resend button and a delete link; both carry the model as their view tag, and onClick reads
 * it back either to restart the upload through VideoUploadService or, after a confirmation dialog,
 * to delete the upload progress file and remove the row from the parent adapter.
 */
package com.android.senba.adapter.list.holder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.config.AppConfig;
import com.android.senba.model.ThreadModel;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.view.UploadProgressView;
import com.android.senba.view.dialog.PromptDialog;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThreadViewHolder extends BaseRecyclerHolder<ThreadModel> implements View.OnClickListener {

    /**
     * Upload states are compared as strings against the model's isUpload value.
     */
    public static final String STATE_NOT_UPLOADED = "0"; //未上传
    public static final String STATE_UPLOADED = "1"; //已上传
    public static final String STATE_UPLOADING = "2"; //正在上传
    /**
     * Compared against the thread type, not the upload state, even though it shares the value "2".
     */
    public static final String TYPE_VIDEO = "2"; //视频发帖类型

    TextView title, clubName, date, replyCount, likeCount, deleteText;
    ImageView videoIcon, failIcon, topIcon, digestIcon;
    Button restartButton;
    LinearLayout publishLayout;

    private Map<String, UploadProgressView> uploadProgressViews = new HashMap<>();

    private int listType, currentPosition = -1;

    public ThreadViewHolder(ViewGroup parent, int listType, HeaderFooterAdapter parentAdapter) {
        super(parent, R.layout.item_user_action_threads, parentAdapter);
        this.listType = listType;
    }

    @Override
    protected void initViews() {
        title = (TextView) findView(R.id.tv_thread_title);
        clubName = (TextView) findView(R.id.tv_fans_club_name);
        date = (TextView) findView(R.id.tv_date);
        replyCount = (TextView) findView(R.id.tv_reply_count);
        likeCount = (TextView) findView(R.id.tv_like_count);
        videoIcon = (ImageView) findView(R.id.iv_thread_video);
        failIcon = (ImageView) findView(R.id.iv_thread_fail);
        topIcon = (ImageView) findView(R.id.iv_thread_top);
        digestIcon = (ImageView) findView(R.id.iv_thread_digest);
        restartButton = (Button) findView(R.id.btn_thread_restart);
        publishLayout = (LinearLayout) findView(R.id.ll_item_publish);
        deleteText = (TextView) findView(R.id.tv_thread_delete);

        restartButton.setOnClickListener(this);
    }

    @Override
    public void bindData(ThreadModel model) {
        // Kept so the delete dialog removes only a row that the adapter holds; -1 means not bound.
        currentPosition = getParentAdapter().getPosition(model);
        // Every optional mark and control is reset first so a recycled holder shows nothing left
        // over from its previous thread.
        topIcon.setVisibility(View.GONE);
        digestIcon.setVisibility(View.GONE);

        restartButton.setVisibility(View.INVISIBLE);
        deleteText.setVisibility(View.GONE);
        publishLayout.setClickable(true);

        // Empty flags are written back to the model as "0", so the equals calls below have a value
        // to compare and later binds see the same value.
        if (TextUtils.isEmpty(model.getTop())) {
            model.setTop("0");
        }
        if (TextUtils.isEmpty(model.getDigest())) {
            model.setDigest("0");
        }

        // A flag counts only when it is exactly "1" or "0"; for example, top "1" with digest "2"
        // matches no inner branch, and both icons stay hidden from the reset above.
        if (model.getTop().equals("1") || model.getDigest().equals("1"))  //加精或者置顶
        {
            if (model.getTop().equals("1") && model.getDigest().equals("1")) {
                topIcon.setVisibility(View.VISIBLE);
                digestIcon.setVisibility(View.VISIBLE);
            } else if (model.getTop().equals("1") && model.getDigest().equals("0")) {
                topIcon.setVisibility(View.VISIBLE);
                digestIcon.setVisibility(View.GONE);
            } else if (model.getDigest().equals("1") && model.getTop().equals("0")) {
                topIcon.setVisibility(View.GONE);
                digestIcon.setVisibility(View.VISIBLE);
            }
        }

        if (TYPE_VIDEO.equals(model.getThreadType())) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        // Not uploaded: the row itself stops responding to taps, and the resend button and delete
        // link appear, each tagged with the model so onClick can find the thread.
        if (STATE_NOT_UPLOADED.equals(model.getIsUpload())) {
            publishLayout.setClickable(false);
            // 未上传的帖子
            restartButton.setVisibility(View.VISIBLE); // 重新发帖按钮
            failIcon.setVisibility(View.VISIBLE);

            restartButton.setTag(model);
            deleteText.setTag(model);

            restartButton.setText(R.string.thread_report);
            deleteText.setVisibility(View.VISIBLE);
            // Listeners are set again here because the uploading branch clears the resend listener
            // on a holder that may be reused.
            restartButton.setOnClickListener(this);
            deleteText.setOnClickListener(this);

        } else if (STATE_UPLOADED.equals(model.getIsUpload())) {
            // 正常的帖子
            restartButton.setVisibility(View.INVISIBLE);
            failIcon.setVisibility(View.GONE);
        } else if (STATE_UPLOADING.equals(model.getIsUpload())) {
            restartButton.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.VISIBLE);
            restartButton.setText(R.string.thread_porting);
            restartButton.setOnClickListener(null);
        }

        likeCount.setVisibility(View.GONE);
        replyCount.setVisibility(View.GONE);

        // The subject is run through EmojiParser and then ContentFilter to produce a spannable
        // that the title view can display.
        SpannableString spannable = ContentFilter.toSpannable(getContext(), EmojiParser.getInstance(getContext()).parse(model.getSubject()));
        title.setText(spannable);

        clubName.setText(model.getClubName());

        date.setText(model.getDate());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is set only for threads that are not uploaded, which is the only state that
        // shows both clickable controls.
        final ThreadModel thread = (ThreadModel) v.getTag();
        switch (id) {
            case R.id.btn_thread_restart:{
                UploadInfo info = thread.getInfo();

                // Starts the upload with the thread's stored UploadInfo, then marks the model as
                // uploading and disables the button, so a later rebind takes the uploading branch.
                VideoUploadService.startUpload(getContext(), info);
                thread.setIsUpload(STATE_UPLOADING);
                restartButton.setText("发送中");
                restartButton.setOnClickListener(null);
            }
            break;

            case R.id.tv_thread_delete:{
                final PromptDialog dialog = new PromptDialog(getContext());
                dialog.setContentText(R.string.thread_delete);

                dialog.setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        UploadInfo info = thread.getInfo();
                        // The progress file path is the upload directory plus groupId_uploadId;
                        // for group g1 and upload u7 the file name is g1_u7.
                        File file = new File(AppConfig.UPLOAD_PROGRESS_DIR + "" + File.separator + info.getGroupId() + "_" + info.getUploadId());
                        file.delete();
                        // Removal is skipped when the last bind found no position for this model.
                        if (currentPosition >= 0) {
                            getParentAdapter().remove(thread);
                        }

                    }
                });
                // Cancel only closes the dialog; nothing is deleted.
                dialog.setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            break;

            default:
                break;
        }
    }

}

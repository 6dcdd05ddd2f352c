/*
 * Posts a reply to a thread or to a reply within it, with optional text and at most one image. The
 * thread id, reply pid and title come from the intent extras, and the publish action is enabled
 * whenever text or an image is present. On publish, the user may first be asked once to complete
 * their profile; the text is then trimmed and filtered. With an image, the image is uploaded first
 * and uploadImageSuccess posts the reply with its id; without one, the reply goes out with an
 * empty attachment id. On success, the new post model goes back to the caller as RESULT_OK and the
 * screen closes.
 */
package com.android.senba.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.ImagePreviewActivity;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.activity.usercenter.SelectImageHomeActivity;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.KeyboardUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadPostModel;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.UploadImageRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ThreadReplyResultData;
import com.android.senba.view.dialog.PromptDialog;
import com.android.senba.view.emoji.EmojiPanel;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 帖子回复Activity
 */
public class ReplyThreadActivity extends BaseActivity implements UploadImageRestful.UploadImageResult {

    private String replyTitle;
    //帖子ID
    private String threadId;
    //回复层的pid
    private String parentPid;
    //评论文本框
    private EditText contentEdit;
    //表情打开按钮的父体
    private View toolView;

    //经过过滤后的字符串
    private String contentText;

    private EmojiPanel emojiPanel;

    private UploadImageRestful uploadRestful;

    private SimpleDraweeView picView;

    /**
     * Null when no image is chosen; together with the text it decides whether publish is enabled
     * and whether an upload runs first.
     */
    private ImageModel selectedImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_thread;
    }


    @Override
    protected void initContent() {
        uploadRestful = new UploadImageRestful(getApplicationContext(), 2, this);
        readIntentExtras();
        setTitle(replyTitle, true, false);
        onLoadStart();
        // The publish action starts disabled until text or an image is added.
        setTitleAction(1, R.drawable.thread_publish_unable, false);
    }

    private void onLoadStart() {
        onNextClick2();
        initToolView();
    }


    private void onNextClick2() {
        contentEdit = (EditText) findViewById(R.id.et_reply_thread_content);
        contentEdit.clearFocus();
        InputMethodUtils.hideSoftInput(contentEdit);
        picView = (SimpleDraweeView) findViewById(R.id.iv_thread_reply_pic);
        //内容和图片都为空时，发布按钮不可用
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw text, so whitespace-only input enables publish, but submitReply
                // trims it and then shows the empty error toast.
                if (TextUtils.isEmpty(contentEdit.getText().toString())
                        && selectedImage == null) {
                    setTitleAction(1,
                            R.drawable.selector_thread_publish, false);
                } else {
                    setTitleAction(1,
                            R.drawable.selector_thread_publish, true);
                }
            }
        });

        ((ScrollView) findViewById(R.id.scrollview)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the scroll area hides the keyboard unless the emoji panel is open;
                // returning false lets the scroll view still handle the touch.
                if (emojiPanel == null
                        || (emojiPanel != null && !emojiPanel.isShowing())) {
                    KeyboardUtils.hideKeyboard(ReplyThreadActivity.this, contentEdit);
                }
                return false;
            }
        });
    }

    private void initToolView() {
        toolView = findViewById(R.id.add_tool);
    }

    private void readIntentExtras() {
        replyTitle = getIntent().getStringExtra("replyThreadTitle");
        threadId = getIntent().getStringExtra("tid");
        parentPid = getIntent().getStringExtra("pid");
    }


    @Override
    public void onActionClick(int actionId) {
        // The prompt appears only while the flag is set and the profile is incomplete. The flag is
        // cleared before showing it, so later taps skip the prompt. No submits the reply, and yes
        // opens the profile screen without submitting.
        if (AppPreferences.getFlag(this, "completeUserInfo")
                && !AppPreferences.isUserInfoComplete(this)) {
            AppPreferences.putBoolean2(this, "completeUserInfo", false);
            final PromptDialog dialog = new PromptDialog(this);
            dialog.setContentText(R.string.thread_complete_dialog_tilte)
                    .setNegativeButton(R.string.thread_complete_dialog_no, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitReply();
                }
            }).setPositiveButton(R.string.thread_complete_dialog_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReplyThreadActivity.this,
                            CompleteUserInfoActivity.class);
                    intent.putExtra("jumpAble", false);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).show();
        } else {
            submitReply();
        }
    }

    private void submitReply() {
        // Trims the text before filtering, so only the filtered result is checked for emptiness
        // and sent.
        contentText = ContentFilter.filter(this,
                contentEdit.getText().toString().trim());
        if (TextUtils.isEmpty(contentText) && selectedImage == null) {
            ToastUtils.show(ReplyThreadActivity.this,
                    R.string.thread_empty_error);
        } else {
            showProgress(R.string.thread_submit_loading);
            if (selectedImage != null) {
                // The upload result comes back through uploadImageSuccess or uploadImageFail,
                // which continue or end the submission.
                uploadRestful.uploadImages(selectedImage);
            } else {
                postReply(threadId, parentPid, contentText, "");
            }
        }
    }


    @Override
    public void onSuccess(int code, BaseRestfulResultData data) {
        // Request code 1 is the only request made here, so the result is always the reply
        // response, which carries the created post.
        ThreadPostModel post = ((ThreadReplyResultData) data).getPost();
        Intent intent = new Intent();
        intent.putExtra("model", post);
        setResult(Activity.RESULT_OK, intent);
        ToastUtils.show(this, R.string.thread_toast_submit);
        // Progress is not hidden first, because the screen closes anyway.
        onBack();
    }

    @Override
    public void onFail(int code, RestfulResultCallback.ErrorType errorType,
                       int errorCode, String message) {
        hideProgress();
        // The server message is preferred; the generic failure text is used only when it is empty.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message);
        } else {
            ToastUtils.show(this, R.string.thread_toast_submit_fail);
        }
    }
    // ******************************** 网络请求 *******************************

    private void postReply(String tId, String pId, String postInfo, String attachId) {
        // BaseCallback with code 1 passes the response to this activity's onSuccess or onFail.
        createApi(FansClubTheadRestful.class).postThreadPost(tId, pId,
                postInfo, attachId, getRequestParams(),
                new BaseCallback<>(1, this));
    }

    // ******************************** 按钮点击 *******************************


    /**
     * 显示或隐藏表情
     *
     * @param view 表情开关按钮
     */
    public void showOrHideEmojiView(View view) {
        // The panel is built on the first tap and reused, so onBackPressed and the touch listener
        // treat a null panel as closed.
        if (emojiPanel == null) {
            ImageView iv = (ImageView) findViewById(R.id.iv_emoji);
            emojiPanel = new EmojiPanel(this, toolView, contentEdit, iv, null);
        }

        emojiPanel.showOrHideEmojiView();
    }

    public void addCommentPic(View view) {
        SelectImageHomeActivity.start(this, 1, null, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the first returned path is used, since a reply carries at most one image.
        if (requestCode == 7) {
            if (data != null && data.hasExtra("photoUrls")) {
                ArrayList<String> urls = data.getStringArrayListExtra("photoUrls");
                if (urls != null && urls.size() > 0) {
                    setSelectedImage(urls.get(0));
                }
            }
        } else if (requestCode == 101) {
            // The preview screen returns an image path; an empty path clears the current
            // selection, as setSelectedImage shows.
            setSelectedImage(data.getStringExtra("imageURL"));
        }
    }

    private void setSelectedImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Both picture URLs are built from the local path through the same string resource;
            // the raw path is kept as the file path used for the preview.
            selectedImage = new ImageModel(1,
                    getResources().getString(R.string.sd_image_url, path),
                    getResources().getString(R.string.sd_image_url, path), path);
            loadImage(selectedImage.getPic(), picView, R.drawable.main_background);
            setTitleAction(1, R.drawable.selector_thread_publish, true);
        } else {
            setTitleAction(1, R.drawable.selector_thread_publish, false);
            selectedImage = null;
            picView.setImageResource(R.drawable.white);
        }
    }

    @Override
    public void uploadImageSuccess(ImageModel model) {
        // contentText was set by submitReply before the upload began, so the text and the uploaded
        // image id go out together.
        postReply(threadId, parentPid, contentText, model.getId());
    }

    @Override
    public void uploadImageFail() {
        hideProgress();
        ToastUtils.show(this, R.string.thread_toast_submit_fail);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and only leaves the screen when no panel is
        // showing.
        if (emojiPanel != null && emojiPanel.isShowing()) {
            emojiPanel.hide();
        } else {
            super.onBackPressed();
        }
    }

    public void onAddCommentPicClick(View view) {
        // Opens the chosen image in the preview screen with request code 101; its result can
        // replace or clear the selection.
        if (picView != null && selectedImage != null
                && !TextUtils.isEmpty(selectedImage.getSdFilePath())) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("imageURL", selectedImage.getSdFilePath());
            startActivityForResult(intent, 101);
        }
    }
}

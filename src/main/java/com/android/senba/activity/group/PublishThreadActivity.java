/*
 * Collects a title and either rich-text content with inline images or a single recorded video,
 * then publishes it as a new thread in a fan club. Text threads are assembled into a ThreadModel
 * with profile values from AppPreferences and sent through PublishFansClubThreadRestful, and the
 * result comes back through onSuccess or onFail. Video threads are handed to VideoUploadService as
 * an UploadInfo, and the screen closes at once. The images list is shared state that follows the
 * rich editor's insertions, removals and edits, and updateSubmitState re-checks after each change
 * whether the publish action is enabled. EventBus registration in initContent is paired with
 * unregistration in onDestroy, and progress and network-type events are received in between.
 */
package com.android.senba.activity.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.SelectImageHomeActivity;
import com.android.senba.adapter.image.holder.ImageViewHolder;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.config.AppConfig;
import com.android.senba.event.BooleanHolder;
import com.android.senba.event.NetworkTypeHolder;
import com.android.senba.event.StringHolder;
import com.android.senba.event.ThreadHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.PublishFansClubThreadRestful;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ImageEditUtil;
import com.android.senba.util.LogUtils;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.dialog.ProgressDialog2;
import com.android.senba.view.dialog.PromptDialog;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiPanel;
import com.android.senba.view.emoji.EmojiPanel2;
import com.android.senba.view.richedittext.CustomEditTextView;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;
import com.android.senbalib.image.ImageLoader;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.PortPlayActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class PublishThreadActivity extends BaseActivity implements ImageViewHolder.OnImageDeleteListener {

    /**
     * Intent extra keys that onNextClick2 reads to fill in the club id and name on the new thread.
     */
    public static final String EXTRA_CLUB_ID = "clubId";
    public static final String EXTRA_CLUB_NAME = "clubName";
    
    /**
     * Title length cap enforced by WordCountTextWatcher, which truncates any longer input to this
     * many characters.
     */
    private static final int TITLE_MAX_LENGTH = 24;
    
    /**
     * Used here only as the maximum shown in the content word-count label.
     */
    private static final int CONTENT_MAX_LENGTH = 800;
    
    /**
     * When this flag is true, onLoadStart switches the layout to the video preview and reads the
     * file path from EXTRA_VIDEO_PATH.
     */
    public static final String EXTRA_IS_VIDEO_THREAD = "is_video_thread";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    /**
     * Built once in onNextClick2 and filled in by publishThread; onSuccess sets the server tid on
     * it and posts it.
     */
    private ThreadModel thread;
    /**
     * Image most recently opened for editing; onActivityResult writes the edited file path and
     * URLs back into it.
     */
    private ImageModel selectedImage;
    private EditText titleEdit;
    private CustomEditTextView contentEdit;
    private PublishFansClubThreadRestful publishRestful;
    /**
     * Images attached to the thread, with picker results added at the front through addFirst; the
     * list is handed to the thread on publish.
     */
    private LinkedList<ImageModel> images = new LinkedList<ImageModel>();
    private EmojiPanel emojiView;
    /**
     * Editor image view that was tapped for editing; it is non-null while that edit is pending and
     * is cleared once the result is applied.
     */
    private SimpleDraweeView richImageView;
    private View addToolView;
    private TextView wordCountText;
    private ProgressDialog2 progressDialog2;
    
    private SimpleDraweeView videoThumbView;
    private ImageView playButton;
    TextView videoLengthText;
    TextView videoSizeText;
    /**
     * Null for text threads. When set, it enables submit without editor content and sends
     * publishThread down the upload-service branch.
     */
    String videoPath;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_thread;
    }

    @Override
    protected void initContent() {
        // Order matters here: initProgressDialog's cancel listener uses publishRestful,
        // initActionBar reads the club name from thread, and updateSubmitState reads titleEdit,
        // which onLoadStart binds.
        publishRestful = new PublishFansClubThreadRestful(this, this);
        EventBus.getDefault().register(this); 
        onNextClick2();
        initActionBar();
        onLoadStart();
        updateSubmitState();
        initProgressDialog();
    }

    /**
     * Creates the draft thread with an empty constructor argument, the club id and name from the
     * intent, and zero reply and like counts.
     */
    private void onNextClick2() {
        thread = new ThreadModel("");
        thread.setClubId(getIntent().getStringExtra(EXTRA_CLUB_ID));
        thread.setClubName(getIntent().getStringExtra(EXTRA_CLUB_NAME));
        thread.setReplyCount("0");
        thread.setLikeCount("0");
    }
    
    private void initProgressDialog() {
        progressDialog2 = new ProgressDialog2(this);
        progressDialog2.setTitle("正在发布....");
        // Cancelling only flags the restful request as cancelled and closes the dialog; nothing
        // waits for the request to stop.
        progressDialog2.setActionListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                publishRestful.setCancelPublish(true);
                progressDialog2.dismiss();
            }
        });
    }

    /**
     * 初始化actionbar相关内容
     */
    private void initActionBar() {
        setTitle(thread.getClubName(), true, false);
        // Action id 1 is the publish button; updateSubmitState later sets it again with the same
        // icon and only toggles its enabled flag.
        setTitleAction(1, R.drawable.selector_thread_publish, true);
    }

    public void onLoadStart() {
        contentEdit = (CustomEditTextView) findViewById(R.id.et_thread_content);
        titleEdit = (EditText) findViewById(R.id.et_thread_title);
        
        videoThumbView = (SimpleDraweeView) findViewById(R.id.video_img);
        playButton = (ImageView) findViewById(R.id.play);
        videoLengthText = (TextView) findViewById(R.id.video_lenth);
        videoSizeText = (TextView) findViewById(R.id.video_size_tip);
        
        // Video mode hides the camera button, shows the video block, and fills the thumbnail, size
        // tip and duration from the file at the extra's path.
        if(getIntent().getBooleanExtra(EXTRA_IS_VIDEO_THREAD, false)){
            this.findViewById(R.id.iv_camera).setVisibility(View.GONE);
            this.findViewById(R.id.for_video).setVisibility(View.VISIBLE);
            videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
            
            File videoFile = new File(videoPath);
            // The thumbnail is loaded by prefixing the plain file path with the file scheme.
            ImageLoader.getInstance(getApplicationContext()).display(videoThumbView, "file://" + videoPath);
            videoSizeText.setText(getResources().getString(R.string.thread_videosize_tip1) + 
                        FileUtils.formatSize(videoFile.length()) + 
                        getResources().getString(R.string.thread_videosize_tip2));
            
            // The size warning is shown only off Wi-Fi; onEventMainThread(NetworkTypeHolder)
            // updates it when the network type changes later.
            if(NetworkUtils.isWifi(getApplicationContext())){
                videoSizeText.setVisibility(View.GONE);
            }else {
                videoSizeText.setVisibility(View.VISIBLE);
            }
            
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);      
           // Duration metadata is in milliseconds, and integer division drops the remainder:
           // 65,800 ms becomes 65 seconds before formatting.
           int lengthSeconds = (int) (Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
           videoLengthText.setText(BabyUtils.formatSeconds(lengthSeconds));
           
           playButton.setOnClickListener(playClickListener);
        }
        onImagesChanged();
        titleEdit.addTextChangedListener(new WordCountTextWatcher(titleEdit, TITLE_MAX_LENGTH));
        titleEdit.setOnTouchListener(new WordCountTouchListener(titleEdit, TITLE_MAX_LENGTH));
        // The rich editor reports image removals, text-count changes and image taps; every
        // callback that changes content re-runs updateSubmitState.
        contentEdit.setOnRichTextListener(new CustomEditTextView.OnRichTextListener() {
            
            @Override
            public void onImageRemoved(int imageCount) {
                // The argument is used as a position. LinkedList.remove(int) removes the entry at
                // that index, not an entry equal to the value.
                images.remove(imageCount);
                updateSubmitState();
            }

            @Override
            public void onTextCountChanged(int textCount) {
                wordCountText.setText(getResources().getString(R.string.word_count, textCount, CONTENT_MAX_LENGTH));
                updateSubmitState();
            }

            @Override
            public void onImageClicked(SimpleDraweeView imageView, String imageUrl) {
                richImageView = imageView;
                saveImageFile(imageUrl.substring("file://".length()));
            }
        });
        addToolView = findViewById(R.id.add_tool);
        wordCountText = (TextView) findViewById(R.id.tv_word_count);
        // The initial label shows zero characters against the title limit, not the content limit.
        wordCountText.setText(getResources().getString(R.string.word_count, 0, TITLE_MAX_LENGTH));
    }
    
    /**
     * 发帖不能少于5个文字
     */
    private void updateSubmitState(){
        // The button is enabled only when the title has at least five characters and there is
        // either editor content or a video. For example, a four-character title keeps the button
        // disabled whatever the content.
        if(!TextUtils.isEmpty(titleEdit.getEditableText().toString()) && 
                titleEdit.getEditableText().toString().length() >= 5
                && (contentEdit.hasContent() || !TextUtils.isEmpty(videoPath))){
            setTitleAction(1, R.drawable.selector_thread_publish, true);
        } else {
            setTitleAction(1, R.drawable.selector_thread_publish, false);
        }
    }
    
    
    @Override
    public void onActionClick(int actionId) {
        // Hides the keyboard, then picks a route: with no network a failure toast is shown, on
        // mobile data the user must confirm first, and any other connection publishes directly.
        InputMethodUtils.hideSoftInput(contentEdit);
        if(NetworkUtils.isNetworkAvailable(PublishThreadActivity.this)) {
            if(NetworkUtils.isMobileNetwork(PublishThreadActivity.this)) {
                showNetworkTipDialog();
            } else {
                publishThread();
            }
        } else {
            ToastUtils.show(PublishThreadActivity.this, R.string.publish_fail);
        }
    }
    
    /**
     * 非WIFI环境提示框
     */
    private void showNetworkTipDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.public_thread_network_tip);
        // Both buttons are given empty labels; confirming closes the dialog and publishes, and
        // declining only closes it.
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                publishThread();
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    @SuppressLint("SimpleDateFormat")
    private void publishThread() {

        String title =  titleEdit.getEditableText().toString();
        // Checks the same five-character minimum that updateSubmitState uses; a shorter title
        // shows a limit toast and nothing is sent.
        if (title.length() < 5) {
            ToastUtils.show(this, R.string.publish_thread_subject_limit);
            return;
        }
        
        // Video threads skip the ThreadModel. Title and filtered content go into an UploadInfo for
        // the background service, a StringHolder with the club id is posted, and the screen
        // finishes without waiting for the upload.
        if(videoPath != null){
            File videoFile = new File(videoPath);
           
            String content = ContentFilter.filter(PublishThreadActivity.this, contentEdit.getAllText());
            UploadInfo mInfo = new UploadInfo(videoPath, "", thread.getClubId(), thread.getClubName(),
                    titleEdit.getText().toString(),content);                 
            VideoUploadService.startUpload(getApplicationContext(), mInfo);
            EventBus.getDefault().post(new StringHolder(mInfo.clubId));
            finish();
            return;
        }

        thread.setSubject(title);
        // The editor's full text is passed through ContentFilter before it is stored as the thread
        // content.
        String content = ContentFilter.filter(this, contentEdit.getAllText());
        // Images are attached to the thread only when the list is non-empty.
        if (images != null && images.size() > 0) {
            // This value is replaced by the formatDateTime call further down.
            thread.setLastReplyTime(DateUtil.formatDate(new Date()));
            thread.setImages(images);
        }
        thread.setUserId(AppPreferences.getString(this, "userId", ""));
        thread.setName(AppPreferences.getString(this, "nickName", ""));
        // The stored birthday is parsed as yyyyMMdd, for example "20200115", and the interval up
        // to now becomes the baby age. An unparseable value is printed and leaves the age unset.
        if(!TextUtils.isEmpty(AppPreferences.getString(this, "babyBirthday", ""))) {
            try {
                thread.setBabyAge(DateUtil.formatDateInterval(
                        new SimpleDateFormat("yyyyMMdd").parse(AppPreferences.getString(this, "babyBirthday", "")),
                                new Date(System.currentTimeMillis())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } 

        thread.setAvatar(AppPreferences.getString(this, "avatar", ""));
        thread.setLastReplyTime(DateUtil.formatDateTime(new Date(System.currentTimeMillis())));
        thread.setContent(content);
        thread.setTop("0");// 是否置顶
        thread.setDigest("0");// 是否加精


        thread.setIsFavorite("0");
        // The dialog stays up until onSuccess, onFail or its cancel button closes it.
        progressDialog2.show();
        // The result arrives asynchronously through onSuccess or onFail on this activity, which
        // was given as the callback when the restful object was built.
        publishRestful.publishThead(thread);
    }

    /**
     * True when the last image has type 2, the type that onImageClick handles by opening the
     * picker. LinkedList.getLast throws NoSuchElementException on an empty list.
     */
    private boolean isLastItemPlaceholder() {
        ImageModel last = images.getLast();
        return last != null && last.getType() == 2;
    }

    @Override
    protected void onBack() {
        showQuitDialog();
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; the quit prompt appears only when no panel is
        // showing.
        if(emojiView != null && emojiView.isShowing()) {
            emojiView.hide();
        } else {
            showQuitDialog();
        }
    }
    
    /**
     * 放弃编辑的友好提示
     */
    private void showQuitDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.publish_thread_quit_tip);
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the screen and drops the unsent draft; declining keeps
                // editing.
                PublishThreadActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onDelete(ImageModel image) {
        // Removes the first entry equal to the given image. The break right after the removal
        // matters, because continuing the for-each over a LinkedList after a removal throws
        // ConcurrentModificationException.
        for (ImageModel CheckImages : images) {
            if (CheckImages.equals(image)) {
                images.remove(CheckImages);
                break;
            }
        }
        onImagesChanged();
        updateSubmitState();
    }

    @Override
    public void onImageClick(int position) {
        selectedImage = images.get(position);
        // A type-2 entry opens the picker with every other image preselected, using the local path
        // when it is set and the pic URL otherwise. Other entries open the editor only when they
        // have a local path.
        if (selectedImage.getType() == 2) {
            hideEmojiView();
            ArrayList<String> photoList = new ArrayList<String>();
            for(ImageModel model : images) {
                if(model.getType() != 2) {
                    if(!TextUtils.isEmpty(model.getSdFilePath())) {
                        photoList.add(model.getSdFilePath());
                    } else {
                        photoList.add(model.getPic());
                    }
                }
            }
            SelectImageHomeActivity.start(this, 2, photoList, 1);
        } else {
            String uri = getLocalFilePath(selectedImage);
            if (uri != null) {
                Logger.log("onCaching", "uri:" + uri);
                saveImageFile(uri);
            }
        }
    }
    
    /**
     * Returns null for images that have no local file, for example ones known only by URL, so
     * callers skip editing them.
     */
    private String getLocalFilePath(ImageModel image) {
        if (!TextUtils.isEmpty(image.getSdFilePath())) {
            return image.getSdFilePath();
        }
        return null;
    }
    
    private void saveImageFile(String imagePath) {
        // Each edit writes a new jpg under BABYTIME_DIR named after the current milliseconds, so
        // earlier edited files are not overwritten.
        ImageEditUtil.startImageEdit(this, imagePath, AppConfig.BABYTIME_DIR + System.currentTimeMillis() + ".jpg", null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: 7 returns picked photo paths and 100 returns an edited
        // file path. Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                ArrayList<String> photoUrls = data.getStringArrayListExtra("photoUrls");
                if(photoUrls != null && photoUrls.size() > 0) {
                    for (String url : photoUrls) {
                        // Each picked path becomes a type-1 ImageModel whose thumb and pic are
                        // both built from the sd_image_url string resource, and it is inserted at
                        // the front.
                        ImageModel imageModel = new ImageModel(1,
                                getResources().getString(R.string.sd_image_url, url),
                                getResources().getString(R.string.sd_image_url, url), url);
                        images.addFirst(imageModel);
                        LogUtils.logInfo("touch image chose " + imageModel.getThumb());
                    }
                    // 如果本次只选一张图片且总图片数量不少于2时，直接进入图片编辑
                    if(photoUrls.size() == 1 && images.size() >= 2) {
                        // After a single pick, the newest image, which sits at the front of the
                        // list, goes to the editor instead of straight into the content view.
                        selectedImage = images.getFirst();
                        String path = getLocalFilePath(selectedImage);
                        if (path != null) {
                            saveImageFile(path);
                        }
                    } else {
                        // When the list has reached ten entries, the last entry is dropped; for
                        // example, 10 entries become 9 before the picks are inserted into the
                        // editor.
                        if (images.size() >= 10)
                            images.removeLast();
                        contentEdit.insertImages(photoUrls);
                    }
                }
                updateSubmitState();
            } else if (requestCode == 100) {
                // The edited path comes back under the save_file_path extra.
                String filePath = data.getStringExtra("save_file_path");
                // 因为只能选择一张图片，所以一次只添加一张
                if (richImageView == null) {
                    // When no editor image was tapped, the edited file is inserted into the editor
                    // as a new image.
                    ArrayList<String> photoUrls = new ArrayList<String>(1);
                    photoUrls.add(filePath);
                    contentEdit.insertImages(photoUrls);
                } else {
                    contentEdit.updateImage(richImageView, filePath);
                    // The editor's image index is one higher than the list position: editor index
                    // 1 maps to images.get(0).
                    int index = contentEdit.getImageIndex(richImageView) - 1;
                    ImageModel model = images.get(index);
                    model.setSdFilePath(filePath);
                    model.setThumb(getResources().getString(R.string.sd_image_url, filePath));
                    model.setPic(getResources().getString(R.string.sd_image_url, filePath));
                    // Cleared so that the next edit result is not applied to this view again.
                    richImageView = null;
                }
                // The selected image's id is emptied and its pic, thumb and local path are pointed
                // at the edited file.
                if (selectedImage != null && !TextUtils.isEmpty(filePath)) {
                    selectedImage.setId("");
                    selectedImage.setPic(getResources().getString(R.string.sd_image_url, filePath));
                    selectedImage.setThumb(getResources().getString(R.string.sd_image_url, filePath));
                    selectedImage.setSdFilePath(filePath);
                }
            }
        }
    }
    
    /**
     * Called from onLoadStart and onDelete, but the body is empty, so those calls change nothing.
     */
    private void onImagesChanged() {
    }

    public void showOrHideEmojiView(View v) {
        // Emoji input is refused while the title has focus. The panel is created on first use and
        // then toggled on each call.
        if (this.titleEdit.isFocused()) {
            ToastUtils.show(this, R.string.thread_title_no_emoji);
            return;
        }
        if (emojiView == null){
            emojiView = new EmojiPanel(this, 
                    addToolView,
                    contentEdit,
                    (ImageView)findViewById(R.id.iv_emoji),
                    null);
        }
        emojiView.showOrHideEmojiView();
    }

    public void selectImg(View v) {
        // The picker is blocked at exactly nine images.
        if(images.size() == 9) {
            ToastUtils.show(this, R.string.thread_pic_too_more);
            return;
        }
        
        View currentFocus = getCurrentFocus();
        // Images may only go into the content editor, so having no focused view or focus on the
        // title shows a toast instead.
        if(currentFocus == null || (currentFocus != null && currentFocus.getId() == R.id.et_thread_title)) {
            ToastUtils.show(this, R.string.thread_title_no_pic);
            return;
        }
        
        // The focused view is registered with the editor before the picker activity starts.
        contentEdit.registerFocusView(getCurrentFocus());
        hideEmojiView();
        ArrayList<String> photoList = new ArrayList<String>();
        for(ImageModel model : images) {
            if(!TextUtils.isEmpty(model.getSdFilePath())) {
                photoList.add(model.getSdFilePath());
            } else {
                photoList.add(model.getPic());
            }
        }
        SelectImageHomeActivity.start(this, 2, photoList, 1);
    }

    private void hideEmojiView() {
        if(emojiView != null && emojiView.isShowing()) {
            emojiView.hide();
        }
    }

    /**
     * Shared by length-capped fields: after each change it updates the count label, truncates
     * overflow and re-checks the submit state.
     */
    private class WordCountTextWatcher implements TextWatcher {

        private int maxLength;
        private EditText editText;

        public WordCountTextWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // ingore this method
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ingore this method
        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = editText.getText().toString();
            wordCountText.setText(getResources().getString(R.string.word_count, string.length(), maxLength));
            // With a limit of 24, pasting 30 characters keeps the first 24 and moves the cursor to
            // the end. The setText call fires this method once more, and that pass finds the
            // length within the limit.
            if (maxLength < string.length()) {
                editText.setText(string.substring(0, maxLength));
                editText.setSelection(maxLength);
            }
            System.gc();
            updateSubmitState();
        }
    }

    /**
     * On touch, closes the emoji panel and shows this field's count and limit in the shared label.
     * It returns false so the field still handles the touch normally.
     */
    private class WordCountTouchListener implements View.OnTouchListener {

        private int maxLength;
        private EditText editText;

        public WordCountTouchListener(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideEmojiView();
            String string = editText.getText().toString();
            wordCountText.setText(getResources().getString(R.string.word_count, string.length(), maxLength));
            return false;
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        // Treats the result as PublishResultData to read the new thread id.
        PublishResultData publishResultData = (PublishResultData) resultData;
        thread.setTid(publishResultData.getTid());
        ToastUtils.show(PublishThreadActivity.this, "发布成功");
        // Posts the finished thread, now carrying its server tid, together with the values 100 and
        // 2, then closes the dialog and the screen.
        EventBus.getDefault().post(new ThreadHolder(thread, 100, 2));
        progressDialog2.dismiss();
        finish();
    }

    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errType, int errCode, String errMsg) {
        // Shows the server message when there is one and a generic failure text otherwise; the
        // activity stays open with the draft intact.
        if(TextUtils.isEmpty(errMsg)) {
            ToastUtils.show(this, R.string.publish_thread_fail);
        } else {
            ToastUtils.show(this, errMsg);
        }
        progressDialog2.dismiss();
    }

    @Override
    public void onEmpty(int requestCode) {
        
    }
    
    
    /**
     * Reacts only to the play button id. It opens PortPlayActivity.a with the video path and file
     * name, and the callback's a and b methods post BooleanHolder true and false.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.play:
                PortPlayActivity.a(PublishThreadActivity.this, videoPath, new fm.jiecao.jcvideoplayer_lib.a_2(){
                    @Override
                    public void a() {
                        EventBus.getDefault().post(new BooleanHolder(true));
                    }
                    @Override
                    public void b() {
                        EventBus.getDefault().post(new BooleanHolder(false));
                    }                    
                }, false, false, JCVideoPlayerStandardFresco.class, new File(videoPath).getName());
                break;
            default:
                break;
            }            
        }
    };
    
    @Override   
    protected void onDestroy() {   
        super.onDestroy();
        // Balances the register call in initContent.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Uses the event's thread type as the progress value for the publishing dialog.
     */
    public void onEventMainThread(ThreadHolder event) {
        progressDialog2.setProgress(event.getThreadType());
    } 
    
    /**
     * Network types other than "mobile" and "wifi" leave the size tip as it is.
     */
    public void onEventMainThread(NetworkTypeHolder event) {
        if(event.getNetworkType().equals("mobile")) {
            videoSizeText.setVisibility(View.VISIBLE);
        } else if(event.getNetworkType().equals("wifi")) {
            videoSizeText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Emoji callback for the content editor: a click appends the span, and delete removes either
     * one character or a bracketed token.
     */
    EmojiPanel2.EmojiCallback richTextCallback = new EmojiPanel2.EmojiCallback() {

        @Override
        public void onEmojiClick(SpannableString str) {
            if (str != null) {
                contentEdit.appendText(str);
            }
        }

        @Override
        public void onDeleteClick() {
            // substring(start - 1) runs to the end of the text, so it equals "]" only when the
            // cursor is at the end and the last character is "]". In that case, with "hi[smile]"
            // and the cursor at the end, everything from the last "[" to the cursor is deleted;
            // otherwise only the single character before the cursor is removed.
            int start = contentEdit.getSelectionStart();
            String lastword = contentEdit.getText().toString();
            if(start > 0) {
                String string = lastword.substring(start-1);
                if("]".equals(string)) {
                    int lastIndex = lastword.lastIndexOf("[");
                    contentEdit.getText().delete(lastIndex, start);
                } else {
                    contentEdit.getText().delete(start-1, start);
                }
            }
        }
    };
}

/*
 * Row view for one video upload, showing its title, a state icon, a progress bar and a re-upload
 * button. The bar runs from 0 to 200: the first 100 stand for processing the file and the second
 * 100 for sending it, so the text shows half the bar value as a percentage. The initialized and
 * uploading flags choose what refreshState draws: a start state during construction, then either
 * the uploading look or the failed look. Tapping re-upload asks VideoUploadService to start again
 * and switches the view to uploading.
 */
package com.android.senba.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;

import java.io.File;

public class UploadProgressView extends FrameLayout {
    private TextView titleView;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView tagView;
    private ImageButton reUploadButton;

    /**
     * Both start false. initialized becomes true only at the end of updateViews; uploading changes
     * only through startUploading and markUploadFailed.
     */
    private boolean uploading=false, initialized=false;
    private UploadInfo uploadInfo;

    public UploadProgressView(Context context, UploadInfo uploadInfo) {
        super(context);
        // A null upload record is rejected at once, because every view update reads it.
        if(null==uploadInfo){
            throw new RuntimeException("UploadInfo is null ,please fix it");
        }
        this.uploadInfo = uploadInfo;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_state, this);

        tagView = findView(R.id.video_tag);
        titleView = findView(R.id.video_title);
        progressText = findView(R.id.video_progress_tv);
        progressBar = findView(R.id.video_progress);
        reUploadButton = findView(R.id.video_reUpload);

        reUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUploadService.startUpload(getContext(), UploadProgressView.this.uploadInfo);
                startUploading();
            }
        });
        // The maximum is 200 so that 100 marks the halfway point, which is reached once the
        // encoded file exists.
        progressBar.setMax(200);//设置进度限制
        updateViews();
    }

    private void updateViews() {
        // This runs while initialized is still false, so it draws the start state with the initial
        // progress text.
        refreshState();
        //初始化进度一半处理文件
        if (!TextUtils.isEmpty(uploadInfo.encodedPath) && new File(uploadInfo.encodedPath).exists()) {
            // An existing encoded file counts as the first half done: 100 of 200, shown as 50%.
            // Otherwise the bar stays at 0 and the initial text remains.
            progressBar.setProgress(100);
            progressText.setText("50%");
        } else {
            progressBar.setProgress(0);
        }
        titleView.setText(uploadInfo.getTitle());
        initialized = true;
    }

    private void refreshState(){
        if(initialized){
            if(uploading){
                tagView.setImageResource(R.drawable.video_uploading);
                progressText.setVisibility(View.VISIBLE);
                reUploadButton.setVisibility(View.INVISIBLE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_upload_color));

                // Entering the uploading state resets progress to the halfway mark if the encoded
                // file exists, or to 0% if it does not.
                if (!TextUtils.isEmpty(uploadInfo.encodedPath) && new File(uploadInfo.encodedPath).exists()) {
                    progressText.setText("50%");
                    progressBar.setProgress(100);
                } else {
                    progressText.setText("0%");
                    progressBar.setProgress(0);
                }
            } else {
                tagView.setImageResource(R.drawable.video_upload_fail);
                progressText.setVisibility(View.INVISIBLE);
                reUploadButton.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_upload__fail_color));
            }
        } else {
            tagView.setImageResource(R.drawable.video_uploading);
            progressText.setVisibility(View.VISIBLE);
            reUploadButton.setVisibility(View.INVISIBLE);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_upload_color));
            progressText.setText(R.string.progress_init_text);
        }
    }

    public String getUploadId(){
        return uploadInfo.getUploadId();
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
        // Integer division halves the bar value: 150 shows 75%, and 3 shows 1%.
        progressText.setText(progress / 2 + "%");
    }

    public void startUploading(){
        uploading = true;
        refreshState();
    }

    public boolean isUploading(){

        return uploading;
    }

    public void markUploadFailed(){
        uploading = false;
        refreshState();
    }

    private <V extends View> V findView(int id){
        // The cast is unchecked and takes whatever type the caller assigns to; a wrong type fails
        // at the assignment with a ClassCastException.
        return (V)findViewById(id);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}

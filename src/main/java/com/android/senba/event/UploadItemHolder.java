package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadTask;

/**
 * 上传item
 */
public class UploadItemHolder {


    /**
     * Holds the same data as UploadTaskHolder, but as a distinct type, so bus subscribers can
     * listen for each one separately.
     */
    private UploadTask uploadTask;

    public UploadItemHolder(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }
}

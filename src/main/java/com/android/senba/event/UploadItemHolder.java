/*
 * Wraps one UploadInfo from the UploadVideo service so a single upload item can be passed around
 * and replaced through its setter.
 */
package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadInfo;

/**
 * 上传item
 */
public class UploadItemHolder {


    private UploadInfo uploadTask;

    public UploadItemHolder(UploadInfo uploadTask) {
        this.uploadTask = uploadTask;
    }

    public UploadInfo getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadInfo uploadTask) {
        this.uploadTask = uploadTask;
    }
}

package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadTask;

/**
 * Event wrapping one upload task for bus subscribers.
 */
public class UploadTaskHolder {

    private UploadTask uploadTask;

    public UploadTaskHolder(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }
}

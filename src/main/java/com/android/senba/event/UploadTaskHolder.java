/*
 * Wraps one UploadInfo task in the same shape as UploadItemHolder, stored by reference with a
 * getter and a setter.
 */
package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadInfo;

public class UploadTaskHolder {

    private UploadInfo uploadTask;

    public UploadTaskHolder(UploadInfo uploadTask) {
        this.uploadTask = uploadTask;
    }

    public UploadInfo getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadInfo uploadTask) {
        this.uploadTask = uploadTask;
    }
}

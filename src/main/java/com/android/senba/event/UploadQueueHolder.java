package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadTask;

import java.util.LinkedList;

/**
 * 队列
 */
public class UploadQueueHolder {

    /**
     * The list is handed over as is, so the receiver sees later changes made by the poster to the
     * same list.
     */
    private LinkedList<UploadTask> uploadQueue;

    public UploadQueueHolder(LinkedList<UploadTask> uploadQueue) {
        this.uploadQueue = uploadQueue;
    }

    public LinkedList<UploadTask> getUploadQueue() {
        return uploadQueue;
    }
}

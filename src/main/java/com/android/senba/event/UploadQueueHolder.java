/*
 * Carries a LinkedList of UploadInfo by reference; the getter returns that same list, so changes
 * made through it reach the original.
 */
package com.android.senba.event;

import com.android.senba.service.UploadVideo.UploadInfo;

import java.util.LinkedList;

/**
 * 队列
 */
public class UploadQueueHolder {

    private LinkedList<UploadInfo> uploadQueue;

    public UploadQueueHolder(LinkedList<UploadInfo> uploadQueue) {
        this.uploadQueue = uploadQueue;
    }

    public LinkedList<UploadInfo> getUploadQueue() {
        return uploadQueue;
    }
}

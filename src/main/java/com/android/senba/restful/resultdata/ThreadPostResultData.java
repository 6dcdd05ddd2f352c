/*
 * Carries the reply-list response for one thread: the ThreadModel being replied to and its
 * ThreadPostModel replies. Plain accessors store and return these references unchanged, so a field
 * absent from the payload reads back as null.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ThreadModel;
import com.android.senba.model.ThreadPostModel;

import java.util.List;

/**
 * 帖子回复列表返回数据体
 * 
 */
public class ThreadPostResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;
    /**
     * 回复列表
     */
    private List<ThreadPostModel> posts;
    /**
     * 帖子对象
     */
    private ThreadModel threadInfo;
    
    public List<ThreadPostModel> getPosts() {
        return posts;
    }
    
    public void setPosts(List<ThreadPostModel> posts) {
        this.posts = posts;
    }
    
    public ThreadModel getThreadInfo() {
        return threadInfo;
    }
    
    public void setThreadInfo(ThreadModel threadInfo) {
        this.threadInfo = threadInfo;
    }
}

/*
 * Carries the response to posting a reply, holding the single ThreadPostModel for that reply
 * through a plain getter and setter.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ThreadPostModel;

/**
 * 帖子回复返回数据体
 * 
 */
public class ThreadReplyResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;
    /**
     * 回复对象
     */
    private ThreadPostModel post;
    
    public ThreadPostModel getPost() {
        return post;
    }
    
    public void setPost(ThreadPostModel post) {
        this.post = post;
    }
}

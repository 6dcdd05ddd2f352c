/*
 * Carries a list of UserReplyThreadModel entries for a user's replied threads; the list is stored
 * and returned unchanged, and is null if unset.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.UserReplyThreadModel;

import java.util.List;

/**
 * 用户回复帖子列表返回类
 * 
 */
public class UserReplyThreadListResultData extends BaseRestfulResultData {
    
    private static final long serialVersionUID = 1L;
    /**
     * 数据
     */
    private List<UserReplyThreadModel> posts;
    
    public void setPosts(List<UserReplyThreadModel> posts) {
        this.posts = posts;
    }
    
    public List<UserReplyThreadModel> getPosts() {
        return posts;
    }
}

/*
 * Holds the user id, nickname and avatar of one liker, each with a getter and setter and no other
 * logic. It is Serializable with a fixed serialVersionUID, so it can be written alongside other
 * serialized models.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * A user who liked a baby time.
 */
public class BabyTimeLikeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

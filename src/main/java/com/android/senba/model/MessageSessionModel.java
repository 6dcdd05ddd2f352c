/*
 * Holds one private-message conversation with another user: the last message, its time, the other
 * user's display data, a blocked flag and a new-message flag. The new-message flag is stored as a
 * nullable Boolean, but the getter always returns a primitive boolean.
 */
package com.android.senba.model;

/**
 * 私信会话，一个对方用户一条（库里以 toUserId 为主键）
 */
public class MessageSessionModel {

    private String id;
    private String toUserId;
    private String nickname;
    private String time;
    private String avatar;
    private String message;
    /**
     * A boxed Integer, so it may be null when built with the no-argument constructor.
     */
    private Integer isBlocked;
    /**
     * A Boolean rather than a boolean, so it can be null until set; getHasNewMsg reads null as
     * false.
     */
    private Boolean hasNewMsg;

    public MessageSessionModel() {
    }

    /**
     * hasNewMsg here is a Boolean and may be passed as null; getHasNewMsg copes with that.
     */
    public MessageSessionModel(String id, String toUserId, String nickname, String time, String avatar,
            String message, Integer isBlocked, Boolean hasNewMsg) {
        this.id = id;
        this.toUserId = toUserId;
        this.nickname = nickname;
        this.time = time;
        this.avatar = avatar;
        this.message = message;
        this.isBlocked = isBlocked;
        this.hasNewMsg = hasNewMsg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Integer isBlocked) {
        this.isBlocked = isBlocked;
    }

    public boolean getHasNewMsg() {
        // A null field gives false; without the null check, unboxing a null Boolean would throw
        // NullPointerException.
        return hasNewMsg != null && hasNewMsg;
    }

    /**
     * Takes a primitive, so after any call the field holds a real value. Only the constructors or
     * the default can leave it null.
     */
    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
}

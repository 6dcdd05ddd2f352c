/*
 * Holds one private message: sender and receiver ids, the sender's nickname and avatar, the text
 * and a time string. Every field has a getter and setter with no other logic, so the object can be
 * filled by setters or through the no-argument constructor.
 */
package com.android.senba.model;

/**
 * 私信消息；needShowTime 只用于列表显示，不存库
 */
public class ImMessageModel {

    private String id;
    private String fromUserId;
    private String toUserId;
    private String nickname;
    private String avatar;
    private String message;
    /**
     * Kept as a String, so ordering messages by time depends on the string's format, which this
     * class does not fix.
     */
    private String time;
    /**
     * Defaults to false, so a new message shows no time until the list code sets it.
     */
    private boolean needShowTime;

    public ImMessageModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isNeedShowTime() {
        return needShowTime;
    }

    /**
     * Only changes the display flag. It has no effect on the stored message, which has no column
     * for it.
     */
    public void setNeedShowTime(boolean needShowTime) {
        this.needShowTime = needShowTime;
    }
}

/*
 * Holds one notification message with an integer category, a payload kind and a read flag. The
 * public constants name the values that msgType and isRead take. getNotifyMsgTypeEnum maps typeId
 * to the enum without failing on a missing type.
 */
package com.android.senba.model;

import java.util.Date;

/**
 * 推送通知消息；typeId 对应 NotifyMsgTypeEnum，msgType 为文本、界面跳转或网页，
 * localClassName 存跳转目标（帖子 id、界面或网址）
 */
public class MessageModel {

    /**
     * The values of isRead. Since isRead is an Integer, compare with equals or after a null check;
     * a null isRead matches neither constant.
     */
    public static final int UNREAD = 0;
    public static final int READED = 1;
    /**
     * The values of msgType. They decide how localClassName is read: as plain text, a screen to
     * open or a web address.
     */
    public static final int TYPE_MESSAGE_TEXT = 1;
    public static final int TYPE_MESSAGE_ACTIVITY = 2;
    public static final int TYPE_MESSAGE_H5 = 3;

    /**
     * A boxed Long, null until the message has been stored and given an id.
     */
    private Long id;
    private Integer typeId;
    private Integer msgType;
    private String msgTitle;
    private String msgContent;
    private String actionName;
    private String localClassName;
    /**
     * A mutable Date is stored and returned as the same object, so changing the returned Date
     * changes this message's date too.
     */
    private Date date;
    private Integer isRead;

    public MessageModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getLocalClassName() {
        return localClassName;
    }

    public void setLocalClassName(String localClassName) {
        this.localClassName = localClassName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public NotifyMsgTypeEnum getNotifyMsgTypeEnum() {
        // Checks for null first because passing a null Integer to the lookup would unbox it and
        // throw NullPointerException. A missing typeId therefore gives null, and callers must
        // handle that.
        return typeId == null ? null : NotifyMsgTypeEnum.getNotifyMsgTypeEnum(typeId);
    }
}

/*
 * Holds one comment on a baby time, built either as a plain comment or as a reply to another
 * comment. The reply constructor chains to the plain one and then fills the two reply fields.
 * After construction only id and content can change, so the author, time and reply target stay
 * fixed.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * A comment on a baby time; toCommentId is set when it replies to another comment.
 */
public class BabyTimeComment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String userId;
    private String nickname;
    private String avatar;
    private String createTime;
    private String toCommentId;
    private String toUserNickname;
    private String babyTimeId;

    /**
     * Passes the shared fields to the six-argument constructor first, then adds the target comment
     * id and that author's nickname. The argument order differs from the other constructor:
     * toCommentId comes third here, right after babyTimeId.
     */
    public BabyTimeComment(String userId, String babyTimeId, String toCommentId, String content,
            String createTime, String toUserNickname, String nickname, String avatar) {
        this(userId, babyTimeId, content, createTime, nickname, avatar);
        this.toCommentId = toCommentId;
        this.toUserNickname = toUserNickname;
    }

    /**
     * Leaves toCommentId and toUserNickname null, and that null is the only thing that tells a
     * plain comment from a reply.
     */
    public BabyTimeComment(String userId, String babyTimeId, String content, String createTime,
            String nickname, String avatar) {
        this.userId = userId;
        this.babyTimeId = babyTimeId;
        this.content = content;
        this.createTime = createTime;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    /**
     * Neither constructor sets id, so it stays null until this is called.
     */
    public void setId(String id) {
        this.id = id;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public String getToUserNickname() {
        return toUserNickname;
    }
}

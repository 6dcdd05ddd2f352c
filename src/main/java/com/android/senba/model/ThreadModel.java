/*
 * Holds one club thread as the server sends it. Counts and flags are kept as strings, and the four
 * counter methods update a count through addCount, which parses the number, changes it and writes
 * it back as text. Besides the thread's text, author and club data, it carries an optional video
 * (VideoInfo) and upload state (isUpload and an UploadVideo.UploadInfo). Several fields, such as
 * threadType, createTime, shareContent and videoInfo, have getters but no setters, so only code
 * that writes private fields directly, like reflective parsing, can fill them.
 */
package com.android.senba.model;

import com.android.senba.service.UploadVideo.UploadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A club thread as the server sends it; counts and flags are strings ("1" = yes).
 * threadType "2" is a video thread, whose video is in videoInfo.
 */
public class ThreadModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The video of a video thread; duration is in seconds. */
    public static class VideoInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String videoUrl;
        public String thumb;
        public String duration;
    }

    private String tid;
    private String subject;
    private String content;
    private String date;
    private String lastReplyTime;
    private String avatar;
    private String name;
    private String babyAge;
    private String replyCount;
    private String likeCount;
    private List<ImageModel> images;
    private String clubId;
    private String clubName;
    private String userId;
    private String isLike;
    private String isFavorite;
    private String top;
    private String digest;
    private String shareUrl;
    private String shareContent;
    private String createTime;
    private String threadType;
    private String isUpload;
    /**
     * The upload state of a thread being posted, stored and returned as the same object.
     */
    private UploadInfo info;
    private VideoInfo videoInfo;

    public ThreadModel() {
    }

    public ThreadModel(String tid) {
        this.tid = tid;
    }

    /**
     * The argument order differs from the field order: likeCount follows images, and clubName
     * comes before clubId, so two Strings can be swapped without a compile error. lastReplyTime,
     * shareContent, createTime, threadType, isUpload, info and videoInfo are left null.
     */
    public ThreadModel(String tid, String subject, String content, String date, String avatar,
            String name, String babyAge, String replyCount, List<ImageModel> images, String likeCount,
            String clubName, String clubId, String userId, String isLike, String isFavorite,
            String top, String digest, String shareUrl) {
        this.tid = tid;
        this.subject = subject;
        this.content = content;
        this.date = date;
        this.avatar = avatar;
        this.name = name;
        this.babyAge = babyAge;
        this.replyCount = replyCount;
        this.images = images;
        this.likeCount = likeCount;
        this.clubName = clubName;
        this.clubId = clubId;
        this.userId = userId;
        this.isLike = isLike;
        this.isFavorite = isFavorite;
        this.top = top;
        this.digest = digest;
        this.shareUrl = shareUrl;
    }

    public String getTid() {
        return tid;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public void setBabyAge(String babyAge) {
        this.babyAge = babyAge;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public void setImages(List<ImageModel> images) {
        this.images = images;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getThreadType() {
        return threadType;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public UploadInfo getInfo() {
        return info;
    }

    public void setInfo(UploadInfo info) {
        this.info = info;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Only changes the count; isLike is not touched, so callers toggling a like must update isLike
     * themselves.
     */
    public void likeCountIncrease() {
        likeCount = addCount(likeCount, 1);
    }

    public void likeCountDecrease() {
        likeCount = addCount(likeCount, -1);
    }

    /**
     * Changes only the local count, which is shown until the thread is read again from the server.
     */
    public void replyCountIncrease() {
        replyCount = addCount(replyCount, 1);
    }

    public void replyCountDecrease() {
        replyCount = addCount(replyCount, -1);
    }

    /**
     * Parses count, adds delta and floors the result at 0. "5" with +1 gives "6", "0" with -1
     * gives "0", and null, "" or "1.5" parse as 0, so they give "1" with +1 and "0" with -1.
     */
    private static String addCount(String count, int delta) {
        int n = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so one catch covers both.
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            // an empty or missing count counts as 0
        }
        // The sum is an int, so "2147483647" with +1 wraps to a negative number, which max then
        // turns into "0".
        return String.valueOf(Math.max(0, n + delta));
    }
}

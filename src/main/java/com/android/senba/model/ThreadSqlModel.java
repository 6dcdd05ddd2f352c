/*
 * Plain mutable bean for one stored thread row, with every field a String except the two boolean
 * list flags. It does no parsing or checking: the full constructor copies its twenty arguments
 * straight into the fields, and each getter and setter reads or writes one field as is. A row can
 * be built either in one constructor call or field by field through the setters after the
 * no-argument constructor.
 */
package com.android.senba.model;

/**
 * 帖子在数据库里的形式（ThreadModel 的存库版）；images 为 "id|pic|thumb,..."，
 * isAll、isElite 标明它在全部列表、精华列表里
 */
public class ThreadSqlModel {

    /**
     * Key of the thread; nothing here checks it for null or uniqueness, so any rule about keys
     * lies with whoever writes the rows.
     */
    private String tid;
    private String subject;
    private String content;
    private String date;
    private String avatar;
    private String name;
    private String babyAge;
    /**
     * Counts are kept as text, so a caller must parse replyCount and likeCount before doing
     * arithmetic on them, and must handle null or non-numeric values itself.
     */
    private String replyCount;
    private String images;
    private String likeCount;
    private String clubName;
    private String clubId;
    private String userId;
    /**
     * isLike, isFavorite, top and digest are Strings rather than booleans, and this class fixes no
     * set of values for them, so writer and reader must agree on the text used.
     */
    private String isLike;
    private String isFavorite;
    private String top;
    private String digest;
    private String shareUrl;
    private boolean isAll;
    private boolean isElite;

    /**
     * Leaves every String null and both flags false until the setters fill them.
     */
    public ThreadSqlModel() {
    }

    /**
     * Eighteen String parameters come before the two booleans; because neighbouring Strings share
     * a type, passing two of them in swapped order still compiles and silently stores values in
     * the wrong fields.
     */
    public ThreadSqlModel(String tid, String subject, String content, String date, String avatar,
            String name, String babyAge, String replyCount, String images, String likeCount,
            String clubName, String clubId, String userId, String isLike, String isFavorite,
            String top, String digest, String shareUrl, boolean isAll, boolean isElite) {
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
        this.isAll = isAll;
        this.isElite = isElite;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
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

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The boolean getters are named getIsAll and getIsElite, not isAll and isElite, so callers
     * must use these exact names.
     */
    public boolean getIsAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public boolean getIsElite() {
        return isElite;
    }

    public void setIsElite(boolean isElite) {
        this.isElite = isElite;
    }
}

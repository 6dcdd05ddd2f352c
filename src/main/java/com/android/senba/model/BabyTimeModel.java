/*
 * Holds one baby time as both a list of ImageModel objects and a single joined image string for
 * storage. getImage rebuilds the string from the list whenever the list has items, so the list
 * wins over any stored string. Every other member is a plain getter and setter.
 */
package com.android.senba.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 宝贝时光；key 为本地主键，state 2 表示已发布，其他为发布中或发布失败。
 * image 为数据库里的图片串 "id|pic|thumb,..."，由 images 拼成
 */
public class BabyTimeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it is null until the record has been given a local key.
     */
    private Long key;
    private String id;
    private String text;
    private String date;
    private String image;
    private List<ImageModel> images;
    /**
     * Plain ints, so a new model starts at 0 comments and 0 likes until the setters fill them.
     */
    private int comments;
    private int likes;
    private int isLike;
    private String permission;
    /**
     * Defaults to 0 rather than 2, so a freshly built model counts as not yet published until
     * setState(2) is called.
     */
    private int state;
    private String userId;
    private String shareUrl;

    public BabyTimeModel() {
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        // An empty or null list leaves whatever setImage last stored, so a string loaded from
        // storage is kept when no ImageModel list is attached.
        if (images != null && images.size() > 0) {
            // TextUtils.join calls toString on each ImageModel and puts commas between them, so
            // two images a and b give "a,b". The result also overwrites the field, so a later
            // getImage returns it even if the list is cleared.
            image = TextUtils.join(",", images);
        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public void setImages(List<ImageModel> images) {
        this.images = images;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}

/*
 * Holds one floor of a thread. It is filled from server data, and only page has a setter, so page
 * is the one value a caller can set after the object is built. The nested Reply holds a quoted
 * earlier floor. Unlike the post itself, which has a list of images, Reply has at most one
 * ImageModel.
 */
package com.android.senba.model;

import java.io.Serializable;
import java.util.List;

/**
 * A reply (floor) in a thread; position is its floor number, page the list page it was loaded on.
 */
public class ThreadPostModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The floor that this post replies to. */
    public static class Reply implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String content;
        /**
         * A single ImageModel rather than a list, so a quoted floor shows at most one image.
         */
        public ImageModel images;
        public String position;
    }

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String babyAge;
    private String content;
    private String time;
    private List<ImageModel> images;
    private String position;
    /**
     * A plain int, so it reads 0 until setPage is called.
     */
    private int page;
    private Reply reply;

    public String getId() {
        return id;
    }
    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public String getPosition() {
        return position;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Reply getReply() {
        return reply;
    }
}

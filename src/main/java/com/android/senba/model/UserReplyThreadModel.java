/*
 * Serializable record of one reply the user wrote and the thread it sits in. It has no constructor
 * or setters, so its fields stay null unless filled by deserialization or reflection.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * A reply the user made, with the thread it belongs to.
 */
public class UserReplyThreadModel implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable while the class changes only compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String tid;
    private String title;
    private String clubName;
    private String replyConent;
    /**
     * The field name replyConent is kept as spelled; renaming it changes the key it is filled
     * from.
     */
    private String replyNickname;
    private String time;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getClubName() {
        return clubName;
    }

    public String getReplyConent() {
        return replyConent;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Holds one banner's display data and target, plus two static helpers that split a type-3 url into
 * the screen's class name and its first parameter value. The helpers work on any string and do not
 * read the instance, so callers pass getUrl() to them.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * 广告条；location 为显示位置（1 宝贝圈，2 启动页，3 精华，4 精华里的广告帖，L_COUPONS 优惠券）。
 * type 1 打开网页，type 3 打开 url 指定的界面，url 形如 "完整类名?id=123"
 */
public class BannerModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Has the same meaning as the location numbers 1 to 4, so it is compared against
     * getLocation().
     */
    public static final int L_COUPONS = 5;

    private String title;
    private String desc;
    private String pic;
    private String url;
    private int type;
    private Integer location;
    /**
     * Neither constructor sets it, so it stays 0 until setEndTime is called.
     */
    private long endTime;

    public BannerModel() {
    }

    /**
     * Sets every field except endTime.
     */
    public BannerModel(String title, String desc, String pic, String url, int type, Integer location) {
        this.title = title;
        this.desc = desc;
        this.pic = pic;
        this.url = url;
        this.type = type;
        this.location = location;
    }

    /** "com.android.senba.activity.X?id=1" gives "com.android.senba.activity.X" */
    public static String getActivityName(String url) {
        // A null url gives "" rather than throwing, so callers can pass getUrl() unchecked.
        if (url == null) {
            return "";
        }
        int index = url.indexOf('?');
        // trim runs after the cut, so "X ?id=1" gives "X", and a url with no '?' is returned whole
        // but trimmed.
        return (index < 0 ? url : url.substring(0, index)).trim();
    }

    /** The value of the url's first parameter: "X?id=12" gives "12", a url without one gives "" */
    public static String getActivityUrlHasParams(String url) {
        if (url == null || url.indexOf('?') < 0) {
            return "";
        }
        // Only the first '?' matters: for "X?id=12&b=3" the query is "id=12&b=3". The next step
        // cuts it at the first '&' to "id=12".
        String query = url.substring(url.indexOf('?') + 1);
        int end = query.indexOf('&');
        if (end >= 0) {
            query = query.substring(0, end);
        }
        // For "id=12", indexOf('=') is 2, so the result is "12". With no '=', indexOf gives -1 and
        // the +1 makes it 0, so "X?abc" returns "abc" and "X?" returns "".
        return query.substring(query.indexOf('=') + 1);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getLocation() {
        return location;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

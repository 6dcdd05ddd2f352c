/*
 * Video entry for the month list, holding a play URL, a thumbnail and an optional year-version
 * group on top of the title kept by the parent.
 */
package com.android.senba.model;

/**
 * 宝宝视频，按年龄版本（yearVersionType）分组，在月份列表里显示
 */
public class VideoModel extends BaseMonthModel {

    /**
     * Fixed so serialized copies of this subclass stay readable.
     */
    private static final long serialVersionUID = 1L;
    private String url;
    private String thumb;
    /**
     * Stays null until setYearVersionType is called; the constructor does not set it.
     */
    private YearVersionType yearVersionType;

    public VideoModel(String title, String url, String thumb) {
        // Passes the title and 0 to the parent; the parent's second value is always 0 for videos
        // made here.
        super(title, 0);
        this.url = url;
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public YearVersionType getYearVersionType() {
        return yearVersionType;
    }

    public void setYearVersionType(YearVersionType yearVersionType) {
        this.yearVersionType = yearVersionType;
    }
}

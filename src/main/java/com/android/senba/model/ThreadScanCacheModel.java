/*
 * Holds the saved reading place in one thread, keyed by tid. The one-argument constructor leaves
 * position, pageCount and pageIndex null, so readers must treat null as no saved place. The other
 * constructor takes all four values. Every field has a setter, so a saved place can be updated in
 * place.
 */
package com.android.senba.model;

/**
 * 帖子浏览位置缓存
 */
public class ThreadScanCacheModel {

    private String tid;
    private Integer position;
    private Integer pageCount;
    private Integer pageIndex;

    public ThreadScanCacheModel(String tid) {
        this.tid = tid;
    }

    /**
     * Takes boxed Integers, so any of the three may be passed as null.
     */
    public ThreadScanCacheModel(String tid, Integer position, Integer pageCount, Integer pageIndex) {
        this.tid = tid;
        this.position = position;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }
}

package com.android.senba.restful.resultdata;

import java.io.Serializable;

/**
 * Base of every reply's data object; paged replies fill currentPage and pageCount, cached
 * catalog replies their timeStamp.
 */
public class BaseRestfulResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Zero for replies that are not paged; timeStamp stays null for replies that are not cached
     * catalogs.
     */
    private int currentPage;
    private int pageCount;
    private String timeStamp;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}

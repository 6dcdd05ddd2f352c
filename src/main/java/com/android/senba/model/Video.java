package com.android.senba.model;

/**
 * A video file on the device; duration is in milliseconds.
 */
public class Video {
    private String path;
    private String title;
    /**
     * Milliseconds as a long; divide by 1000 for seconds, e.g. 90500 gives 90.5 s.
     */
    private long duration;

    public Video(String path, String title, long duration) {
        this.path = path;
        this.title = title;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }
}

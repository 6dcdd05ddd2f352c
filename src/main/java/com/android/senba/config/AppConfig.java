package com.android.senba.config;

import android.content.Context;
import android.os.Environment;

/**
 * Backend address and local directories. The backend base URL is one setting, the system
 * property senba.api.url; without it the app talks to the backend stand-in on this machine.
 */
public class AppConfig {

    public static final String API_URL_PROPERTY = "senba.api.url";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080";

    /**
     * These are not final because applyEnvironment overwrites all five together.
     */
    public static String CURRENT_API_URL;
    public static String CURRENT_MERCHANDISE_URL;
    public static String CURRENT_COUPON_URL;
    public static String THREAD_SHARE_URL;
    public static String CURRENT_EXPERT_URL;

    /**
     * The path is read once at class load. Every path ends in "/" so file names can be appended.
     */
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/senba/";
    public static final String CACHE_DIR = APP_ROOT_DIR + "cache/";
    public static final String CACHE_IMG_DIR = CACHE_DIR + "img/";
    public static final String WEB_CACHE_DIR = CACHE_DIR + "web/";
    public static final String QINIU_TMP_DIR = CACHE_DIR + "qiniu/";
    public static final String PHOTO_DIR = APP_ROOT_DIR + "photo/";
    public static final String BABYTIME_DIR = APP_ROOT_DIR + "babytime/";
    public static final String RECORD_DIR = APP_ROOT_DIR + "record/";
    public static final String RECORD_IMG_DIR = RECORD_DIR + "img/";
    public static final String VIDEO_ENCODE_DIR = RECORD_DIR + "encode/";
    public static final String UPLOAD_PROGRESS_DIR = APP_ROOT_DIR + "upload/";

    static {
        // This runs once at class load with no context, so the URLs are set before any is read.
        applyEnvironment(null);
    }

    /**
     * Reads the backend base URL (no trailing slash) and derives the page URLs from it.
     */
    public static void applyEnvironment(Context context) {
        // A trailing slash on the base would double up; base + "/" gives "//shop/index.html" in
        // the merchandise URL.
        String base = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
        CURRENT_API_URL = base;
        CURRENT_MERCHANDISE_URL = base + "/shop/index.html";
        CURRENT_COUPON_URL = base + "/shop/coupon-app.html";
        THREAD_SHARE_URL = base + "/share/thread/";
        CURRENT_EXPERT_URL = base + "/share/expert/";
    }
}

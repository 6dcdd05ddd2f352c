// Stand-in for the Umeng analytics SDK (MobclickAgent): events and page views are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean debug;

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void updateOnlineConfig(Context context) {
    }

    /**
     * In Umeng's SDK onResume and onPause mark session start and end for its statistics; in this
     * stub they record nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        log(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        log(eventId + " " + attributes);
    }

    public static void onKVEventBegin(Context context, String eventId, Map<String, String> attributes, String flag) {
        log("begin " + eventId + " " + attributes);
    }

    public static void onKVEventEnd(Context context, String eventId, String flag) {
        log("end " + eventId);
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}

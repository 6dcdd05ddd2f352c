package com.android.senba.util;

import android.util.Log;

import com.android.senba.AppBuildConfig;

/**
 * Log output; debug and info lines are written only while enabled.
 */
public class Logger {

    /**
     * Log output with an on/off switch for debug and info lines.
     */
    public static final boolean DEBUG = AppBuildConfig.DEBUG;
    /**
     * Public and mutable, so it can be switched at run time; warn and error ignore it and always
     * write.
     */
    public static boolean enabled = AppBuildConfig.LOG_ENABLED;

    /**
     * log and d both forward to debug, so they follow the same switch.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

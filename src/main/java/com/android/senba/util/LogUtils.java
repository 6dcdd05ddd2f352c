/*
 * Info and debug logging both forward the string unchanged to the same c_2.b call.
 */
package com.android.senba.util;

import com.a.a.c_2;

/**
 * Manager for logging.
 */
public class LogUtils {

    public static void logInfo(String logString) {
        c_2.b(logString);
    }

    public static void logDebug(String logString) {
        c_2.b(logString);
    }
}

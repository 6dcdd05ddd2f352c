/*
 * Holds the image cache path shared by the Fresco setup code.
 */
package com.android.senbalib.config;

/**
 * 图片缓存目录
 */

public class CachePaths {
    public static String imageCachePath = "/senba/cache/img";
}

/*
 * Keeps decoded bitmaps in memory under int keys, in one process-wide LruCache that is sized to an
 * eighth of the VM heap and measured in kilobytes. getInstance builds the single object, and its
 * constructor sets the static cache that putBitmap, getBitmap, removeBitmap and clearCache all
 * use. Any entry leaving the cache is routed back into removeBitmap, which recycles the bitmap
 * before dropping it, so readers must treat recycled bitmaps as absent.
 */
package com.android.senba.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapLruCache {

    private static BitmapLruCache instance;
    private static LruCache<Integer, Bitmap> cache;

    private final int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Budget in KB, the same unit sizeOf returns; with a 64 MB heap, maxKb is 65536 and the cache
     * holds 8192 KB.
     */
    private final int cacheSize = maxKb / 8;

    private final Object lock = new Object();
    private String logTag = "LruCacheImageUtil";

    protected BitmapLruCache(Context context) {
        // Each construction replaces the static cache, so getInstance is the path that keeps a
        // single one.
        cache = new LruCache<Integer, Bitmap>(cacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, Integer key,
                    Bitmap oldValue, Bitmap newValue) {
                onRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return entrySize(key, value);
            }

            protected int entrySize(Integer key, Bitmap bitmap) {
                int bytes = getBitmapSize(bitmap) / 1024;
                // Bitmaps under 1 KB round down to 0 and are counted as 1, so every entry uses
                // part of the budget.
                return bytes == 0 ? 1 : bytes;
            }

            protected void onRemoved(boolean evicted, Integer key,
                    Bitmap oldBitmap, Bitmap newBitmap) {
                // LruCache calls entryRemoved for evictions, explicit removals and replaced values
                // alike, and all of them are forwarded here with their key.
                BitmapLruCache.this.removeBitmap(key);
            }

        };
    }

    public static synchronized BitmapLruCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLruCache(context);
        }
        return instance;
    }

    public void putBitmap(int key, Bitmap data) {
        // A key already present is left unchanged, so a newer bitmap for the same key is dropped;
        // null data is ignored.
        if (cache.get(key) == null && data != null) {
            cache.put(key, data);
        }
    }

    public Bitmap getBitmap(int key) {
        Bitmap data = cache.get(key);
        // A recycled bitmap can no longer be drawn, so it is reported as missing.
        if (data != null && data.isRecycled()) {
            return null;
        }
        return data;
    }

    public void removeBitmap(int key) {
        synchronized (lock) {
            Bitmap bitamp = cache.get(key);
            if (bitamp != null && !bitamp.isRecycled()) {
                bitamp.recycle();
                System.gc();
                // remove fires entryRemoved, which re-enters this method on the same thread; the
                // lock is reentrant and the key is already gone, so that pass does nothing.
                cache.remove(key);
            }
        }
    }

    public void clearCache() {
        if (cache != null) {
            // evictAll hands each entry to entryRemoved, so every cached bitmap goes through
            // removeBitmap.
            cache.evictAll();
        }
    }

    private boolean isByteCountSupported() {
        return Build.VERSION.SDK_INT >= 12;
    }

    @SuppressLint("NewApi")
    private int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists from API 12; earlier versions get the same figure from row bytes
        // times height.
        return isByteCountSupported() ? bitmap.getByteCount() : bitmap
                .getRowBytes() * bitmap.getHeight();
    }

}

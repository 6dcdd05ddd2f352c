package com.custom;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Image loader options: the given drawable shows while loading, for an empty url and on failure;
 * images are cached in memory and on disk.
 */
public class DisplayImageOptionsFactory {
    private static DisplayImageOptionsFactory instance;

    /**
     * Lazily creates the one shared factory; synchronized so that concurrent first calls all get
     * the same instance.
     */
    public static synchronized DisplayImageOptionsFactory newInstacne() {
        if (instance == null) {
            instance = new DisplayImageOptionsFactory();
        }
        return instance;
    }

    /**
     * Every option set shares these settings. RGB_565 stores 2 bytes per pixel instead of
     * ARGB_8888's 4 and has no alpha, so transparent parts of an image are not kept.
     */
    private DisplayImageOptions.Builder builder(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public DisplayImageOptions createDisplayImageOptions(int resId) {
        return builder(resId).build();
    }

    /** Decoded at the smallest power-of-two size that still fills the view. */
    public DisplayImageOptions createDisplayImageOptionsByZip(int resId) {
        return builder(resId).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    /** Decoded for the view, then each side divided by zip (zip 1 or less keeps the size). */
    public DisplayImageOptions createDisplayImageOptionsByZip(int resId, final int zip) {
        return builder(resId).imageScaleType(ImageScaleType.IN_SAMPLE_INT).preProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // A zip of 0 would divide by zero below, so any zip of 1 or less returns the
                // bitmap as decoded.
                if (zip <= 1) {
                    return bitmap;
                }
                // Integer division, e.g. 1080x721 with zip 4 gives 270x180. max(1, …) keeps a
                // 3-pixel side at 1 instead of 0, which createScaledBitmap rejects.
                return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / zip),
                        Math.max(1, bitmap.getHeight() / zip), true);
            }
        }).build();
    }
}

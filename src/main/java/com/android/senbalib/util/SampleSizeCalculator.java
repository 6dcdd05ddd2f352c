/*
 * Computes BitmapFactory sample sizes from an image's decoded bounds and a target size. When no
 * target is given, it falls back to the screen size from InputMethodUtils.
 */
package com.android.senbalib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;

@SuppressLint("NewApi")
public class SampleSizeCalculator {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // 计算采样率，压缩图片
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // A too-wide image uses only the rounded width ratio: 1080 wide for 720 gives round(1.5) =
        // 2. Otherwise the width fits, so the next branch runs only when the height is too large,
        // and it takes the smaller ratio. For example, 300 × 2000 for 720 × 1280 gives min(2,
        // round(0.42) = 0) = 0, which BitmapFactory treats like 1.
        if (width > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        } else if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static int calculateSampleSizeForFile(Context context, String path, int reqWidth, int reqHeight) {
        // The value stays 4 only if a target dimension is still 0 after the screen-size fallback.
        int sampleSize = 4;
        if (reqWidth == 0) {
            reqWidth = InputMethodUtils.getScreenWidth(context);
        }
        if (reqHeight == 0) {
            reqHeight = InputMethodUtils.getScreenHeight(context);
        }
        if (path.contains("file://")) {
            path = path.replace("file://", "");
        }

        if (reqHeight != 0 && reqWidth != 0) {
            //Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded. If the file can't be decoded, outWidth and outHeight
            // are -1, so calculateInSampleSize returns 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }

        return sampleSize;
    }

    public static int calculateSampleSizeForResource(Context context, int resId, BitmapFactory.Options Options) {
        int sampleSize = 4;
        int reqWidth = InputMethodUtils.getScreenWidth(context);
        int reqHeight = InputMethodUtils.getScreenHeight(context);

        if (reqHeight != 0 && reqWidth != 0) {
            //Decode image size
            BitmapFactory.decodeResource(context.getResources(), resId, Options);
            sampleSize = calculateInSampleSize(Options, reqWidth, reqHeight);
        }

        return sampleSize;
    }

    private static int calculateSampleSizeFallback(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 4;
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Uses the larger side and multiplies its whole-number ratio by 4. For example, 3000 ×
        // 2000 for width 720 gives 4 × (3000 / 720) = 4 × 4 = 16. The value stays 4 when that side
        // fits.
        if (width > height) {
            if (width > reqWidth) {
                sampleSize = 4 * (width / reqWidth);
            }
        } else {
            if (height > reqHeight) {
                sampleSize = 4 * (height / reqHeight);
            }
        }
        return sampleSize;
    }

}

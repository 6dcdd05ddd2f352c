/*
 * Decodes, blurs, rotates, rescales and saves Android bitmaps. loadSampledBitmap chains the other
 * steps: it decodes a file subsampled for 720 x 1280, turns it by the angle from readExifRotation
 * through rotate, and caps the width with scaleToMaxWidth. rotate and both scale methods recycle
 * their input when they return a different bitmap, and saveToCache always recycles the bitmap it
 * saves. Callers must therefore use only the returned bitmap afterwards.
 */
package com.android.senba.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.android.senbalib.util.SampleSizeCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility related to image processing.
 */
@SuppressLint("NewApi")
public class ImageUtils {

    /**
     * Widest bitmap loadSampledBitmap returns. Wider images are scaled down to this width with the
     * aspect ratio kept.
     */
    public static final int MAX_WIDTH = 1000;

    /**
     * 3x3 Gaussian blur with weights 1-2-1 / 2-4-2 / 1-2-1 summing to 16, so dividing by 16 keeps
     * brightness: a flat area of value 100 sums to 1600 and stays 100. The one-pixel border is
     * kept unchanged. The result is RGB_565, which has no alpha.
     */
    public static Bitmap blur(Bitmap sentBitmap) {
        // 系数
        int[] gauss = new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1};
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        // Pixels are read row by row into one array, so pixel (x, y) sits at y * w + x.
        int[] pix = new int[w * h];
        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int sR = 0, sG = 0, sB = 0;

        // 核值
        int k;
        // 像素值
        int r, g, b;
        // 遍历行
        for (int i = 1; i < h - 1; i++) {
            // 遍历列
            for (int j = 1; j < w - 1; j++) {
                // 中心点的位置
                int center = i * w + j;
                // k walks the nine weights in the same row-by-row order as the neighbours are
                // visited.
                k = 0;
                for (int m = -1; m <= 1; m++) {
                    for (int n = -1; n <= 1; n++) {
                        // 求解中心点及其周围八个点的RGB值与系数相乘然后分别求和，获得最终的卷积和
                        r = (pix[(i + m) * w + j + n] >> 16) & 0xff;
                        g = (pix[(i + m) * w + j + n] >> 8) & 0xff;
                        b = pix[(i + m) * w + j + n] & 0xff;
                        sR += r * gauss[k];
                        sG += g * gauss[k];
                        sB += b * gauss[k];
                        k++;
                    }
                }

                // 最终卷积和除以16
                r = sR / 16;
                g = sG / 16;
                b = sB / 16;

                // After dividing by 16 each channel is at most 4080 / 16 = 255. Alpha is set to
                // opaque.
                pix[center] = Color.argb(0xFF, Math.min(255, Math.max(0, r)), Math.min(255, Math.max(0, g)), Math.min(255, Math
                        .max(0, b)));
                // The sums are declared outside the loops, so they must be reset before the next
                // pixel.
                sR = 0;
                sG = 0;
                sB = 0;
            }

        }
        resultBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return resultBitmap;
    }

    /**
     * Load bitmap from file with the sample size calculated for 720 x 1280, and the rotation degree
     * will be calculated and rotate to correct direction.
     */
    public static Bitmap loadSampledBitmap(String filePath) {
        // Step 1. first try calculate the sample size and then try load bitmap
        FileInputStream in = null;
        Bitmap bitmap = null;
        // Any exception or OutOfMemoryError in this block is logged with the same message. The
        // method then returns whatever bitmap was assigned so far, or null if decoding had not
        // completed.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the dimensions, which the sample-size calculator needs
            // before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, 720, 1280);
            options.inJustDecodeBounds = false;
            // A 16 KB scratch buffer is used during decoding.
            options.inTempStorage = new byte[16 * 1024];
            options.inPurgeable = true;

            File file = new File(filePath);
            // A missing file leaves in null, so nothing is decoded and the method returns null.
            if (file != null && file.exists()) {
                in = new FileInputStream(file);
            }
            if (in != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
                // Step 2. Try fix rotation
                int degree = readExifRotation(filePath);
                bitmap = rotate(bitmap, degree);
            }
        } catch (Exception ex) {
            Logger.log("Bitmap", "out of memory");
        } catch (OutOfMemoryError ex) {
            Logger.log("Bitmap", "out of memory");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The width cap is applied last, after rotation, so the limit holds for the upright image.
        return bitmap == null ? null : scaleToMaxWidth(bitmap);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270. Normal, missing, mirrored or unreadable
     * orientations all give 0.
     */
    public static int readExifRotation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * With a 0 degree matrix createBitmap can return the same bitmap. On OutOfMemoryError the
     * unrotated input is returned. The input is recycled only when a different bitmap comes back.
     */
    public static Bitmap rotate(Bitmap bitmap, int degress) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        Bitmap adjustedBitmap = null;
        try {
            adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // Ignore out of memory when rotate bitmap
        }
        if (adjustedBitmap == null) {
            adjustedBitmap = bitmap;
        }
        if (bitmap != adjustedBitmap) {
            bitmap.recycle();
        }

        return adjustedBitmap;
    }

    /**
     * Example: 2000 x 1500 gives scale 2.0 and a 1000 x 750 result, while widths of 1000 or less
     * return the input untouched. Filtering is off, so scaling is nearest-neighbour.
     */
    private static Bitmap scaleToMaxWidth(Bitmap bitmap) {
        int original_width = bitmap.getWidth();
        int original_height = bitmap.getHeight();
        if (original_width > MAX_WIDTH) {
            float scale = (float) original_width / (float) MAX_WIDTH;
            int newHeight = (int) (original_height / scale);
            Bitmap result = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, newHeight, false);
            if (bitmap != result) {
                bitmap.recycle();
            }
            return result;
        } else {
            return bitmap;
        }
    }

    /**
     * Same as scaleToMaxWidth but on height: 800 x 1600 with maxHeight 800 gives scale 2.0 and 400
     * x 800. The new width is truncated by the int cast.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int maxHeight) {
        int original_width = bitmap.getWidth();
        int original_height = bitmap.getHeight();
        if (original_height > maxHeight) {
            float scale = original_height / (float) maxHeight;
            int newWidth = (int) (original_width / scale);
            Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth, maxHeight, false);
            if (bitmap != result) {
                bitmap.recycle();
            }
            return result;
        } else {
            return bitmap;
        }

    }

    /**
     * Writes a JPEG at quality 80 into FileUtils.getRootDir(), then recycles the bitmap in every
     * case, even when the file could not be opened. The caller must not draw it again, and a null
     * bitmap does nothing.
     */
    public static void saveToCache(Bitmap bitmap, String filename) {
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(FileUtils.getRootDir(), filename));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        }
    }

    /**
     * Writes a PNG into DCIM/Camera, replacing any file of the same name; PNG is lossless, so the
     * quality of 100 has no effect. Returns true only when writing, flushing and closing all
     * succeed. The folder is not created here, and the bitmap is not recycled.
     */
    public static boolean saveToCamera(Bitmap bitmap, String fileName) {
        boolean success = false;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", fileName);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            success = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return success;
    }

    /*
     * Logs the size of the bitmap shown by the view after a delay, when logging is enabled.
     */
    public static void logImageSize(final String imageUrl, final ImageView imageView) {
        if (Logger.enabled) {
            // new Handler() attaches to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. The size is read 2000 ms after the call.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (imageView.getDrawable() instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        // Size is logged in KB, as bytes / 1024 with integer division.
                        Log.e("size", "imageUrl:" + imageUrl + "     " + bitmap.getByteCount() / 1024 + "  w:" + bitmap.getWidth() + "  h:"
                                + bitmap.getHeight());
                    }
                }
            }, 2000);
        }
    }

}

/*
 * Static shortcuts that fetch a string, drawable, dimension, color or string array from a
 * context's Resources by id; each throws Resources.NotFoundException for an unknown id.
 */
package com.android.senba.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    public static String getString2(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static Drawable getDrawable2(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * Converts the dimension to whole pixels; a non-zero value yields at least one pixel.
     */
    public static int getDimensionPixelSize2(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static String[] getStringArray2(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

}

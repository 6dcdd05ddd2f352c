// Stand-in for the maker's photo-picker library (com.senba.photopicker.utils.ScreenUtils): screen width and dp conversion, read once by initScreen.
package com.senba.photopicker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static int screenW;
    private static float density = 1f;

    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        density = dm.density;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}

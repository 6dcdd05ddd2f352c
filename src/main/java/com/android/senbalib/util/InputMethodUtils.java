package com.android.senbalib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Screen sizes, dp conversion and the soft keyboard.
 */
public class InputMethodUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for non-negative dp. 3dp at density 1.5 gives
        // 4.5, which rounds to 5.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** x offset that puts a centred window against the right edge of the screen. */
    public static int getOffsetX(Context context) {
        return getScreenWidth(context) / 2;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in that window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The view's text without leading and trailing spaces. */
    public static String getText(TextView view) {
        // Leading and trailing whitespace is dropped before returning.
        return view.getText().toString().trim();
    }
}

/*
 * Short toasts under several alias names; every overload ends in the String show, and the int
 * overloads first resolve the resource text.
 */
package com.android.senba.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the show* names are the same toast.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        // Uses the application context so the toast does not keep the calling screen alive.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // Resolves the resource id to text first; an id that does not exist throws here.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }
}

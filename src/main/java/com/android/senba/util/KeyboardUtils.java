/*
 * Static helpers for showing and hiding the soft keyboard for an EditText, copying text to the
 * clipboard, and measuring a string drawn with a Paint. The show and hide alias methods only
 * forward to showKeyboard and hideKeyboard.
 */
package com.android.senba.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard, clipboard and text measuring.
 */
public class KeyboardUtils {

    public static void showKeyboard(Context context, EditText editText) {
        // The input method shows the keyboard for the focused view, so focus is taken before
        // asking for it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the window token, so the EditText must be attached to a window for
        // this to act.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        showKeyboard(context, editText);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }

    public static void copyText(CharSequence text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is given a null label, and it replaces whatever was on the clipboard before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static float getTextWidth(Paint paint, String text) {
        // Returns the advance width, which counts spacing around the glyphs, so it can differ from
        // the ink width.
        return paint.measureText(text);
    }

    public static float getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // Bounds cover only the drawn ink, so the height depends on the characters: "ace" measures
        // shorter than "Ag", an empty string gives 0, and a null text throws at text.length().
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}

package com.android.senba.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes such as [微笑] into pictures for display, and the text of an input box into the
 * text that is sent. A picture spans the code's characters, so the text under it stays the code.
 */
public class ContentFilter {
    /**
     * Matches a bracketed name that has no brackets inside it, and group 1 is the name. In
     * "[a[微笑]" only "[微笑]" matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /** The text to send: emoji characters become codes. */
    public static String filter(Context context, String text) {
        return EmojiParser.getInstance(context).parse(text);
    }

    /** The text with a picture over each code of the emoji set; unknown codes stay plain text. */
    public static SpannableString toSpannable(Context context, String text) {
        // null in gives null out.
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            CenteredDrawableSpan span = newSpan(context, matcher.group(1));
            if (span != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the picture, so the
                // code under it stays whole.
                spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static CenteredDrawableSpan newSpan(Context context, String name) {
        String character = EmojiParser.charOf(name);
        if (character == null) {
            return null;
        }
        // The picture is 20 dp square, which is 60 px at density 3.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        Drawable drawable = new GlyphDrawable(character, size);
        drawable.setBounds(0, 0, size, size);
        return new CenteredDrawableSpan(drawable);
    }

    /** Draws the emoji character in the system's emoji font. */
    private static class GlyphDrawable extends Drawable {
        private final String character;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(String character, int size) {
            this.character = character;
            // The glyph is 85% of the box, leaving a margin around it.
            paint.setTextSize(size * 0.85f);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // Moves the baseline so the glyph's middle sits at the centre. ascent is negative, so
            // ascent -40 and descent 10 lower it by 15.
            float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(character, getBounds().exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

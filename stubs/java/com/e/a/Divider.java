// Stand-in for a shrunk RecyclerView divider library (com.e.a): the drawing shared by its two decorations, c_2 and e.
package com.e.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Divider extends RecyclerView.ItemDecoration {
    final Drawable drawable;
    final int size, marginStart, marginEnd;
    final boolean showLast;

    Divider(Builder b) {
        drawable = b.drawable != null ? b.drawable : new ColorDrawable(0xffdddddd);
        size = b.size;
        marginStart = b.marginStart;
        marginEnd = b.marginEnd;
        showLast = b.showLast;
    }

    /** Whether the child at the position gets no divider: the last row (c_2) or column (e) unless showLast. */
    abstract boolean last(int position, int count, int span);

    /** Sets the divider's offset into out and, when bounds is given, the child's divider rectangle. */
    abstract void place(View child, Rect out, Rect bounds);

    private boolean skip(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        return pos < 0 || (!showLast && last(pos, parent.getAdapter().getItemCount(), span));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!skip(view, parent)) place(view, outRect, null);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect r = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skip(child, parent)) continue;
            place(child, new Rect(), r);
            drawable.setBounds(r);
            drawable.draw(c);
        }
    }

    /** The builder both decorations share (named a_2 in each). */
    public static class Builder {
        final Context context;
        Drawable drawable;
        int size = 2, marginStart, marginEnd;
        boolean showLast;

        Builder(Context context) {
            this.context = context;
        }

        /** Colour as ARGB. */
        public Builder a(int color) {
            drawable = new ColorDrawable(color);
            return this;
        }

        /** Colour from a resource. */
        public Builder b(int colorRes) {
            return a(context.getResources().getColor(colorRes));
        }

        /** A drawable resource. */
        public Builder c(int drawableRes) {
            drawable = context.getResources().getDrawable(drawableRes);
            return this;
        }

        /** Thickness in pixels. */
        public Builder d(int size) {
            this.size = size;
            return this;
        }

        /** Margins at both ends of each divider, in pixels. */
        public Builder a(int start, int end) {
            marginStart = start;
            marginEnd = end;
            return this;
        }

        /** Draws a divider after the last row or column too. */
        public Builder a() {
            showLast = true;
            return this;
        }
    }
}

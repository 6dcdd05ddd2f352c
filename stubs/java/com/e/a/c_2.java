// Stand-in for a shrunk RecyclerView divider library (com.e.a.c_2): horizontal dividers below each row, built by c_2.a_2.
package com.e.a;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c_2 extends Divider {

    c_2(a_2 b) {
        super(b);
    }

    @Override
    boolean last(int position, int count, int span) {
        int inLastRow = count % span == 0 ? span : count % span;
        return position >= count - inLastRow;
    }

    @Override
    void place(View child, Rect out, Rect bounds) {
        out.bottom = size;
        if (bounds == null) return;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + lp.bottomMargin;
        bounds.set(child.getLeft() - lp.leftMargin + marginStart, top,
                child.getRight() + lp.rightMargin - marginEnd, top + size);
    }

    public static class a_2 extends Divider.Builder {
        public a_2(Context context) {
            super(context);
        }

        public c_2 c() {
            return new c_2(this);
        }
    }
}

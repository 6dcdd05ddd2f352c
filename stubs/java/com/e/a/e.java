// Stand-in for a shrunk RecyclerView divider library (com.e.a.e): vertical dividers right of each column, built by e.a_2.
package com.e.a;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class e extends Divider {

    e(a_2 b) {
        super(b);
    }

    @Override
    boolean last(int position, int count, int span) {
        return span == 1 ? position == count - 1 : position % span == span - 1;
    }

    @Override
    void place(View child, Rect out, Rect bounds) {
        out.right = size;
        if (bounds == null) return;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + lp.rightMargin;
        bounds.set(left, child.getTop() - lp.topMargin + marginStart,
                left + size, child.getBottom() + lp.bottomMargin - marginEnd);
    }

    public static class a_2 extends Divider.Builder {
        public a_2(Context context) {
            super(context);
        }

        public e c() {
            return new e(this);
        }
    }
}

/*
 * Lets a list inside a scrolling parent measure every row when its own scrollbar is turned off, so
 * the parent does all the scrolling.
 */
package com.android.senba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: without its own scrollbar it grows to show every row.
 */
public class ScrollListView extends ListView {
    private boolean haveScrollbar = true;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
        // A new layout pass is needed for onMeasure to see the changed flag.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // AT_MOST with a very large size lets the list grow as tall as all its rows; the size
            // is shifted right by 2 because a measure spec keeps its mode in the top two bits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

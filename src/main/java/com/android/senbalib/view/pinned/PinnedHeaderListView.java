/*
 * The header is not added as a child of the list. onMeasure measures it with the list's own specs.
 * onLayout puts it at the top and calls configureHeaderView for the first visible position.
 * dispatchDraw draws it after the rows, so it covers them. configureHeaderView asks the adapter
 * for a state, then moves, fades or hides the header.
 */
package com.android.senbalib.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps a header view drawn over its top, as the adapter decides for the first
 * visible row: hidden, pinned, or pushed up by the next section's row.
 */
public class PinnedHeaderListView extends ListView {
    /**
     * A state outside these three leaves headerVisible as the last call set it.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private PinnedHeaderAdapter pinnedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Fading edges are drawn after dispatchDraw, so a top fade would fall across the
            // pinned header.
            setFadingEdgeLength(0);
            if (headerView.getLayoutParams() == null) {
                // measureChild reads the header's layout params, so they must exist before the
                // next measure.
                headerView.setLayoutParams(generateDefaultLayoutParams());
            }
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears pinnedAdapter, and configureHeaderView then returns without
        // changing the header.
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // Laid out at the top on every pass; configureHeaderView may then shift it up.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the header for the first visible row; call it on every scroll. */
    public void configureHeaderView(int position) {
        if (headerView == null || pinnedAdapter == null) {
            return;
        }
        switch (pinnedAdapter.getPinnedHeaderState(position)) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                pinnedAdapter.configurePinnedHeader(headerView, position, 255);
                // Lays it out again only when the header has moved, not on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // Example: with a header 60 px high and the first row's bottom at 40, y is -20, so
                // the header spans -20 to 40 and ends where the row ends. Alpha is then 255 * 40 /
                // 60 = 170. A bottom of 60 or more gives y 0 and alpha 255. With no child, bottom
                // is taken as the header height, and a zero height skips the division.
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                pinnedAdapter.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
        }
        // Redraws so dispatchDraw picks up the new state, including a hidden header.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /** Tells the list how to show the pinned header for a row. */
    public interface PinnedHeaderAdapter {
        /** One of PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE and PINNED_HEADER_PUSHED_UP. */
        int getPinnedHeaderState(int position);

        /**
         * alpha is 255 while the header is fully pinned and falls as it is pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
}

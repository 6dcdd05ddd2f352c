/*
 * A ScrollView holds one child, so scrollContainer carries headerContainer at index 0 and the
 * content after it. PullToZoomBase resizes headerContainer, which moves the content below it down.
 */
package com.android.senbalib.view.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-zoom over a ScrollView: the zoom picture and header scroll with the content below them.
 */
public class PullToZoomScrollView extends PullToZoomBase<ScrollView> {
    private LinearLayout scrollContainer;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        scrollContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView.addView(scrollContainer);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only the exact top counts; after a scroll of even one pixel, a downward drag scrolls
        // instead of zooming.
        return rootView.getScrollY() == 0;
    }

    /** The content shown under the header; a later call replaces it. */
    public void setScrollContentView(View contentView) {
        // Index 0 is headerContainer; everything after it is removed, so only one content view
        // follows it.
        while (scrollContainer.getChildCount() > 1) {
            scrollContainer.removeViewAt(1);
        }
        scrollContainer.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}

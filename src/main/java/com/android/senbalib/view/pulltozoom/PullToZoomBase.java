package com.android.senbalib.view.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A scrolling view with a zoom picture and a header over it at its top. Pulling down while the
 * scroll is at the top stretches the picture; letting go puts it back, and a pull of more than a
 * quarter of its height asks for a refresh. In a layout the first child is the zoom picture and
 * the second the header.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {
    protected T rootView;
    protected View zoomView;
    protected View headerView;
    protected FrameLayout headerContainer;
    protected OnPullZoomListener onPullZoomListener;
    private int touchSlop;
    private float downY;
    private boolean zooming;
    private int baseHeight;
    private int zoomBaseHeight;
    private int containerParamHeight;
    private int zoomParamHeight;
    private int pull;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        // Called from this constructor before any subclass field is initialised. Implementations
        // must not rely on their own fields.
        rootView = createRootView(context, attrs);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** True when the scroll is at its very top, so a pull down zooms. */
    protected abstract boolean isReadyForPullStart();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the rootView added by the constructor, so inflated children start at 1: first
        // the zoom picture, then the header.
        if (getChildCount() > 1) {
            zoomView = getChildAt(1);
        }
        if (getChildCount() > 2) {
            headerView = getChildAt(2);
        }
        // The header is added after the zoom picture, so the FrameLayout draws it on top.
        // Subclasses place headerContainer at the top of their scrolling content.
        if (zoomView != null) {
            removeView(zoomView);
            headerContainer.addView(zoomView);
        }
        if (headerView != null) {
            removeView(headerView);
            headerContainer.addView(headerView);
        }
    }

    public T getPullRootView() {
        return rootView;
    }

    public View getZoomView() {
        return zoomView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Every new touch starts out as not zooming.
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the touch slop, with the scroll at its top and a zoom
                // picture present, starts a zoom. Heights are captured at that moment.
                if (event.getY() - downY > touchSlop && isReadyForPullStart() && zoomView != null) {
                    zooming = true;
                    baseHeight = headerContainer.getHeight();
                    zoomBaseHeight = zoomView.getHeight();
                    // The layout-param heights may be WRAP_CONTENT or MATCH_PARENT. They are kept
                    // apart from the measured pixels so release restores them exactly.
                    containerParamHeight = headerContainer.getLayoutParams().height;
                    zoomParamHeight = zoomView.getLayoutParams().height;
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the rootView.
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zooming) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The picture grows by half the finger distance and never shrinks below its start.
                // A 200px drag adds 100px to both views.
                pull = (int) Math.max(0, (event.getY() - downY) / 2);
                setHeights(baseHeight + pull, zoomBaseHeight + pull);
                if (onPullZoomListener != null) {
                    onPullZoomListener.onPullZooming(-pull);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                setHeights(containerParamHeight, zoomParamHeight);
                if (onPullZoomListener != null) {
                    onPullZoomListener.onPullZoomEnd();
                    // Refresh needs a pull of more than a quarter of the start height. With a
                    // 400px container that means over 100px of pull, a drag of over 200px.
                    if (pull > baseHeight / 4) {
                        onPullZoomListener.onRefresh();
                    }
                }
                // Reset so the next gesture starts from zero.
                pull = 0;
                break;
        }
        return true;
    }

    /**
     * zoomView must be non-null. This runs only while zooming, which requires it.
     */
    private void setHeights(int containerHeight, int zoomHeight) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = containerHeight;
        headerContainer.setLayoutParams(params);
        params = zoomView.getLayoutParams();
        params.height = zoomHeight;
        zoomView.setLayoutParams(params);
    }

    public interface OnPullZoomListener {
        /** newScrollValue is the pull distance, negative while pulled down. */
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();

        void onRefresh();

        /** The end of the list was reached and more can be loaded. */
        void onLoad();
    }
}

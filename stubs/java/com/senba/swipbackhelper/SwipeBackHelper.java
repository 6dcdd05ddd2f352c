// Stand-in for the maker's swipe-back library (com.senba.swipbackhelper.SwipeBackHelper): a drag from the tracked screen edge moves the page and, past a share of the screen, finishes the activity.
package com.senba.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new HashMap<Activity, SwipeBackPage>();

    public static void onCreate(Activity activity) {
        if (!pages.containsKey(activity)) pages.put(activity, new SwipeBackPage(activity));
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page != null) page.layout.attach(activity);
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
        return page;
    }

    public static class SwipeBackPage {
        final SwipeBackLayout layout;

        SwipeBackPage(Activity activity) {
            layout = new SwipeBackLayout(activity);
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            layout.enabled = enable;
            return this;
        }

        /** The page below moving along is not drawn here; kept for the callers. */
        public SwipeBackPage setSwipeRelateEnable(boolean enable) {
            return this;
        }

        public SwipeBackPage setSwipeEdgePercent(float percent) {
            layout.edgePercent = percent;
            return this;
        }

        /** With sensitivity s the page finishes once dragged past (1 - s/2) of the screen, a third at least. */
        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            layout.finishShare = Math.max(0.33f, 1f - sensitivity / 2f);
            return this;
        }

        public SwipeBackLayout getSwipeBackLayout() {
            return layout;
        }
    }

    public static class SwipeBackLayout extends FrameLayout {
        public static final int EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8;
        private final Activity activity;
        boolean enabled = true;
        float edgePercent = 0.1f, finishShare = 0.5f;
        private int edges = EDGE_LEFT, edge;
        private float downX, downY;
        private boolean dragging;
        private final int touchSlop;

        SwipeBackLayout(Activity activity) {
            super(activity);
            this.activity = activity;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        public void setEdgeTrackingEnabled(int edgeFlags) {
            edges = edgeFlags;
        }

        void attach(Activity activity) {
            if (getParent() != null) return;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            if (content == null) return;
            decor.removeView(content);
            addView(content);
            decor.addView(this);
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        /** How far the drag has gone from the edge inwards, in pixels. */
        private float travel(MotionEvent e) {
            switch (edge) {
                case EDGE_LEFT: return e.getX() - downX;
                case EDGE_RIGHT: return downX - e.getX();
                case EDGE_TOP: return e.getY() - downY;
                default: return downY - e.getY();
            }
        }

        private int edgeAt(float x, float y) {
            float w = getWidth() * edgePercent, h = getHeight() * edgePercent;
            if ((edges & EDGE_LEFT) != 0 && x <= w) return EDGE_LEFT;
            if ((edges & EDGE_RIGHT) != 0 && x >= getWidth() - w) return EDGE_RIGHT;
            if ((edges & EDGE_TOP) != 0 && y <= h) return EDGE_TOP;
            if ((edges & EDGE_BOTTOM) != 0 && y >= getHeight() - h) return EDGE_BOTTOM;
            return 0;
        }

        private void move(float d) {
            View c = content();
            if (c == null) return;
            d = Math.max(0, d);
            c.setTranslationX(edge == EDGE_LEFT ? d : edge == EDGE_RIGHT ? -d : 0);
            c.setTranslationY(edge == EDGE_TOP ? d : edge == EDGE_BOTTOM ? -d : 0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (!enabled) return false;
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                edge = edgeAt(downX, downY);
                dragging = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && edge != 0 && travel(e) > touchSlop) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (!enabled || edge == 0) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    move(travel(e));
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean horizontal = edge == EDGE_LEFT || edge == EDGE_RIGHT;
                    if (dragging && travel(e) > (horizontal ? getWidth() : getHeight()) * finishShare) {
                        activity.finish();
                    } else {
                        move(0);
                    }
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    move(0);
                    dragging = false;
                    return true;
                default:
                    return true;
            }
        }
    }
}

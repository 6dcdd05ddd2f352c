/*
 * Scroller whose startScroll multiplies each requested duration by a settable factor, slowing or
 * speeding page changes when used as a ViewPager's scroller.
 */
package com.android.senba.view.autoscrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager切换速度
 *
 *
 */
public class DurationScroller extends Scroller {
    /**
     * 1 keeps the requested duration; 2.0 turns 250 ms into 500 ms.
     */
    private double scaleFactor = 1;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    public void setScaleFactor(double scaleFactor){
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The int cast truncates: 251 * 0.5 gives 125. Only startScroll is scaled; flings keep
        // their own timing.
        super.startScroll(startX, startY, dx, dy, (int) (duration * this.scaleFactor));
    }
}

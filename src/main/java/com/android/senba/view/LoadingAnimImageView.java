/*
 * Image view that spins while visible. It starts the spin when attached or made visible and stops
 * it when hidden, and when no image was set in its layout it draws a dashed ring scaled to screen
 * density.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading indicator: turns while it is shown. Without an image of its own it shows a dashed ring.
 */
public class LoadingAnimImageView extends ImageView {

    public LoadingAnimImageView(Context context) {
        this(context, null);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The ring is made only when no image came from the attributes, so an image set in the
        // layout is kept.
        if (getDrawable() == null) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are in dp times density: at density 3.0 the stroke is 9 px, with 18 px dashes
            // and 12 px gaps.
            ring.setStroke((int) (3 * density), Color.rgb(0xFD, 0x55, 0x55), 6 * density, 4 * density);
            setImageDrawable(ring);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view already visible when attached gets no visibility change, so the spin is started
        // here.
        if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is handled; hiding a parent does not stop the spin.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                startAnim();
            } else {
                stopAnim();
            }
        }
    }

    private void startAnim() {
        // Pivots at half the width and height, so it turns about its own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // Repeats forever, 1000 ms per turn; the linear interpolator keeps the speed even with no
        // slowing at each turn's end.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Replaces any running animation, so calling it again restarts the turn rather than
        // stacking a second one.
        startAnimation(rotate);
    }

    public void stopAnim() {
        clearAnimation();
    }
}

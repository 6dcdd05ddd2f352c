/*
 * Slows a fling on each animation tick and reports the displacement to a listener. Each update
 * turns the current velocities into a move for the elapsed interval, then multiplies both
 * velocities by the factor.
 */
package com.android.senbalib.view.scaleimageview;

public class FlingAnimation implements Animation {
    private static float MIN_THRESHOLD = 10.0f;
    private static float MIN_FACTOR = 0.85f;
    private float velocityX;
    private float velocityY;
    private float factor = MIN_FACTOR;
    private float threshold = MIN_THRESHOLD;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView object, long interval) {
        // Example: velocityX 1000 per second with a 16 ms interval moves 16, then decays to 850
        // with the default 0.85.
        float moveX = velocityX * (interval / 1000f);
        float moveY = velocityY * (interval / 1000f);
        velocityX *= factor;
        velocityY *= factor;
        // 两个方向的速度都超过阈值时继续滑动
        boolean moving = Math.abs(velocityX) > threshold && (Math.abs(velocityY) > threshold);
        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!moving) {
                listener.onComplete();
            }
        }
        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}

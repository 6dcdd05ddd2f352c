/*
 * Callback that receives an x and y displacement through onMove.
 */
package com.android.senbalib.view.scaleimageview;

public interface MoveAnimationListener {
    void onMove(float moveX, float moveY);
}

package com.android.senbalib.view.scaleimageview;

/**
 * 拖动动画监听接口
 */
public interface FlingAnimationListener {

    /**
     * 拖动动画移动完成
     */
    void onComplete();

    /**
     * 移动
     * @param  moveX x方向变化量
     * @param  moveY y方向变化量
     */
    void onMove(float moveX, float moveY);
}

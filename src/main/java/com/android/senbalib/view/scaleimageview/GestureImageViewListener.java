package com.android.senbalib.view.scaleimageview;

/**
 * 手势图像View的监听器接口
 */
public interface GestureImageViewListener {

    /**
     * 更新位置监听
     * @param  x x坐标
     * @param  y y坐标
     */
    void onPosition(float x, float y);

    /**
     * 更新点击监听
     * @param  x x坐标
     * @param  y y坐标
     */
    void onTouch(float x, float y);

    /**
     * 更新缩放监听
     * @param  factor 因子
     */
    void onScale(float factor);
}

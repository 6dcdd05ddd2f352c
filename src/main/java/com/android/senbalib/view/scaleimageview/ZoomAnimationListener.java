package com.android.senbalib.view.scaleimageview;

/**
 * onComplete is called once the zoom target is reached.
 */
public interface ZoomAnimationListener {
    void onComplete();

    /**
     * 更新动画缩放效果
     *
     * @param zoom    当前缩放因子
     * @param focusX  焦点x坐标(目标坐标系)
     * @param focusY  焦点y坐标(目标坐标系)
     */
    void onZoom(float zoom, float focusX, float focusY);
}

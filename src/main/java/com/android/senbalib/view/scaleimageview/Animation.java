package com.android.senbalib.view.scaleimageview;

/**
 * One animation step; returning false ends the animation.
 */
public interface Animation {
    /**
     * 更新动画
     * @param  object 要执行动画效果的对象
     * @param  interval 刷新间隔
     * @return 是否需要继续执行动画
     */
    boolean update(GestureImageView object, long interval);
}

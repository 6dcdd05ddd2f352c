package com.android.senbalib.view.scaleimageview;

/**
 * 拖动到边界的监听器接口
 */
public interface DragToBoundaryListener {

    /**
     * 可以缩放操作
     */
    void onScale();
    
    /**
     * 到达左边边界
     */
    void onGetToLeftBoundary();

    /**
     * 到达右边边界
     */
    void onGetToRightBoundary();

    /**
     * 到达顶部边界
     */
    void onGetToTopBoundary();

    /**
     * 到达底部边界
     */
    void onGetToBottomBoundary();

    /**
     * 离开边界
     */
    void onLeaveBoundary();

    /**
     * 不可以拖动
     */
    void onCanNotDrag();
}

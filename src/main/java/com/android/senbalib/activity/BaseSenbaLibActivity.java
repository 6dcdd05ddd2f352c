/*
 * Base activity that sets the subclass's layout and then calls its initView. Subclasses can turn
 * on edge swipe-to-go-back through initSwipeBackInfo and toggle it afterwards.
 */
package com.android.senbalib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.senba.swipbackhelper.SwipeBackHelper;

public abstract class BaseSenbaLibActivity extends Activity {

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, so views looked up there already exist.
        setContentView(getLayoutId());
        initView();
    }

    /**
     * 初始化滑动返回
     */
    protected void initSwipeBackInfo() {
        // SwipeBackHelper.onCreate runs before any getCurrentPage call, so there is a page for
        // this activity to configure.
        SwipeBackHelper.onCreate(this);

        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeRelateEnable(true)
                .setSwipeEdgePercent(0.05f)
                .setSwipeSensitivity(1f);

        // 设置可触发滑动的边缘
        SwipeBackHelper.getCurrentPage(this).getSwipeBackLayout().setEdgeTrackingEnabled(8);
    }

    /**
     * 开启或关闭滑动返回
     */
    protected void setSwipeBackEnable(boolean isEnable) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(isEnable);
    }
}

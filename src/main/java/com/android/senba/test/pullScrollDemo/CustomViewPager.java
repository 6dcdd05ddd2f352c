/*
 * Touch-intercept switch for a ViewPager. While the intercept flag is set, the pager claims every
 * touch before its pages see it. Otherwise it keeps the normal ViewPager behaviour.
 */
package com.android.senba.test.pullScrollDemo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean intercept = false;


    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When true, this pager becomes the touch target even for gestures that started on a
        // child.
        return intercept ? true : super.onInterceptTouchEvent(event);
    }

}

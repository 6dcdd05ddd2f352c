/*
 * Scroller that makes every scroll started through either startScroll overload run for a fixed
 * 1000 ms, ignoring any duration the caller passes. Only startScroll is overridden, so fling keeps
 * the base behaviour.
 */
package com.android.senba.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller
 */
@SuppressLint("NewApi")
public class FixedDurationScroller extends Scroller{
	
	//滚动的显示时间
	private int duration = 1000;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	public FixedDurationScroller(Context context, Interpolator interpolator,
			boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int args) {
		//忽略传入的时长，强制使用自定义的duration
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
	/**
	 * Without this override the four-argument form would use the Scroller default duration, so it
	 * is also forced to the fixed value.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	
}

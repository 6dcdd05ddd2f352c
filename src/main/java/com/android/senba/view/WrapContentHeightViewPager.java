/*
 * ViewPager that sizes its height to fit its children. Each child is measured with an unbounded
 * height, and the pager is then measured with an exact height equal to the tallest child.
 */
package com.android.senba.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Kept as a field, so across measure passes it holds the largest child height seen so far and
	 * the pager height never shrinks.
	 */
	private int maxHeight = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > maxHeight)
				maxHeight = h;
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
		Log.e("int height = 0;", maxHeight+"");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

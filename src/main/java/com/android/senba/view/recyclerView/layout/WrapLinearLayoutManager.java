/*
 * Lets a linear list size its height to fit its items. onMeasure measures every item through the
 * recycler and sums the heights, or the widths for a horizontal list. It reports the summed height
 * with the width taken straight from the width spec. Unlike the grid version it has no fallback on
 * errors, and with zero items it reports a height of 0 unless the height spec is EXACTLY.
 */
package com.android.senba.view.recyclerView.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayoutManager extends LinearLayoutManager {


    private static final int ZERO_OFFSET = 0;
    private static final int UNIT_OFFSET = 1;

    private final int[] tempSize = new int[2];
    private boolean measureFlag;


    private static final int DEFAULT_SIZE = 100;
    private int defaultSize = DEFAULT_SIZE;

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Shared scratch for measureChild; when measuring an item throws IndexOutOfBoundsException,
     * the earlier item's sizes remain and are added again.
     */
    private int[] childSizes = new int[2];



    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Every item is measured, not one per row, so the cost grows with the item count: 50 items
        // means 50 views obtained from the recycler per measure pass.
        for (int i =0 ;i < getItemCount(); i++) {
            try {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i,
                                View.MeasureSpec.UNSPECIFIED), childSizes);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                width += childSizes[0];
                height = i == 0 ? childSizes[1] : height;
            } else {
                height += childSizes[1];
                width = i == 0 ? childSizes[0] : width;
            }
        }



        // Height is the summed value unless the spec is EXACTLY; the width is the spec's size.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            default:
                break;
        }
        // 调用父类setMeasuredDimension，完成测量工作。
        setMeasuredDimension(widthSize, height);

    }


    /**
     * An overload with its own signature, separate from the inherited measureChild(View, int,
     * int); it measures the child at a given position and writes its width plus horizontal margins
     * and its height plus vertical margins into result.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position,
            int widthSpec, int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(widthSpec,
                    ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            p.height));
            result[0] = (child.getMeasuredWidth() + p.leftMargin + p.rightMargin);
            result[1] = (child.getMeasuredHeight() + p.bottomMargin);
            result[1] = (result[1] + p.topMargin);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }


}

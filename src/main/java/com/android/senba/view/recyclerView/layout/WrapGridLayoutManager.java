/*
 * Lets a grid measure to its content instead of the full space it is given. When there are items,
 * it measures one child per row through the recycler, sums the rows along the layout direction,
 * adds a fixed spacing per row and reports that size. With no items, or when an exception escapes
 * the measuring, it falls back to the grid's normal measuring.
 */
package com.android.senba.view.recyclerView.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch array shared across rows and calls; if measuring a row throws
     * IndexOutOfBoundsException, the previous row's sizes stay here and are counted again.
     */
    private int[] childSizes = new int[2];
    private int rowSpacing = 0;//行间距


    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    public WrapGridLayoutManager(Context context, int spanCount, int rowSpacing) {
        this(context, spanCount);

        this.rowSpacing = rowSpacing;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec) {
        try{
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int itemCount = getItemCount();
        if (itemCount > 0) {
            int width = 0;

            // compute layout size.
            int height = 0;
            // The row count is rounded up: 7 items with span 3 give 2 full rows plus 1 for the
            // remainder, so 3 rows.
            int rCount = itemCount / getSpanCount();
            if (itemCount % getSpanCount() > 0)
                rCount = rCount + 1;
            // One child is measured per row, at the row's first position (i times span count),
            // and its size stands for that whole row.
            for (int i = 0; i < rCount; i++) {
                try {
                    // The height spec is UNSPECIFIED with the row index as its size, so the
                    // child's own layout height or content decides how tall it is.
                    measureItem(recycler, i * getSpanCount(), widthSpec,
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

            // Spacing is added to the height once per row, last row included, in either
            // orientation: 3 rows with rowSpacing 10 add 30.
            height += rCount * rowSpacing;
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    // An EXACTLY height spec replaces the measured sum, and the fall-through into
                    // break changes nothing; the width is never clamped to its spec.
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                default:
                    break;
            }
            // 调用父类setMeasuredDimension，完成测量工作。
            setMeasuredDimension(width, height);

        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
        }catch (Exception e){
            // On any failure the partial result is dropped and the grid's standard measure runs
            // instead, so the measuring error does not reach the caller.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * 测量RecyclerView中指定位置item的尺寸
     */
    private void measureItem(RecyclerView.Recycler recycler, int position,
            int widthSpec, int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(widthSpec,
                    ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            p.height));
            // The stored sizes include margins: left plus right on the width, top plus bottom on
            // the height.
            result[0] = (child.getMeasuredWidth() + p.leftMargin + p.rightMargin);
            result[1] = (child.getMeasuredHeight() + p.bottomMargin);
            result[1] = (result[1] + p.topMargin);
            // Gives the measured view back to the recycler so layout can reuse it.
            recycler.recycleView(child);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}

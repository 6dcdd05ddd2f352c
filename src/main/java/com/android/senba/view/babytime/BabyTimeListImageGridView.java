/*
 * Recycler view for a baby-time image grid that measures its height to fit all of its content.
 */
package com.android.senba.view.babytime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.view.recyclerView.CustomRecyclerView;

public class BabyTimeListImageGridView extends CustomRecyclerView {
    public BabyTimeListImageGridView(Context context) {
        super(context);
    }

    public BabyTimeListImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 让高度按内容完全展开
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so shifting by two gives the largest
        // size that fits, and AT_MOST with it lets every row be measured.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}

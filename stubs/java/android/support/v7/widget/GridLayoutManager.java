// Stand-in for support-v7's android.support.v7.widget.GridLayoutManager: the children in rows of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A count below 1 becomes 1 here; the library throws IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int span() {
        return spanCount;
    }
}

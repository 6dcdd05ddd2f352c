// Stand-in for support-v7's android.support.v7.widget.LinearLayoutManager: stacks the RecyclerView's children along its orientation (in rows of spans for GridLayoutManager).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // This stub ignores reverseLayout and accepts any orientation; the library lays out from
        // the end when reverseLayout is true and throws IllegalArgumentException for an
        // orientation other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    int span() {
        return 1;
    }

    @Override
    int[] measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        boolean v = orientation == VERTICAL;
        int crossSpec = v ? widthSpec : heightSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cell = (MeasureSpec.getSize(crossSpec) - crossPad) / span();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0, cross = 0, line = 0, lineCross = 0;
        int n = rv.getChildCount();
        for (int i = 0; i < n; i++) {
            View c = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) c.getLayoutParams();
            Rect in = rv.insets(c);
            int mw = lp.leftMargin + lp.rightMargin + in.left + in.right;
            int mh = lp.topMargin + lp.bottomMargin + in.top + in.bottom;
            int cs = span() > 1
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, cell - (v ? mw : mh)), MeasureSpec.EXACTLY)
                    : ViewGroup.getChildMeasureSpec(crossSpec, crossPad + (v ? mw : mh), v ? lp.width : lp.height);
            int ms = ViewGroup.getChildMeasureSpec(unspecified, v ? mh : mw, v ? lp.height : lp.width);
            if (v) c.measure(cs, ms);
            else c.measure(ms, cs);
            line = Math.max(line, v ? c.getMeasuredHeight() + mh : c.getMeasuredWidth() + mw);
            lineCross += v ? c.getMeasuredWidth() + mw : c.getMeasuredHeight() + mh;
            if ((i + 1) % span() == 0 || i == n - 1) {
                main += line;
                cross = Math.max(cross, lineCross);
                line = 0;
                lineCross = 0;
            }
        }
        return v ? new int[]{cross, main} : new int[]{main, cross};
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        RecyclerView rv = mRecyclerView;
        boolean v = orientation == VERTICAL;
        measureChildren(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
        int cell = (v ? rv.getWidth() - getPaddingLeft() - getPaddingRight()
                : rv.getHeight() - getPaddingTop() - getPaddingBottom()) / span();
        int pos = v ? getPaddingTop() : getPaddingLeft();
        int line = 0;
        int n = rv.getChildCount();
        for (int i = 0; i < n; i++) {
            View c = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) c.getLayoutParams();
            int crossStart = (v ? getPaddingLeft() : getPaddingTop()) + (i % span()) * cell;
            int l = (v ? crossStart : pos) + lp.leftMargin + lp.insets.left;
            int t = (v ? pos : crossStart) + lp.topMargin + lp.insets.top;
            c.layout(l, t, l + c.getMeasuredWidth(), t + c.getMeasuredHeight());
            line = Math.max(line, v
                    ? c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lp.insets.top + lp.insets.bottom
                    : c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + lp.insets.left + lp.insets.right);
            if ((i + 1) % span() == 0 || i == n - 1) {
                pos += line;
                line = 0;
            }
        }
        rv.extent = pos + (v ? getPaddingBottom() : getPaddingRight());
    }

    private boolean visible(View c, boolean whole) {
        RecyclerView rv = mRecyclerView;
        boolean v = orientation == VERTICAL;
        int start = v ? rv.getScrollY() : rv.getScrollX();
        int end = start + (v ? rv.getHeight() : rv.getWidth());
        int a = v ? c.getTop() : c.getLeft();
        int b = v ? c.getBottom() : c.getRight();
        return whole ? a >= start && b <= end : b > start && a < end;
    }

    private int find(boolean first, boolean whole) {
        int n = getChildCount();
        for (int k = 0; k < n; k++) {
            int i = first ? k : n - 1 - k;
            if (visible(getChildAt(i), whole)) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return find(true, false);
    }

    public int findLastVisibleItemPosition() {
        return find(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return find(true, true);
    }
}

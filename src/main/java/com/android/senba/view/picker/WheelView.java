/*
 * Draws the adapter's items as a vertical wheel and turns vertical drags into changes of
 * currentItem. setCurrentItem applies one bounds rule for calls and drags alike, wrapping indices
 * on a cyclic wheel and refusing them on a plain one, and it notifies every changing listener.
 * dragOffset holds the part of a drag smaller than one row; onDraw shifts every row by it, and a
 * release drops it so the wheel snaps back onto the current item.
 */
package com.android.senba.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items; the middle row is the current item. Dragging by one row
 * height moves the current item by one. A cyclic wheel wraps past either end, a plain one stops.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Rows shown at once; the measured height is this many row heights plus padding.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp per row; at a density of 3 that is 108 px.
     */
    private int itemHeight;
    private float lastY;
    /**
     * Pixel offset of the current drag not yet turned into a step; smaller than one row height
     * while moving and reset to 0 on release.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (36 * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The index is reset without telling the listeners.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index past either end wraps on a cyclic wheel and is ignored on a plain one. Listeners
     * hear of each change of the current item. The move is shown at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps in both directions: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        // Setting the index it already has does nothing and notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast applies to the width of "0" alone, which is then multiplied by the longest item
        // length plus 2, at least 4: a longest item of 4 characters asks for 6 digit widths plus
        // padding.
        int width = getPaddingLeft() + getPaddingRight() + (int) paint.measureText("0")
                * (adapter == null ? 4 : Math.max(4, adapter.getMaximumLength() + 2));
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller size from the parent win over these wishes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // One row past each visible edge is drawn so rows sliding in during a drag appear: 5
        // visible items draw rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the mean of descent and ascent centres the text on its row's middle.
            float y = centerY + i * itemHeight + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, y, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines frame the middle row, half a row height above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier items, so the current item goes back.
                while (Math.abs(dragOffset) >= itemHeight) {
                    // With 108 px rows, an offset of 250 steps back twice, leaving 142 and then
                    // 34.
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    dragOffset += step * itemHeight;
                    // At either end of a plain wheel the step is refused, so the leftover offset
                    // is cleared and the rows do not slide past the first or last item.
                    if (before == currentItem) {
                        dragOffset = 0;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the partial offset and snaps to the current item; there is no
                // fling.
                dragOffset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the later move and up events coming to this view.
        return true;
    }
}

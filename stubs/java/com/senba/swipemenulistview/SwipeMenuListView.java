// Stand-in for the maker's swipe-menu list (com.senba.swipemenulistview.SwipeMenuListView): a ListView whose rows show their menu buttons when swiped to the left.
package com.senba.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.Collections;
import java.util.Set;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private Set<Integer> noMenuPositions = Collections.emptySet();
    private float downX, downY;
    private MenuRow touchedRow, openRow;
    private boolean swiping, canScroll = true;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Adapter positions (headers not counted) whose rows get no menu. */
    public void setNotNeedSwipeMenuArray(Set<Integer> positions) {
        noMenuPositions = positions == null ? Collections.<Integer>emptySet() : positions;
    }

    /** While false, the list neither scrolls nor swipes. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return (!canScroll && e.getActionMasked() == MotionEvent.ACTION_MOVE) || super.dispatchTouchEvent(e);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private MenuRow rowAt(float x, float y) {
        int p = pointToPosition((int) x, (int) y);
        View v = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
        return v instanceof MenuRow && ((MenuRow) v).hasMenu() ? (MenuRow) v : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            swiping = false;
            touchedRow = rowAt(downX, downY);
            if (openRow != null && openRow != touchedRow) {
                openRow.showMenu(false);
                openRow = null;
            }
        }
        return startSwipe(e) || super.onInterceptTouchEvent(e);
    }

    /** A move farther sideways than down, past the touch slop, over a row with a menu starts a swipe. */
    private boolean startSwipe(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && touchedRow != null) {
            float dx = e.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                swiping = true;
                if (swipeListener != null) swipeListener.onSwipeStart(touchedRow.position);
            }
        }
        return swiping;
    }

    /** Moves come here too when no row took the touch-down; the list lets go of a touch that becomes a swipe. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping) {
            if (!startSwipe(e)) return super.onTouchEvent(e);
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean open = action == MotionEvent.ACTION_UP && e.getX() - downX < 0;
            touchedRow.showMenu(open);
            openRow = open ? touchedRow : null;
            swiping = false;
            if (swipeListener != null) swipeListener.onSwipeEnd(touchedRow.position);
        }
        return true;
    }

    /** One row: the adapter's view with the menu buttons over its right end, hidden until swiped. */
    private class MenuRow extends FrameLayout {
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        int position;

        MenuRow(Context context) {
            super(context);
        }

        boolean hasMenu() {
            return menuView != null && !noMenuPositions.contains(position);
        }

        void bind(View newContent, int position) {
            this.position = position;
            if (newContent != content) {
                if (content != null) removeView(content);
                if (newContent.getParent() instanceof ViewGroup) ((ViewGroup) newContent.getParent()).removeView(newContent);
                content = newContent;
                addView(content, 0);
            }
            if (menuView == null && menuCreator != null) buildMenu();
            showMenu(false);
        }

        private void buildMenu() {
            menu = new SwipeMenu(getContext());
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                if (item.background != 0) button.setBackgroundResource(item.background);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu(false);
                        openRow = null;
                        if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void showMenu(boolean show) {
            if (menuView != null) menuView.setVisibility(show && hasMenu() ? VISIBLE : GONE);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.bind(inner.getView(position, row.content, parent), position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}

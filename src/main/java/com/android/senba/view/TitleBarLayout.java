/*
 * Builds the whole bar in code: a left strip with back, close and share, a centred title that is
 * either text or an image, and a right strip that starts with the more button and gets actions
 * appended after it. Back, close, share, more and the title image start hidden until a setter or
 * an add method shows them. Taps leave through three listeners: back and close to the title-back
 * listener, share and actions by id to the action listener, menu rows by position to the
 * navigation listener. The more button opens a popup built fresh from navigationList on each tap.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar: back, close and share on the left, the title (text or image) in the middle, the
 * actions and a "more" menu of navigation items on the right. Each action has an id that the
 * action listener is told on a tap; share is reported as action 0.
 */
public class TitleBarLayout extends RelativeLayout {
    private TextView backView;
    private TextView closeView;
    private TextView shareView;
    private TextView titleView;
    private ImageView titleImageView;
    private LinearLayout actionLayout;
    private TextView moreView;
    /**
     * Maps each action id to the one view shown for it; adding with an id already present updates
     * or replaces that view instead of adding a second one.
     */
    private SparseArray<View> actions = new SparseArray<View>();
    /**
     * Held by reference, so titles changed through NavigationItem.setTitle show the next time the
     * menu is built.
     */
    private List<NavigationItem> navigationList = new ArrayList<NavigationItem>();
    private OnTitleBarClickListener titleBackListener;
    private TitleBarListener actionListener;
    private OnTitleNaviItemsListener naviItemsListener;
    /**
     * The popup from the latest showNavigation; null until the menu has been opened once.
     */
    private PopupWindow navigationPopup;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // The three left views are added in this order, so they sit back, close, share from left
        // to right.
        backView = addTextView(left, "返回");
        closeView = addTextView(left, "关闭");
        shareView = addTextView(left, "分享");
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(left, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(titleView, centerParams);
        titleImageView = new ImageView(context);
        titleImageView.setVisibility(GONE);
        // A copy of the centre params, so the title image is centred with its own params object
        // rather than sharing the text's.
        addView(titleImageView, new LayoutParams(centerParams));

        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        // more is the first child of the right strip, so every action added later sits to its
        // right.
        moreView = addTextView(actionLayout, "更多");
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actionLayout, rightParams);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBackListener != null) {
                    titleBackListener.onBackClick();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBackListener != null) {
                    titleBackListener.onCloseClick();
                }
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Share reports id 0, so an action registered with id 0 reaches the listener
                    // with the same id as share.
                    actionListener.onActionClick(0);
                }
            }
        });
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });
    }

    private TextView addTextView(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        // Horizontal padding of 12 dp; at a density of 2 that is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        // Every view made here starts hidden; callers show it through a setter or showAction.
        view.setVisibility(GONE);
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        titleImageView.setVisibility(GONE);
    }

    public void setTitleImageView(int resId) {
        titleImageView.setImageResource(resId);
        titleImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareVisible(boolean visible) {
        shareView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleBackListener(OnTitleBarClickListener listener) {
        titleBackListener = listener;
    }

    public void setActionListener(TitleBarListener listener) {
        actionListener = listener;
    }

    public boolean hasAction(int id) {
        return actions.get(id) != null;
    }

    /** Adds a text action, or changes the one with this id. enabled false shows it greyed and untappable. */
    public void addTextAction(String text, int id, boolean enabled) {
        View view = actions.get(id);
        // The view is reused only when the one under this id is already a TextView, keeping its
        // place and just changing its label; an image action or no action with this id gets a new
        // text view.
        if (!(view instanceof TextView)) {
            // Dropping the old view first keeps one view per id; the new one is appended, so
            // changing an action's kind moves it to the right end of the strip.
            removeAction(id);
            view = addTextView(actionLayout, text);
            registerAction(view, id);
        }
        ((TextView) view).setText(text);
        showAction(view, enabled);
    }

    public void addAction(String text, int id, boolean enabled) {
        addTextAction(text, id, enabled);
    }

    public void setAction(String text, int id, boolean enabled) {
        addTextAction(text, id, enabled);
    }

    public void setTextAction(int id, String text, boolean enabled) {
        addTextAction(text, id, enabled);
    }

    public void updateAction(int id, String text, boolean enabled) {
        addTextAction(text, id, enabled);
    }

    /** Adds an image action, or changes the one with this id. */
    public void addImageAction(int resId, int id, boolean enabled) {
        View view = actions.get(id);
        // Same rule as addTextAction: a text action with this id is replaced by an image view at
        // the right end.
        if (!(view instanceof ImageView)) {
            removeAction(id);
            view = new ImageView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            actionLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            registerAction(view, id);
        }
        ((ImageView) view).setImageResource(resId);
        showAction(view, enabled);
    }

    public void setImageAction(int id, int resId, boolean enabled) {
        addImageAction(resId, id, enabled);
    }

    public void updateImageAction(int id, int resId) {
        // This variant always leaves the action enabled.
        addImageAction(resId, id, true);
    }

    /** Hides every action; an action shows again when it is set. */
    public void hideAction() {
        // Only registered actions are hidden; back, close, share and more keep their state.
        // Actions stay in the map, so hasAction still reports them.
        for (int i = 0; i < actions.size(); i++) {
            actions.valueAt(i).setVisibility(GONE);
        }
    }

    private void registerAction(View view, final int id) {
        actions.put(id, view);
        // The id is captured at registration, so each tap reports the id the view was added under.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(id);
                }
            }
        });
    }

    private void removeAction(int id) {
        View old = actions.get(id);
        if (old != null) {
            actionLayout.removeView(old);
            actions.remove(id);
        }
    }

    private void showAction(View view, boolean enabled) {
        view.setVisibility(VISIBLE);
        view.setEnabled(enabled);
        // A disabled action is drawn at half opacity as well as refusing taps.
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setNavigationList(ArrayList<NavigationItem> items) {
        navigationList = items;
        // A null or empty list hides the more button, so the menu cannot be opened without items.
        moreView.setVisibility(items == null || items.isEmpty() ? GONE : VISIBLE);
    }

    public List<NavigationItem> getNavigationList() {
        return navigationList;
    }

    public void setNavigationClickable(boolean clickable) {
        // Only the more button is affected; a menu already open stays usable.
        moreView.setEnabled(clickable);
    }

    /** Shows changed item titles; an open menu is rebuilt. */
    public void updateNavigation() {
        // A closed menu needs nothing, because each opening builds its rows from the current list.
        if (navigationPopup != null && navigationPopup.isShowing()) {
            navigationPopup.dismiss();
            showNavigation();
        }
    }

    public void setTitleNaviItemsListener(OnTitleNaviItemsListener listener) {
        naviItemsListener = listener;
    }

    private void showNavigation() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // One row per item, in list order; the position given to the listener is the item's index
        // in navigationList.
        for (int i = 0; i < navigationList.size(); i++) {
            NavigationItem item = navigationList.get(i);
            TextView row = new TextView(getContext());
            row.setTextColor(Color.WHITE);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            // An icon id of 0 puts no icon on that row.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            row.setText(item.getTitle());
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the listener sees the
                    // menu already closed.
                    navigationPopup.dismiss();
                    if (naviItemsListener != null) {
                        naviItemsListener.onTitleNavItemClick(position);
                    }
                }
            });
            menu.addView(row);
        }
        // The true argument makes the popup focusable, so it takes key events such as back while
        // it is open.
        navigationPopup = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        navigationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        navigationPopup.showAsDropDown(moreView);
    }

    /** One entry of the "more" menu: an icon and a title. */
    public static class NavigationItem {
        private int iconRes;
        private String title;

        public NavigationItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public interface OnTitleBarClickListener {
        void onBackClick();

        void onCloseClick();
    }

    /** A tap on the action with this id. */
    public interface TitleBarListener {
        void onActionClick(int actionId);
    }

    public interface OnTitleNaviItemsListener {
        void onTitleNavItemClick(int position);
    }
}

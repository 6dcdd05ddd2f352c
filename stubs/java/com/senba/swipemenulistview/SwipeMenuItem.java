// Stand-in for the maker's swipe-menu list (com.senba.swipemenulistview.SwipeMenuItem): one button of a row's menu.
package com.senba.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    final Context context;
    int background, width, titleSize = 14, titleColor = 0xffffffff;
    String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }
}

// Stand-in for the maker's swipe-menu list (com.senba.swipemenulistview.SwipeMenuCreator): fills the menu of each row.
package com.senba.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

// Stand-in for the SwipeMenuListView library's menu factory: written from this app's callers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    /** Called once for each row view the list builds. */
    void create(SwipeMenu menu);
}

// Stand-in for the SwipeMenuListView library's menu button: written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int width;
    int background;
    Drawable icon;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** A color or drawable resource id. */
    public void setBackground(int resId) {
        background = resId;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}

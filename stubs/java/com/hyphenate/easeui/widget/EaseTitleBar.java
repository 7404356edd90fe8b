// Stand-in for the kit's title bar, built in code: left image, title, right area.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final ImageView left;
    private final TextView title;
    private final FrameLayout right;

    /**
     * There is only a Context constructor here, unlike EaseUI's title bar, which also has
     * AttributeSet constructors. So this one can't be inflated from layout XML.
     */
    public EaseTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        left = new ImageView(context);
        left.setScaleType(ImageView.ScaleType.CENTER);
        addView(left, size, size);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right = new FrameLayout(context);
        addView(right, size, size);
    }

    public View getTitleLayout() {
        return this;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setLeftImageResource(int resId) {
        left.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public View getRightLayout() {
        return right;
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}

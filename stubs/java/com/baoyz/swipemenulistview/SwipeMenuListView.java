// Stand-in for the SwipeMenuListView library: a ListView whose row shows its menu strip on a horizontal swipe (left opens, right closes); written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike the library, which slides a row's content aside to uncover its menu, this stub lays the
 * menu strip over the right end of the row and only shows or hides it, with no animation.
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int slop;
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int openPosition = -1;
    private float downX;
    private float downY;
    private boolean swiped;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Wraps each row of the adapter with its menu strip (child 1, shown only while open). */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = (FrameLayout) convertView;
                if (row == null) {
                    row = newRow();
                }
                View old = row.getChildCount() > 1 ? row.getChildAt(0) : null;
                View content = adapter.getView(position, old, parent);
                if (content != old) {
                    if (old != null) {
                        row.removeViewAt(0);
                    }
                    row.addView(content, 0);
                }
                row.setTag(position);
                row.getChildAt(1).setVisibility(position == openPosition ? VISIBLE : GONE);
                return row;
            }
        });
    }

    private FrameLayout newRow() {
        final FrameLayout row = new FrameLayout(getContext());
        final SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        LinearLayout strip = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView v = new ImageView(getContext());
            v.setScaleType(ImageView.ScaleType.CENTER);
            v.setImageDrawable(item.icon);
            v.setBackgroundResource(item.background);
            final int index = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(-1);
                    if (listener != null) {
                        listener.onMenuItemClick((Integer) row.getTag(), menu, index);
                    }
                }
            });
            strip.addView(v, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        row.addView(strip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        return row;
    }

    /** Opens the menu of the row at position (closing any other); -1 closes all. */
    private void showMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((ViewGroup) getChildAt(i)).getChildAt(1).setVisibility(getFirstVisiblePosition() + i == position ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiped = false;
        } else if (swiped) {
            return true;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiped = true;
                showMenu(dx < 0 ? pointToPosition((int) downX, (int) downY) : -1);
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

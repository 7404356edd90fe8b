/*
 * Fills an inner vertical LinearLayout with text rows, padded by offset blank rows at each end,
 * and sizes the view to show offset * 2 + 1 rows. Both a tap on a row and the end of a drag or
 * fling go through select, which clamps the index, scrolls that row into the middle, recolours the
 * rows and notifies the listener. setOffset must be called before setItems, because setItems uses
 * offset to build and size the rows.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Scroll wheel showing offset*2+1 rows; the centred row is selected. onSelected gets the index
 * including the offset (index offset = items[0]).
 */
public class SelectYMDWheelView1 extends ScrollView {
	private final LinearLayout box;
	/**
	 * The default offset of 1 shows three rows.
	 */
	private int offset = 1, itemHeight, selected;
	private OnWheelViewListener listener;

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public SelectYMDWheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		addView(box);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener l) {
		listener = l;
	}

	public void setItems(List<String> items) {
		box.removeAllViews();
		// With offset 1 and 10 items there are 12 rows, with rows 0 and 11 left blank.
		int n = items.size() + offset * 2;
		for (int i = 0; i < n; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(i < offset || i >= offset + items.size() ? "" : items.get(i - offset));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setSingleLine();
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			tv.setPadding(0, pad, 0, pad);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index, true);
				}
			});
			box.addView(tv);
		}
		// measure(0, 0) uses UNSPECIFIED specs, so the height is known before layout. Every row is
		// assumed to be as tall as the first.
		box.getChildAt(0).measure(0, 0);
		itemHeight = box.getChildAt(0).getMeasuredHeight();
		// Layout params must already exist, so the view needs to be inside a parent first. With a
		// 60 px item height and offset 1, the view is 180 px tall.
		getLayoutParams().height = itemHeight * (offset * 2 + 1);
		setLayoutParams(getLayoutParams());
		// Selects the first real item without notifying the listener.
		select(offset, false);
	}

	private void select(int index, boolean notify) {
		// Clamps to the real items: with offset 1 and 12 rows, the range is 1 to 10, so tapping
		// blank row 0 selects row 1.
		index = Math.max(offset, Math.min(index, box.getChildCount() - offset - 1));
		selected = index;
		// Scrolling by (index - offset) rows leaves offset rows above the selected row, which puts
		// it in the middle.
		smoothScrollTo(0, (index - offset) * itemHeight);
		for (int i = 0; i < box.getChildCount(); i++) {
			((TextView) box.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.LTGRAY);
		}
		if (notify && listener != null && index < box.getChildCount() - offset) {
			listener.onSelected(index, ((TextView) box.getChildAt(index)).getText().toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// After the finger lifts, the view is checked every 50 ms until the scroll position
			// stops changing, so a fling finishes before the wheel snaps.
			postDelayed(new Runnable() {
				int last = -1;

				@Override
				public void run() {
					// last starts at -1, so the check always runs at least twice.
					if (getScrollY() != last) {
						last = getScrollY();
						postDelayed(this, 50);
					} else if (itemHeight > 0) {
						// Rounds to the nearest row: scrollY 130 with 60 px rows gives 2, plus
						// offset 1, which is index 3.
						int index = Math.round(getScrollY() / (float) itemHeight) + offset;
						if (index != selected) {
							select(index, true);
						} else {
							// For the same row, the wheel only re-snaps to the exact position and
							// does not notify the listener.
							smoothScrollTo(0, (index - offset) * itemHeight);
						}
					}
				}
			}, 50);
		}
		return super.onTouchEvent(ev);
	}
}

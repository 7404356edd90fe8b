/*
 * Runs a self-rescheduling Runnable that moves the pager one page on every DELAY, wrapping back to
 * the first page. The loop starts when the view is attached or an adapter is set, and stops when
 * the view is detached. An optional dots container, filled by initPointList, is kept in step
 * through the page-change listener.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.chefutech.adapter.ZmImageAdapter;

/** Banner pager that advances every few seconds while attached, with a row of page dots. */
public class MyRollViewPager extends ViewPager {
	private static final long DELAY = 3000;
	private LinearLayout dots;
	private final Runnable roll = new Runnable() {
		@Override
		public void run() {
			// Rolls only when there are at least two pages.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps around: with 4 pages, page 3 moves to page 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reschedules on every run, even without an adapter, so the loop continues until
			// removeCallbacks stops it.
			postDelayed(this, DELAY);
		}
	};

	public MyRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Swipes and automatic rolls both pass through onPageSelected, so the dots follow either
		// one.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				lightPoint(position);
			}
		});
	}

	public void setMyAdapter(ZmImageAdapter adapter) {
		setAdapter(adapter);
		// Removing before posting keeps repeated calls from stacking several loops.
		removeCallbacks(roll);
		postDelayed(roll, DELAY);
	}

	/** Fills the container with count dots; the current page's dot is opaque. */
	public void initPointList(int count, LinearLayout container) {
		dots = container;
		container.removeAllViews();
		// 6 dp dots: at density 2 that is 12 px, with 6 px of margin on each side.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.WHITE);
			View v = new View(getContext());
			v.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			container.addView(v, lp);
		}
		// The current page is lit right away because onPageSelected fires only on later changes.
		lightPoint(getCurrentItem());
	}

	private void lightPoint(int position) {
		if (dots != null) {
			for (int i = 0; i < dots.getChildCount(); i++) {
				// Dots are matched to pages by index, so count should equal the adapter's page
				// count.
				dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(roll);
		postDelayed(roll, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop is stopped before detaching so no tick runs on a detached view.
		removeCallbacks(roll);
		super.onDetachedFromWindow();
	}
}

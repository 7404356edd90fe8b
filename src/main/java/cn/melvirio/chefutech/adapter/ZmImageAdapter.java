/*
 * Pages a fixed list of ImageViews, using each view itself as the page key.
 */
package cn.melvirio.chefutech.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** Banner pages: one page per given ImageView. */
public class ZmImageAdapter extends PagerAdapter {
	private final List<ImageView> views;

	public ZmImageAdapter(List<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returning the view itself makes isViewFromObject a plain identity test.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view so it can be added again when its page comes back.
		container.removeView((View) object);
	}
}

/*
 * Shows a three-page swipeable welcome carousel of full-screen images. Tapping a page moves to the
 * next page, and tapping the last page opens MainActivity and closes this screen. The adapter
 * builds one ImageView per page from sps and passes each click to next with that page's index.
 */
package cn.melvirio.chefutech;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WelComeActivity extends BaseActivity {

	private ViewPager vp_content;
	public int[] sps = new int[] { R.drawable.wel_1, R.drawable.wel_2, R.drawable.wel_3 };

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_wel);
	}

	@Override
	public void initViews() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.setOffscreenPageLimit(1);
	}

	@Override
	public void initData() {
		vp_content.setAdapter(new SplishAdapter());
	}

	/**
	 * Positions 0 and 1 move forward. Position 2 launches MainActivity and calls finish so that
	 * Back from there does not return here. These thresholds assume exactly three pages, matching
	 * getCount and sps.
	 */
	protected void next(final int position) {
		if (position < 2) {
			vp_content.setCurrentItem(position + 1);
		} else if (position == 2) {
			startNewActivity(MainActivity.class);
			finish();
		}
	}

	class SplishAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(sps[position]);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					next(position);
				}
			});
			container.addView(iv);
			return iv;
		}
	}
}

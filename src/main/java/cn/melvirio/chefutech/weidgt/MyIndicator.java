/*
 * Shows a horizontally scrolling strip of tabs kept in step with a ViewPager. setdata must come
 * before setViewPager, because building the tabs reads one title per pager page and the highlight
 * colors are looked up through the context given there. setViewPager registers this view as the
 * pager's page-change listener, rebuilds the tabs and selects a start page. A tab click or a page
 * change both go through setCurrentItem. It recolors the tabs, animates the chosen title, moves
 * the pager and posts a scroll that centers the tab. Pager events are passed on to a listener set
 * through setOnPageChangeListener.
 */
package cn.melvirio.chefutech.weidgt;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;

import java.util.ArrayList;
import java.util.List;

public class MyIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	ViewPager.OnPageChangeListener mListener;
	private MyLinearLayout myLinearLayout;
	private Runnable mTabSelector;
	/**
	 * Left and wight cache the left edge and width of the last tab that was centered. They are
	 * reused when the requested tab does not exist.
	 */
	int Left;
	int wight;
	Context context;
	/**
	 * Must hold at least as many titles as the pager adapter has pages, or rebuilding the tabs
	 * fails with an index error.
	 */
	List<String> datas=new ArrayList<String>();

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            LinearLayout tabView = (LinearLayout)view;
            // The tag is the tab's index, set in generateView.
            int newSelected = (Integer)tabView.getTag();
            setCurrentItem(newSelected);
        }
    };

	
	/**
	 * 传入 需要展现在导航条中的数据
	 * @param datas
	 */
	public void setdata(List<String> datas, Context context) {
		this.datas = datas;
		// This context supplies the theme, black and transparent colors used when tabs are
		// highlighted and reset.
		this.context=context;
	}

    private final long ANIMATORDELAY=200;

	public MyIndicator(Context context) {
		super(context);
		init(context);
	}

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public MyIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called from each constructor to put a single horizontal MyLinearLayout inside the scroll
	 * view as the tab container.
	 */
	private void init(Context mcontext) {
		setHorizontalScrollBarEnabled(false);
		if (myLinearLayout == null) {
			myLinearLayout = new MyLinearLayout(mcontext);
		}
		myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(myLinearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager, int initPos) {
		// With the same pager, only the tabs are rebuilt and the page is reselected; the listener
		// is already registered.
		if (mViewPager == viewPager) {
			notifyDataSetChanged();
			setCurrentItem(initPos);
			return;
		}
		if (mViewPager != null) {
			// If we already have a ViewPager, unregister ourselves as the
			// OnPageChangeListener
			mViewPager.setOnPageChangeListener(null);
		}

		final PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			// The adapter's page count decides how many tabs are built, so a pager without one is
			// rejected.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		mViewPager = viewPager;

		// Add ourselves as an OnPageChangeListener to the ViewPager
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
		setCurrentItem(initPos);
	}

	private void notifyDataSetChanged() {

		// Every tab is discarded and rebuilt, so highlight state is lost until setCurrentItem
		// runs.
		myLinearLayout.removeAllViews();
		PagerAdapter mAdapter = mViewPager.getAdapter();
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			myLinearLayout.addView(generateView(datas.get(i), i));
		}
		requestLayout();
	}

	/**
	 * A position with no tab does nothing, because getChildAt returns null and the type check
	 * fails.
	 */
	protected void highLightTextView(int position) {
		View view = myLinearLayout.getChildAt(position);
		if (view instanceof LinearLayout) {

			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

			iv_pic.setBackgroundColor(ContextCompat.getColor(context, R.color.themeColor));
			tv_title.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
			excuteAnimator(ANIMATORDELAY, tv_title);
		}
	}

	private void resetTextViewColor() {
		for (int i = 0; i < myLinearLayout.getChildCount(); i++) {
			View view = myLinearLayout.getChildAt(i);
			if (view instanceof LinearLayout) {
				ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

				iv_pic.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
				tv_title.setTextColor(ContextCompat.getColor(context, R.color.black));
			}
		}
	}

	private void excuteAnimator(long ANIMATORDELAY, View view){
        // Over 200 ms the title fades to invisible and back while growing to 1.3 times its size
        // and returning.
        PropertyValuesHolder pvhX = PropertyValuesHolder. ofFloat("alpha"  , 1f, 0,1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX" , 1f , 1.3f, 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY" , 1f , 1.3f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(ANIMATORDELAY).start();
    }
	private View generateView(String text, int i) {
		
		View view = View.inflate(getContext(), R.layout.item_fist_title, null);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_title.setText(text);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each tab is a quarter of the screen wide, so four fit across; on a 1080 px screen each
		// is 270 px and more tabs scroll.
		lp.width = getScreenWidth() / 4;
		((LinearLayout) view).setGravity(Gravity.CENTER);
		view.setLayoutParams(lp);
		
		view.setTag(Integer.valueOf(i));
		view.setOnClickListener(mTabClickListener);

		return view;
	}
	
	/**
	 * Called both by clicks and by onPageSelected. Moving the pager here fires onPageSelected only
	 * when the page actually changes, so the second pass sets the same item and ends there.
	 */
	public void setCurrentItem(int item) {
		resetTextViewColor();
		highLightTextView(item);

		// Now scroll our tab to visible

		animateToTab(item);
	}
	
	private void animateToTab(final int position) {
		final View tabView = myLinearLayout.getChildAt(position);
		// Only the latest requested scroll runs; an earlier one still waiting is dropped.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			private int scrollPos;

			public void run() {

				// A position past the last tab reuses the cached Left and wight from the previous
				// scroll.
				if (tabView == null) {

					scrollPos = Left - (getWidth() - wight) / 2;
				} else {
					wight = tabView.getWidth();
					Left = tabView.getLeft();
					// Centers the tab. In a 1080 px strip, a 270 px tab at left 810 gives 810 −
					// (1080 − 270)/2 = 405.
					scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;

				}
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		mViewPager.setCurrentItem(position);
		// Posting defers the measurement until after the current layout pass, when the rebuilt
		// tabs have their sizes.
		post(mTabSelector);
	}


	/**
	 * The pager's own listener slot is taken by this view, so other code registers here to receive
	 * the forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);

		if (mListener != null) {
			mListener.onPageSelected(position);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
	}
	
	/**
	 * Width of the default display in pixels, used to size each tab.
	 */
	public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}

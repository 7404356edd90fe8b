package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** The app's pull-to-refresh scroll view, inflated from XML. */
public class WRefreshScrollView extends PullToRefreshScrollView {
	public WRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

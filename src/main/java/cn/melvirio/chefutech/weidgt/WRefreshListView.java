package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The app's pull-to-refresh list, inflated from XML. */
public class WRefreshListView extends PullToRefreshListView {
	public WRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * The tab container used by MyIndicator; setWillNotDraw(false) makes this LinearLayout run its own
 * onDraw.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout{

	public MyLinearLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}

}

/*
 * Runs r on the view's next animation frame through the API 16 View.postOnAnimation call.
 */
package cn.melvirio.chefutech.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16
{
	public static void postOnAnimation ( View view, Runnable r )
	{
		view.postOnAnimation ( r );
	}
}

/*
 * Scrolls the list one row at a time every few seconds, using two handlers that pass control back
 * and forth. A message on hanler, due 3 s after scheduling, smooth-scrolls by the first child's
 * height over 200 ms. It then asks hanler2 to snap the selection to the next row after 300 ms, and
 * hanler2 schedules the next hanler tick. setMyAdapter starts the cycle for a non-empty adapter.
 * Leaving the window drops pending ticks and records whether the cycle was running, so that
 * returning to the window restarts it.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class AutoScrollListview  extends ListView {

	
	private Handler hanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View v = getChildAt(0);
            if (v != null) {
                // A row with zero height has not been laid out yet, so the tick waits another 3 s
                // instead of scrolling. With no child at all, nothing is rescheduled and the cycle
                // stops.
                if (v.getHeight() == 0) {
                	hanler.removeMessages(0);
        	        hanler.sendEmptyMessageDelayed(0, 3000);
                } else {
            	 	hanler.removeMessages(0);
            		// The 300 ms wait on hanler2 lets this 200 ms scroll finish before the
            		// selection is snapped.
            		smoothScrollBy(v.getHeight(), 200);
	           	     hanler2.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    };

    private Handler hanler2=new Handler (){
   	 @Override  
       public void handleMessage(Message msg) {  
                   // Selecting the row after the first visible one aligns the list exactly; if row
                   // 4 is first, row 5 becomes selected.
                   int surplus=getFirstVisiblePosition()+1;
                   setSelection(surplus);  
			        hanler.removeMessages(0);
			        hanler.sendEmptyMessageDelayed(0, 3000);
       }
   };
    
    
    /**
     * 当前自动滚动的位置
     */
    int position=0;
    
    public AutoScrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollListview(Context context) {
        super(context);
    }

    /**
     * 必须给listView设置 Adapter
     *
     * @param adapter
     */
    public void setMyAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
        // An empty adapter only cancels pending ticks, and only a later setMyAdapter call starts
        // the cycle again.
        if (adapter.getCount() == 0) {
            hanler.removeMessages(0);
        } else {
            startScroll();
        }

    }

    /**
     * 开始滚动
     */

    private void startScroll() {
    	// Clearing first leaves at most one tick pending on hanler, however often this is called.
    	hanler.removeMessages(0);
        hanler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Whether the scrolling was running when the list left its window.
     */
    private boolean scrolling;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling that stopped when the list left its window starts again when it comes back.
        if (scrolling) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending ticks hold the list and its screen, so they are dropped when it leaves.
        scrolling = hanler.hasMessages(0) || hanler2.hasMessages(0);
        hanler.removeMessages(0);
        hanler2.removeMessages(0);
        super.onDetachedFromWindow();
    }


}

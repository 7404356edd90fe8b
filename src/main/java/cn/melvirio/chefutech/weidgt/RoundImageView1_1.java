/*
 * Measures as a square whose side comes from the width spec.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Square ImageView: its height follows its width. */
public class RoundImageView1_1 extends ImageView {
	public RoundImageView1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec measures the content as if for a square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		// The height is then forced to equal the width, whatever height the layout asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

/*
 * Builds five star ImageViews in its constructor. Each star's click lights stars up to and
 * including that star, then reports the star's number to the listener.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Row of five tap-to-rate stars (starts at 1, like its caller's defaults). */
public class RatingBar extends LinearLayout {
	private OnRatingChangeListener listener;

	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 5; i++) {
			// The captured value runs from 1 to 5, so a rating of 0 cannot be picked by tapping.
			final int rating = i + 1;
			ImageView star = new ImageView(context);
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setRating(rating);
					if (listener != null) {
						// Only taps notify the listener; the initial rating set in the constructor
						// does not.
						listener.onRatingChange(rating);
					}
				}
			});
			addView(star);
		}
		// The bar starts with one star lit.
		setRating(1);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener l) {
		listener = l;
	}

	private void setRating(int rating) {
		for (int i = 0; i < 5; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < rating
					? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
		}
	}
}

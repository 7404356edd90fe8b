/*
 * Draws 27 index labels in equal-height slots and maps a touch's Y position to the same slots.
 * Every down or move event inside the bar reports the letter under the finger and shows it in the
 * overlay. The listener is called on each such event, not only when the letter changes. Lifting or
 * cancelling the touch hides the overlay.
 */
package cn.melvirio.chefutech.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A–Z + # index bar: touching a letter reports it and shows it in the overlay TextView. */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overlay;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 540 px tall bar gives each label a 20 px slot.
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at the slot centre plus a third of the text size, which roughly
            // centres the glyph vertically in its slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // Uses the same slots as onDraw: with height 540 and y = 100, 100 / 540 * 27 truncates to
        // 5, which is "F". Casting to int truncates toward zero, so a touch just above the top
        // still maps to "A".
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        // Drops touches dragged far enough above or below the bar to fall outside the 27 slots.
        if (i >= 0 && i < LETTERS.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[i]);
            }
            if (overlay != null) {
                overlay.setText(LETTERS[i]);
                overlay.setVisibility(View.VISIBLE);
            }
        }
        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }
}

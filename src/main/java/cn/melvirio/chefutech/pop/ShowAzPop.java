/*
 * Builds a popup letter picker. initPop lays out 27 text cells in a six-column grid, and each
 * cell's click handler passes that cell's own text to the registered listener, then dismisses the
 * popup.
 */
package cn.melvirio.chefutech.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Drop-down grid of "全部" and A–Z; a tap reports the chosen letter to the listener and closes it. */
public class ShowAzPop extends BasePopWin {
    /**
     * May stay null; a tap then only dismisses the popup.
     */
    private OnShopChoosePriceListener listener;

    public interface OnShopChoosePriceListener {
        void onShopChoosePrice(String letter);
    }

    public ShowAzPop(Context context) {
        super(context);
    }

    public void setOnShopChoosePriceListener(OnShopChoosePriceListener l) {
        listener = l;
    }

    @Override
    public PopupWindow initPop(Context context) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        grid.setBackgroundColor(Color.WHITE);
        // Each cell is a sixth of the screen width, so a 1080 px wide screen gives 180 px cells
        // that are 120 px tall.
        int w = context.getResources().getDisplayMetrics().widthPixels / 6;
        // Starting at -1 puts the "全部" cell first; 0 to 25 then map to 'A' to 'Z'. The 27 cells
        // fill five rows, and the last row has three cells.
        for (int i = -1; i < 26; i++) {
            final TextView tv = new TextView(context);
            tv.setText(i < 0 ? "全部" : String.valueOf((char) ('A' + i)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setWidth(w);
            tv.setHeight(w * 2 / 3);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The cell's displayed text is what gets reported, so the first cell sends
                        // "全部" rather than a letter.
                        listener.onShopChoosePrice(tv.getText().toString());
                    }
                    pop.dismiss();
                }
            });
            grid.addView(tv);
        }
        return initMatchWarpPop(grid);
    }
}

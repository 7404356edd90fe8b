/*
 * Binds a list of city beans to rows that each hold a header TextView and a name TextView. A row's
 * header is shown only when its pinyin differs from the previous row's, so the list must already
 * be sorted so that equal pinyin values are adjacent. getPositionForSection finds the first row
 * for a letter, which lets an index bar jump the list. Tapping a city name reports its position
 * and bean.
 */
package cn.melvirio.chefutech.side;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.chefutech.bean.LocationCity;

/** City rows, with a letter header above the first city of each pinyin letter. */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is held directly, and updateListView swaps it for another one.
     */
    private List<LocationCity.DataBean> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, String pinyin, LocationCity.DataBean bean);
    }

    public SortAdapter(Context context, List<LocationCity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<LocationCity.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    /** First row whose section letter is c, or -1. */
    public int getPositionForSection(char c) {
        for (int i = 0; i < list.size(); i++) {
            // Matches only the first character of pinyin, so every bean needs a non-empty pinyin.
            // getView compares the whole string instead.
            if (list.get(i).pinyin.charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row must be one built below, with the header at child 0 and the name at child
        // 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 12 dp of padding: at density 3 that is 36 px, with 12 px above and below the header
            // text.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setBackgroundColor(0xFFEEEEEE);
            letter.setPadding(pad, pad / 3, pad, pad / 3);
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setTextSize(16);
            name.setPadding(pad, pad, pad, pad);
            row.addView(letter);
            row.addView(name);
        }
        final LocationCity.DataBean bean = list.get(position);
        TextView letter = (TextView) row.getChildAt(0);
        letter.setText(bean.pinyin);
        // Rows 0 and 1 both with pinyin "A" show a header only on row 0. Row 2 with "B" shows its
        // own header again.
        letter.setVisibility(position == 0 || !bean.pinyin.equals(list.get(position - 1).pinyin)
                ? View.VISIBLE : View.GONE);
        ((TextView) row.getChildAt(1)).setText(bean.t_CityName);
        // The listener is set again on every bind so that a recycled row reports its current
        // position and bean, not the ones it was first built for.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, bean.pinyin, bean);
                }
            }
        });
        return row;
    }
}

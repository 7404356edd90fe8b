// Stand-in for the TimeSelector library: a dialog of number pickers between a start and an end time, answering "yyyy-MM-dd HH:mm"; written from this app's callers.
package com.example.time_selector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public enum SCROLLTYPE {
        YEAR, MONTH, DAY, HOUR, MINUTE
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final Dialog dialog;

    /** start and end may carry seconds or unpadded months and days; the dialog opens at start. */
    public TimeSelector(Context context, final ResultHandler handler, String startTime, String endTime) {
        final Date start = parse(startTime);
        final Date end = parse(endTime);
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        int[] min = {s.get(Calendar.YEAR), 1, 1, 0, 0};
        int[] max = {e.get(Calendar.YEAR), 12, 31, 23, 59};
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
                pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 5; i++) {
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(min[i]);
            p.setMaxValue(max[i]);
            p.setValue(s.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            p.setOnValueChangedListener(fixDays);
            pickers[i] = p;
            row.addView(p);
        }
        fixDays.onValueChange(null, 0, 0);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(), pickers[3].getValue(), pickers[4].getValue());
                Date d = c.getTime();
                // Only the year pickers follow start and end here, so a time picked outside them
                // is moved to the nearer bound when OK is pressed, whereas the library narrows
                // each wheel to the allowed range. For example, with start 2024-05-10 08:00 and
                // the pickers at 2024-01-01 00:00, the answer is 2024-05-10 08:00.
                d = d.before(start) ? start : d.after(end) ? end : d;
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(d));
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(row);
        root.addView(ok);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /** Only the listed units can be changed; the others keep their value. */
    public void setScrollUnit(SCROLLTYPE... types) {
        for (SCROLLTYPE t : SCROLLTYPE.values()) {
            pickers[t.ordinal()].setEnabled(Arrays.asList(types).contains(t));
        }
    }

    public void show() {
        dialog.show();
    }
}

package an.melvirio.appoaframework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.Locale;

// Stand-in for the in-house framework's utilities, written from this app's callers.
public class MyUtils {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static void showToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static String get2Point(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    public static PopupWindow getPopWindow(View content) {
        PopupWindow p = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.setOutsideTouchable(true);
        return p;
    }

    public static int getWindowWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}

package cn.melvirio.chefutech.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.melvirio.chefutech.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the shop screens beyond Screens: pick from a popup, see the shops, drag a list. */
final class Steps {

    static final List<String> SHOPS = Arrays.asList("车夫洗车中原店", "金水汽车保养中心", "洛阳汽车美容店", "金水快洗店");

    private Steps() {
    }

    /** Picks an item of the popup list shown last. */
    static void pick(String text) throws Exception {
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** The shop names the screen, dialog or view shows, top to bottom. */
    static List<String> shops(Object where) {
        List<String> names = new ArrayList<>();
        for (String t : Screens.texts(where)) {
            if (SHOPS.contains(t)) {
                names.add(t);
            }
        }
        return names;
    }

    /** Waits until the screen lists just these shops, in this order. */
    static void waitForShops(final Activity a, String... names) throws Exception {
        final List<String> want = Arrays.asList(names);
        try {
            Screens.waitUntil("shops " + want, () -> shops(a).equals(want));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown " + shops(a));
        }
    }

    /** A finger drag across the view from (x, y) by (dx, dy), then let go. */
    static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Screens.idle();
    }
}

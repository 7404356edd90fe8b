package cn.melvirio.chefutech.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import cn.melvirio.chefutech.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the shop screens beyond Screens: tap a row, pick from a popup, drag a list. */
final class Steps {

    static final List<String> SHOPS = Arrays.asList("车夫洗车中原店", "金水汽车保养中心", "洛阳汽车美容店", "金水快洗店");

    private Steps() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text under root as a finger would: the view or list row holding it takes the tap. */
    static void press(final View root, final String text) throws Exception {
        // A loading dialog is modal: a finger reaches the screen only once it is gone.
        Screens.waitUntil(text, () -> Screens.find(root, text) != null && !loading());
        tapNow(root, text);
    }

    /** Taps the shown text under root at once, without letting the main thread run first. */
    static void tapNow(View root, String text) {
        View v = Screens.find(root, text);
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int i = list.getPositionForView(v);
                list.performItemClick(v, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
            v = (View) p;
        }
        v.performClick();
        idle();
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static void press(Activity a, String text) throws Exception {
        press(a.getWindow().getDecorView(), text);
    }

    /** Picks an item of the popup list shown last. */
    static void pick(String text) throws Exception {
        press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Waits for a shown dialog with that text, and gives its view. */
    static View dialog(final String text) throws Exception {
        final View[] found = new View[1];
        Screens.waitUntil(text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Screens.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shop names the screen shows, top to bottom. */
    static List<String> shops(View root) {
        List<String> names = new ArrayList<>();
        for (String t : Screens.texts(root)) {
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
            Screens.waitUntil("shops " + want, () -> shops(a.getWindow().getDecorView()).equals(want));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown " + shops(a.getWindow().getDecorView()));
        }
    }

    /** Hands the result of the finished screen back to the one that started it for a result. */
    static void back(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** A finger drag across the view from (x, y) by (dx, dy), then let go. */
    static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}

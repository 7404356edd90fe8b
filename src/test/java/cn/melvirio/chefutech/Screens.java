package cn.melvirio.chefutech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does and sees on a screen, for the tests and the start. Where a text is looked for
 * ("where") is a screen (Activity), a dialog, or a view.
 */
public final class Screens {

    private Screens() {
    }

    /** Lets the main thread run (and the server answer) until the condition holds, for at most 10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The user of the backend's data file. */
    public static final String USER = "e625ca0f6b5f4f59b7ea314e33a58338";

    /** The app as it is after that user logged in: the saved user id and ChefuApp.mID. */
    public static void loggedIn(String userId) {
        SpUtils.putData(RuntimeEnvironment.getApplication(), "Guid", userId);
        SpUtils.putData(RuntimeEnvironment.getApplication(), "is_Login", true);
        ChefuApp.mID = userId;
    }

    /** Lets the main thread run what is due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the server run for a second, for the replies that come. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The view that holds what a screen, a dialog or a view shows. */
    public static View root(Object where) {
        return where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
    }

    /** Waits until a shown view of the screen, dialog or view reads that text. */
    public static TextView waitForText(final Object where, final String text) throws Exception {
        waitUntil(text, () -> find(where, text) != null);
        return find(where, text);
    }

    /** The first shown TextView whose text is that text. */
    public static TextView find(Object where, String text) {
        View view = root(where);
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text that a shown view of the screen, dialog or view reads, top to bottom. */
    public static List<String> texts(Object where) {
        View view = root(where);
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of that class under the screen, dialog or view. */
    public static <T extends View> T first(Object where, Class<T> type) {
        View v = root(where);
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with that id in the part of the screen that shows the text (its list row, say). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T in(Object where, String text, int id) throws Exception {
        View v = waitForText(where, text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return (T) v.findViewById(id);
    }

    /** The text of the view with that id in the part of the screen that shows the text. */
    public static String textIn(Object where, String text, int id) throws Exception {
        return ((TextView) in(where, text, id)).getText().toString();
    }

    /** A loading dialog shows; it is modal, so a finger reaches the screen only once it is gone. */
    public static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the shown text as a finger would, once it shows and no loading dialog covers it (at once if it does already). */
    public static void tap(final Object where, final String text) throws Exception {
        if (find(where, text) == null || loading()) {
            waitUntil(text, () -> find(where, text) != null && !loading());
        }
        tap(find(where, text));
    }

    /** Taps the view with that id as a finger would. */
    public static void tap(Object where, int id) throws Exception {
        View v = root(where).findViewById(id);
        assertNotNull("no view with the id " + id, v);
        tap(v);
    }

    /** Taps the view as a finger would, once nothing loads: the nearest view around it that reacts, or else its list row. */
    public static void tap(View view) throws Exception {
        if (loading()) {
            waitUntil("no loading dialog", () -> !loading());
        }
        String what = view instanceof TextView ? ((TextView) view).getText().toString() : view.toString();
        View v = view;
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                idle();
                return;
            }
            if (!(v.getParent() instanceof View)) {
                fail("nothing reacts to a tap on " + what);
            }
            v = (View) v.getParent();
        }
        if (!v.isClickable() || !v.isEnabled()) {
            fail(what + " does not react to a tap");
        }
        v.performClick();
        idle();
    }

    /** Types the text into the field with that id. */
    public static void type(Object where, int id, String text) {
        ((TextView) root(where).findViewById(id)).setText(text);
    }

    /** Waits until a toast has said that text, then forgets the toasts so far. */
    public static void toast(final String text) throws Exception {
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog that reads that text, and gives it (the latest such). */
    public static Dialog dialog(final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitUntil("a dialog with " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d, text) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail(type.getSimpleName() + " was not started, but " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the activity started last for a result. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        assertNotNull(type.getSimpleName(), shadowOf(from).peekNextStartedActivityForResult());
        return next(from, type);
    }

    /** Waits until the screen closes itself. */
    public static void finished(final Activity activity) throws Exception {
        waitUntil(activity.getClass().getSimpleName() + " to finish", activity::isFinishing);
    }

    /** Hands the finished screen's result back to the screen that started it for a result, as Android does. */
    public static void back(Activity to, Activity finished) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(to);
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        idle();
    }

    /** The screen goes to the back (another screen opened over it), as Android does. */
    public static void away(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    /** The screen comes to the front again (the screens over it closed). */
    public static void toFront(Activity a) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }

    /** Saves a picture of the screen as a PNG file. */
    public static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

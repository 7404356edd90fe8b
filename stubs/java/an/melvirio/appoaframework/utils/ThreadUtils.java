package an.melvirio.appoaframework.utils;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the in-house framework's thread helpers, written from this app's callers.
public class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runInThread(Runnable r) {
        new Thread(r).start();
    }

    public static void runUIThread(Runnable r) {
        handler.post(r);
    }
}

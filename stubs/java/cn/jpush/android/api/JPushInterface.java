// Stand-in for the JPush SDK, written from this app's callers: no push; setting an alias always
// succeeds (code 0), answered later on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static final Handler H = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        H.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(0, alias, tags);
            }
        });
    }
}

package an.melvirio.appoaframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the in-house framework's string cache, written from this app's callers.
public class ACache {
    private final SharedPreferences sp;

    private ACache(Context c) {
        sp = c.getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context c) {
        return new ACache(c);
    }

    public String getAsString(String key) {
        return sp.getString(key, null);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

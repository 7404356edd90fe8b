// Stand-in for the TimeSelector library's text helper: written from this app's callers.
package com.example.time_selector.utils;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

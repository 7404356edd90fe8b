// Stand-in for the Baidu map SDK initialiser, written from this app's needs: nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}

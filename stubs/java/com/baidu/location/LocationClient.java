// Stand-in for the Baidu location SDK, written from this app's callers: reports the one place held in
// the statics below (a test may change them), once per start(), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static double latitude = 34.7466, longitude = 113.6253;
    public static String city = "郑州市", district = "中原区", address = "河南省郑州市中原区中原西路";
    public static int locType = BDLocation.TypeNetWorkLocation;

    private static final Handler H = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void start() {
        started = true;
        H.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation loc = new BDLocation();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
            }
        });
    }

    public void stop() {
        started = false;
    }
}

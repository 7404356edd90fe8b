package cn.melvirio.chefutech.application;

import android.os.Handler;
import android.os.Looper;

/**
 * Robolectric's application for the tests: each test starts the app as a new process would, with
 * ChefuApp's shared state as it is at first (Robolectric keeps static fields from test to test).
 */
public class TestChefuApp extends ChefuApp {

    @Override
    public void onCreate() {
        City = "";
        city_id = "";
        Carname = "";
        Latitude = 0;
        Longitude = 0;
        handler = new Handler(Looper.getMainLooper());
        super.onCreate();
    }
}

package an.melvirio.appoaframework.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import an.melvirio.appoaframework.utils.MyUtils;

// Stand-in for the in-house framework's base Application, written from this app's callers.
public class BaseApplication extends Application {
    public List<Activity> list_activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        MyUtils.init(getApplicationContext());
    }
}

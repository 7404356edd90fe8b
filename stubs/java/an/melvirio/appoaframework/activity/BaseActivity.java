package an.melvirio.appoaframework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import an.melvirio.appoaframework.application.BaseApplication;

// Stand-in for the in-house framework's base activity, written from this app's callers.
public abstract class BaseActivity extends FragmentActivity {
    public Activity mActivity;
    public BaseApplication myApp;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        myApp = (BaseApplication) getApplication();
        myApp.list_activities.add(this);
        onCreateThisActivity();
        if (!isFinishing()) {
            initViews();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        myApp.list_activities.remove(this);
        super.onDestroy();
    }

    public abstract void onCreateThisActivity();

    public abstract void initViews();

    public abstract void initData();

    public void ShowDialog(String msg) {
        if (isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCanceledOnTouchOutside(false);
        }
        progress.setMessage(msg);
        progress.show();
    }

    public void dismissDialog() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    public void startNewActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}

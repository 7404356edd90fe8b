// Stand-in for the picker library's builder: starts PickerActivity for result; written from this app's callers.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.LoadEngine;

public final class Picker {
    private final Activity activity;
    private int count = 9;
    private LoadEngine engine;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker count(int count) {
        this.count = count;
        return this;
    }

    /** No camera cell in this stand-in. */
    public Picker enableCamera(boolean enable) {
        return this;
    }

    public Picker setEngine(LoadEngine engine) {
        this.engine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_COUNT, count).putExtra(PickerActivity.EXTRA_ENGINE, engine), requestCode);
    }
}

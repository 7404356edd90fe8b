// Stand-in for the picker library's result reader: written from this app's callers.
package io.valuesfeng.picker.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.valuesfeng.picker.PickerActivity;

public final class PicturePickerUtils {
    private PicturePickerUtils() {
    }

    /** The picked images as MediaStore content Uris. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(PickerActivity.EXTRA_URIS);
    }

    /** The picked images as file paths, in an ArrayList. */
    public static List<String> obtainResult(ContentResolver resolver, Intent data) {
        return data.getStringArrayListExtra(PickerActivity.EXTRA_PATHS);
    }
}

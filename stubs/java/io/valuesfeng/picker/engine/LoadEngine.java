// Stand-in for the picker library's image-load engine: written from this app's callers.
package io.valuesfeng.picker.engine;

import android.widget.ImageView;

import java.io.Serializable;

public interface LoadEngine extends Serializable {
    void displayImage(String path, ImageView imageView);
}

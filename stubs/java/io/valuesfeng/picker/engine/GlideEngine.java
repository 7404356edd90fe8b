// Stand-in for the picker library's Glide engine: written from this app's callers.
package io.valuesfeng.picker.engine;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine implements LoadEngine {
    @Override
    public void displayImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).centerCrop().into(imageView);
    }
}

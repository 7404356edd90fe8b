/*
 * Base for image loaders: subclasses implement init and the full loadImage. Each shorter overload
 * forwards to that full form, using either the images stored by init or a single given image.
 */
package cn.melvirio.chefutech.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loader contract shared by ImageLoaderUniversal and ImageLoaderGlide. The shorter
 * loadImage forms fill in the placeholders given to init.
 */
public abstract class ZmImageLoader {
	protected Context context;
	protected int loadingImg, errorImg, defaultImg;
	protected boolean isInited;

	public abstract void init(int loadingImg, int errorImg, int defaultImg);

	public abstract void loadImage(String uri, ImageView imageView, int loadingImg, int errorImg, int defaultImg,
								   LoadingBitmapListener listener);

	public void loadImage(String uri, ImageView imageView) {
		// Uses the three images stored by init; before init runs they are 0.
		loadImage(uri, imageView, loadingImg, errorImg, defaultImg, null);
	}

	public void loadImage(String uri, ImageView imageView, int defaultImg) {
		// One image serves as the loading, error and null-URI image alike.
		loadImage(uri, imageView, defaultImg, defaultImg, defaultImg, null);
	}

	public void loadImage(String uri, ImageView imageView, int loadingImg, int errorImg, int defaultImg) {
		loadImage(uri, imageView, loadingImg, errorImg, defaultImg, null);
	}

	public void loadImage(String uri, ImageView imageView, LoadingBitmapListener listener) {
		loadImage(uri, imageView, loadingImg, errorImg, defaultImg, listener);
	}

	public void loadImage(String uri, ImageView imageView, int defaultImg, LoadingBitmapListener listener) {
		loadImage(uri, imageView, defaultImg, defaultImg, defaultImg, listener);
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void clearCache() {
	}
}

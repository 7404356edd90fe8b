/*
 * Loads a URI into an ImageView as a bitmap through Glide, with loading, error and null-URI
 * images, and can report the outcome to a listener. One instance is kept for the process.
 */
package cn.melvirio.chefutech.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Glide 3.7 loader (URLs and local file paths), a singleton like ImageLoaderUniversal. */
public final class ImageLoaderGlide extends ZmImageLoader {
	private static ImageLoaderGlide instance;

	private ImageLoaderGlide(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static synchronized ZmImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderGlide(context);
		}
		return instance;
	}

	@Override
	public void init(int loadingImg, int errorImg, int defaultImg) {
		this.loadingImg = loadingImg;
		this.errorImg = errorImg;
		this.defaultImg = defaultImg;
	}

	@Override
	public void loadImage(String uri, ImageView imageView, int loadingImg, int errorImg, int defaultImg,
						  final LoadingBitmapListener listener) {
		BitmapRequestBuilder<String, Bitmap> b = Glide.with(context).load(uri).asBitmap()
				.placeholder(loadingImg).error(errorImg).fallback(defaultImg);
		if (listener != null) {
			b = b.listener(new RequestListener<String, Bitmap>() {
				@Override
				public boolean onException(Exception e, String model, Target<Bitmap> target, boolean first) {
					listener.loadingBitmapFailed();
					// Returning false lets Glide still put the error image into the view after the
					// listener is told.
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap bm, String model, Target<Bitmap> target, boolean memory,
											   boolean first) {
					listener.loadingBitmapSuccess(bm);
					// False here too, so Glide still sets the bitmap into the view itself.
					return false;
				}
			});
		}
		b.into(imageView);
	}
}

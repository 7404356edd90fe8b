/*
 * Puts the Universal Image Loader singleton behind the ZmImageLoader methods through one lazily
 * created, process-wide instance. init must first be called with three positive drawable ids: it
 * stores them, builds the library configuration with them as default placeholders and sets
 * isInited. Until then every loadImage and clearCache call silently does nothing. Each loadImage
 * overload forwards to displayImage, using either the configured defaults or per-call options from
 * getDisplayImageOptions. The listener overloads pass the library's failure and completion
 * callbacks on to LoadingBitmapListener.
 */
package cn.melvirio.chefutech.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

// 使用ImageLoader加载网络图片（常用）
public final class ImageLoaderUniversal extends ZmImageLoader {

	/**
	 * Keeps the Context from the first getInstance call for the life of the process.
	 */
	private static ImageLoaderUniversal instance = null;

	private ImageLoaderUniversal(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized ZmImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUniversal(context);
		}
		return instance;
	}

	@Override
	public void init(int loadingImg, int errorImg, int defaultImg) {
		// If any id is zero or negative the whole call is skipped and isInited keeps its previous
		// value, for example init(a, 0, b) initializes nothing.
		if (loadingImg > 0 && errorImg > 0 && defaultImg > 0) {
			this.loadingImg = loadingImg;
			this.errorImg = errorImg;
			this.defaultImg = defaultImg;
			// Three download threads at lowered priority, a disc cache capped at 50 MB and 1000
			// files, and 15 second connect and read timeouts (15 * 1000 ms).
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.discCacheSize(50 * 1024 * 1024)// 文件缓存最大容量：50M
					.discCacheFileCount(1000)// 文件缓存最大数量：1000
					.defaultDisplayImageOptions(getDisplayImageOptions(loadingImg, errorImg, defaultImg))
					.imageDownloader(new BaseImageDownloader(context, 15 * 1000, 15 * 1000)).build();
			ImageLoader.getInstance().init(config);
			isInited = true;
		}
	}

	/** 获取保存策略 */
	private DisplayImageOptions getDisplayImageOptions(int loadingImg, int errorImg, int defaultImg) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_POWER_OF_2
		// scales down only by factors of 2, 4, 8 and so on; results are cached in memory and on
		// disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImg)
				.showImageOnFail(errorImg).showImageForEmptyUri(defaultImg).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		return options;
	}

	@Override
	public void loadImage(String uri, ImageView imageView) {
		// A null view or a missing init gives no image and no error.
		if (isInited && imageView != null) {
			ImageLoader.getInstance().displayImage(uri, imageView);
		}
	}

	@Override
	public void loadImage(String uri, ImageView imageView, int defaultImg) {
		// The single id serves as the loading, failure and empty-URI image.
		if (isInited && imageView != null && defaultImg > 0) {
			ImageLoader.getInstance().displayImage(uri, imageView,
					getDisplayImageOptions(defaultImg, defaultImg, defaultImg));
		}
	}

	@Override
	public void loadImage(String uri, ImageView imageView, int loadingImg, int errorImg, int defaultImg) {
		if (isInited && imageView != null && loadingImg > 0 && errorImg > 0 && defaultImg > 0) {
			ImageLoader.getInstance().displayImage(uri, imageView,
					getDisplayImageOptions(loadingImg, errorImg, defaultImg));
		}
	}
	
	@Override
	public void loadImage(String uri, ImageView imageView, final LoadingBitmapListener listener) {
		// A null listener skips the load entirely rather than loading without callbacks. Start and
		// cancel events are dropped, so a cancelled load reports neither success nor failure.
		if (isInited && imageView != null && listener != null) {
			ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					listener.loadingBitmapSuccess(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				
			});
		}
	}
	
	@Override
	public void loadImage(String uri, ImageView imageView, int defaultImg,
			final LoadingBitmapListener listener) {
		// Same single-id placeholders as the three-argument overload, with the callbacks of the
		// listener overload.
		if (isInited && imageView != null && defaultImg > 0 && listener != null) {
			ImageLoader.getInstance().displayImage(uri, imageView, 
					getDisplayImageOptions(defaultImg, defaultImg, defaultImg), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					listener.loadingBitmapSuccess(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				
			});
		}
	}
	
	@Override
	public void loadImage(String uri, ImageView imageView, int loadingImg,
			int errorImg, int defaultImg, final LoadingBitmapListener listener) {
		// All three ids and the listener must be valid, otherwise nothing is loaded.
		if (isInited && imageView != null && loadingImg > 0 && errorImg > 0 && defaultImg > 0 && listener != null) {
			ImageLoader.getInstance().displayImage(uri, imageView, 
					getDisplayImageOptions(loadingImg, errorImg, defaultImg), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					listener.loadingBitmapSuccess(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				
			});
		}
	}

	@Override
	public void clearCache() {
		// Runs on a new thread because clearing the disc cache deletes files; the disc cache is
		// cleared before the memory cache.
		if (isInited) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
				}
			}).start();
		}
	}

}

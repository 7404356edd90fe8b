/*
 * Callback pair reporting whether an image load produced a bitmap.
 */
package cn.melvirio.chefutech.imageloader;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {

	public void loadingBitmapSuccess(Bitmap corverbitmap);

	public void loadingBitmapFailed();

}

/*
 * Reports a bitmap load: success carries the Bitmap, failure carries nothing.
 */
package cn.melvirio.chefutech.dialog;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {

	public void loadingBitmapSuccess(Bitmap bitmap);
	
	public void loadingBitmapFailed();
}

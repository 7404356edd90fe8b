package cn.melvirio.chefutech.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Picks photos from the gallery or camera, crops them and converts them to and from Base64. */
public class PotoCast {
	/** Camera output file. */
	public static File tempFile = new File(Environment.getExternalStorageDirectory(), "chefu_temp.jpg");

	public static void getNativeImage(Activity aty, int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		aty.startActivityForResult(i, requestCode);
	}

	public static void getCaptrueImage(Activity aty, int requestCode) {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		aty.startActivityForResult(i, requestCode);
	}

	/** Starts the system crop; the cropped bitmap comes back in the result (request code 9989). */
	public static void startPhotoZoom1(Activity aty, Uri uri, int aspectX, int aspectY, int outX, int outY) {
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", aspectX);
		i.putExtra("aspectY", aspectY);
		i.putExtra("outputX", outX);
		i.putExtra("outputY", outY);
		i.putExtra("return-data", true);
		aty.startActivityForResult(i, 9989);
	}

	/** Shows the cropped bitmap in iv and returns it as Base64 JPEG ("" when there is none). */
	public static String sentPicToNext(Context ctx, ImageView iv, Intent data) {
		Bundle extras = data.getExtras();
		Bitmap bm = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (bm == null) {
			return "";
		}
		iv.setImageBitmap(bm);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Decodes Base64 image text, with or without a "data:image/...;base64," prefix. */
	public static Bitmap base64ToBitmap(String s) {
		byte[] b = Base64.decode(s.substring(s.indexOf(',') + 1), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}

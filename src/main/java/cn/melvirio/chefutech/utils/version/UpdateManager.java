package cn.melvirio.chefutech.utils.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.melvirio.chefutech.utils.AtyUtils;

/** Compares the server version with the installed one, then downloads and installs the new APK. */
public class UpdateManager {
	private final Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** True when newVersion differs from the installed versionName. */
	public boolean isUpdate(String newVersion) {
		return !newVersion.equals(AtyUtils.getVersionName(context));
	}

	/** Downloads the APK on a thread with progress in MyNotification, then opens the installer. */
	public void downLoadApk(Context ctx, final String url) {
		final Context app = ctx.getApplicationContext();
		final MyNotification notify = new MyNotification(app, 1);
		notify.showCustomizeNotification();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(app.getExternalFilesDir(null), "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int total = conn.getContentLength(), done = 0, n;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							notify.changeProgressStatus((int) (done * 100L / total));
						}
					}
					out.close();
					in.close();
				} catch (Exception e) {
					notify.removeNotification();
					return;
				}
				notify.removeNotification();
				app.startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}).start();
	}
}

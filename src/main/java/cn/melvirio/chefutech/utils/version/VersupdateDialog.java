/*
 * Shows the current and new version and lets the user start a download. onCreate inflates the
 * layout, binds the views and asks UpdateManager.isUpdate whether the given version is newer. Only
 * then does it show the update button with both versions; otherwise it shows an "already latest"
 * message. The dialog cannot be closed by Back or an outside touch, so its two buttons are the
 * only ways out. Both buttons dismiss it, and the update button hands appUrl to
 * UpdateManager.downLoadApk or shows a toast when the URL is empty.
 */
package cn.melvirio.chefutech.utils.version;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.utils.MyUtils;

public class VersupdateDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView text_view;
	private UpdateManager updateManager;
	private Button btn_sureupda, btn_cancel;
	private String version;
	private String appUrl;

	public VersupdateDialog(Context context, String version, String appUrl) {
		super(context);
		this.context = context;
		this.version = version;
		this.appUrl = appUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.versupdata);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Must run after setContentView, because findViewById searches the inflated layout, and
		// before the listeners are set below.
		Init();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The permit-all policy is set on the calling thread as a whole. It stays in force after
		// this dialog closes.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		updateManager = new UpdateManager(context);
		btn_sureupda.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		if (updateManager.isUpdate(version)) {
			btn_sureupda.setVisibility(View.VISIBLE);
			try {
				// Reads versionName from the installed package; if the lookup throws, the text
				// view keeps the layout's own text.
				text_view.setText("当前版本:"
						+ MyUtils.getContext().getPackageManager().getPackageInfo(MyUtils.getContext().getPackageName(), 0).versionName
						+ "\n\n新版本：" + version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} else {
			btn_sureupda.setVisibility(View.GONE);
			text_view.setText("您的当前版本\n\n已是最新版本");
		}
	}

	private void Init() {
		text_view = (TextView) findViewById(R.id.text_view);
		btn_sureupda = (Button) findViewById(R.id.btn_sureupda);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_sureupda:
			// The dialog is dismissed before either branch, so a missing URL also closes it and
			// only the toast remains.
			dismiss();
			if(TextUtils.isEmpty(appUrl)){
				MyUtils.showToast(context, "暂无法获取新版下载地址，请稍后重试。");
			}else{
				updateManager.downLoadApk(context, appUrl);
			}
			break;
		default:
			break;
		}
	}

}

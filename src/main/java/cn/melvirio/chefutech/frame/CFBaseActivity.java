/*
 * A base screen that the app's activities extend: it locks portrait orientation, listens to the
 * chat client's connection state and to network connectivity broadcasts, and handles forced
 * logout. onCreate registers both listeners and onDestroy removes them, so each instance pairs
 * every registration with a removal. onResume and onPause keep isForeground current, and
 * onDisconnected reads it to choose between an exit dialog on this screen and, when the whole
 * process is in the background, a silent shutdown. logoutChat, exitApp and logoutApp end that path
 * with a chat logout followed by either ending the process or finishing only this screen.
 */
package cn.melvirio.chefutech.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.chefutech.BMapLocationActivity;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.dialog.HintDialogListener;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.utils.L;

public abstract class CFBaseActivity extends BMapLocationActivity implements EMConnectionListener {

	/** 输入法管理器 */
	public InputMethodManager inputMethodManager = null;
	
	/**
	 * Holds the latest forced-logout dialog so onConnected can dismiss it if the connection
	 * returns while this screen is visible.
	 */
	private Dialog exitDialog;
	/**
	 * True only between onResume and onPause; the connection callbacks read it to decide whether
	 * this screen should show UI.
	 */
	public boolean isForeground = false;
	
	/** 管理Fragment */
	public FragmentManager manager;
	
	/**
	 * Reads the stored "is_Login" flag, passing false as the default.
	 */
	public boolean isLogin() {
		return (boolean) SpUtils.getData(this, "is_Login", false);
	}

	public void toLoginActivity() {
		AtyUtils.showHintDialog(this, "登录提示", "您还没有登录，点击确定登录!", new HintDialogListener() {
			
			@Override
			public void clickConfirmButton() {
			}
		});
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// All setup here runs before super.onCreate at the end, so inputMethodManager, manager and
		// the receiver are already assigned when the parent's onCreate runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager = getSupportFragmentManager();
		// Paired with the removal in onDestroy; without it the chat client would keep calling back
		// into a destroyed activity.
		EMClient.getInstance().addConnectionListener(this);
		//注册一个监听网络变化的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is a per-instance field, so it is created once per activity and registered
		// once.
		if(receiver==null){
			receiver = new NetworkConnectChangedReceiver();
		}
		registerReceiver(receiver,intentFilter);
		super.onCreate(arg0);
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().removeConnectionListener(this);
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onConnected() {
		L.i("TAG", "环信连接成功");
		// The dialog is dismissed only while this screen is visible, so a dialog left behind on a
		// paused screen stays up.
		if (isForeground && exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}

	/**
	 * Only the two account codes end the session; every other code is ignored. In the foreground a
	 * non-cancelable dialog forces an exit. When the whole app is in the background, stored data is
	 * cleared and the process is killed with no UI.
	 */
	@Override
	public void onDisconnected(final int errorCode) {
		if(isForeground) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = "";
					switch (errorCode) {
					case EMError.USER_REMOVED:
						message = "您的账户已被删除，请重新申请账户！";
						break;
					case EMError.USER_LOGIN_ANOTHER_DEVICE:
						message = "您的账户在别处登录，请修改密码后重新登录！";
						break;
					default:
						break;
					}
					// An empty message means the code was neither of the two account codes, so
					// nothing is cleared or shown.
					if(!TextUtils.isEmpty(message)) {
						SpUtils.clearData(mActivity);
						// Non-cancelable, so the back key cannot close it; the only way out is the
						// button, which calls logoutChat(true).
						exitDialog = new AlertDialog.Builder(CFBaseActivity.this).setTitle("下线通知").setMessage(message)
								.setCancelable(false).setNeutralButton("退出", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										logoutChat(true);
									}
								}).show();
					}
				}
			});
		} else {
			// Only when no screen of the app is in front; otherwise that screen shows the dialog.
			ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
			// Fills in the importance of this whole process, not just this activity, which is what
			// the foreground check below compares.
			ActivityManager.getMyMemoryState(app);
			if(app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& (errorCode == EMError.USER_REMOVED || errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE)) {
				SpUtils.clearData(mActivity);
				EMClient.getInstance().logout(true);
				exitApp();
			}
		}
	}
	/**
	 * Shows a progress dialog, starts an asynchronous chat logout and posts both results back to
	 * the UI thread to dismiss it. With isConflict true, as passed from the forced-logout dialog,
	 * success and error both end in exitApp. With false, success clears stored data and calls
	 * logoutApp, while error retries logout(true) and then calls logoutApp.
	 */
	private void logoutChat(final boolean isConflict) {
		ShowDialog("正在退出..");
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						SpUtils.clearData(CFBaseActivity.this);
						if (isConflict) {
							exitApp();
						} else {
							logoutApp();
						}
					}
				});
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if(isConflict) {
							exitApp();
						} else {
							EMClient.getInstance().logout(true);
							logoutApp();
						}
					}
				});
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {}
		});
	}
	/**
	 * Finishes every activity in the shared list, empties the list, then kills this process, so
	 * nothing after this call runs.
	 */
	public void exitApp() {
		SpUtils.clearData(mActivity);
		for (Activity activity : myApp.list_activities) {
			activity.finish();
		}
		myApp.list_activities.clear();// 清空集合
		android.os.Process.killProcess(android.os.Process.myPid());// 杀死当前进程
		System.gc();
		System.exit(0);
	}
	/**
	 * Ends only this screen, handing RESULT_OK and an empty Intent back to whichever screen
	 * started it.
	 */
	public void logoutApp() {
		SpUtils.clearData(mActivity);
		AtyUtils.showShort(mActivity, "退出成功", false);
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// loginSuccess fires only for RESULT_OK on the login request code with non-null data;
		// every other result is ignored.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case ChefuBaesActivity.REQUEST_CODE_LOGIN:
				// 登录成功
				if(data != null) {
					loginSuccess();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Hook for subclasses; empty by default.
	 */
	public void loginSuccess() {}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}


	private NetworkConnectChangedReceiver receiver;
	/**
	 * Only logs the current network: the type when the active network is connected, a "no
	 * connection" message when it is disconnected or absent, then its details when one exists. It
	 * changes no state.
	 */
	private class NetworkConnectChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				Log.i("NetworkConnect", "CONNECTIVITY_ACTION");
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						if (info.getType() == ConnectivityManager.TYPE_WIFI) {
							Log.e("NetworkConnect", "当前WiFi连接可用 ");
						} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
							Log.e("NetworkConnect", "当前移动网络连接可用 ");
						}
					} else {
						Log.e("NetworkConnect", "当前没有网络连接，请确保你已经打开网络 ");
					}
					Log.e("NetworkConnect", "info.getTypeName()" + info.getTypeName());
					Log.e("NetworkConnect", "getSubtypeName()" + info.getSubtypeName());
					Log.e("NetworkConnect", "getState()" + info.getState());
					Log.e("NetworkConnect", "getDetailedState()" + info.getDetailedState().name());
					Log.e("NetworkConnect", "getDetailedState()" + info.getExtraInfo());
					Log.e("NetworkConnect", "getType()" + info.getType());
				} else {
					Log.e("NetworkConnect", "当前没有网络连接，请确保你已经打开网络 ");
				}
			}
		}
	}

}

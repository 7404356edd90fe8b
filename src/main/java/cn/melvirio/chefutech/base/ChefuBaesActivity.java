/*
 * Base screen that builds a white vertical layout around a FrameLayout, which subclasses fill
 * through initContent and setContent, fixes the orientation and listens to the chat client's
 * connection state. While resumed, a local broadcast receiver routes three actions to overridable
 * hooks; it is registered in onResume and unregistered in onPause, so the two calls stay paired.
 * The login prompt starts LoginActivity, and an OK result that carries data calls loginSuccess. On
 * a forced disconnect the stored data is cleared, then either a dialog leads to chat sign-out and
 * exit, or, from the background, the app exits at once.
 */
package cn.melvirio.chefutech.base;

import an.melvirio.appoaframework.activity.BaseActivity;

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
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.utils.L;

public abstract class ChefuBaesActivity extends BaseActivity implements EMConnectionListener {
	/** 消息接收在该广播中通知 */
	public static final String ACTION_NEW_MESSAGE_RECEIVED = "action_new_message_received";
	/** 联系人接收在该广播中通知 */
	public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
	/** 群组接收在该广播中通知 */
	public static final String ACTION_GROUP_CHANGED = "action_group_changed";
	/** 请求码 */
	public static final int REQUEST_CODE_LOGIN = 999;
	/** 虚拟键盘 */
	protected InputMethodManager mInputMethodManager = null;
	/** 是否显示在前台 */
	public boolean isForeground = false;
	/** 对话框 */
	private Dialog exitDialog, loginDialog;
	/**
	 * Root view passed to setContentView; holds only the content frame.
	 */
	protected LinearLayout layout;
	/**
	 * Frame that every setContent call adds to; null until onCreateThisActivity builds it.
	 */
	protected FrameLayout content;

	// 双击退出
	protected long intervalTime = 0;

	// 注册接收广播
	public LocalBroadcastManager broadcastManager;
	public IntentFilter intentFilter;
	public MyActivityReceiver receiver;

	/**
	 * The order matters: the no-title feature must be requested before setContentView, and
	 * initContent runs before the frame is attached.
	 */
	@Override
	public void onCreateThisActivity() {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Subclasses return true from isScreenOrientationLandscape to lock landscape; the default
		// false locks portrait.
		if (isScreenOrientationLandscape()) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// A launcher MAIN intent reaching an activity that is not the task root finishes this
		// extra instance and returns before any layout, listener or receiver is set up.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(this);
		// Subclasses may call setContent here, because content already exists though it is not yet
		// attached.
		initContent();
		layout.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 添加连接状态监听listener
		EMClient.getInstance().addConnectionListener(this);
		
		// 注册接收广播
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(this);
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		intentFilter.addAction(ACTION_NEW_MESSAGE_RECEIVED);
		intentFilter.addAction(ACTION_CONTACT_CHANGED);
		intentFilter.addAction(ACTION_GROUP_CHANGED);
		if (receiver == null) {
			receiver = new MyActivityReceiver();
		}
	}
	// 初始化具体子类的页面布局数据
	public abstract void initContent();
	
	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreateThisActivity so the client stops calling back into
		// a destroyed screen.
		EMClient.getInstance().removeConnectionListener(this);
		super.onDestroy();
	}
	
	/** 显示虚拟键盘 */
	public void showSoftKeyboard() {
		if (mInputMethodManager != null) {
			// toggleSoftInput flips the keyboard, so calling this while it is already open hides
			// it.
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 隐藏虚拟键盘 */
	public void hideSoftKeyboard() {
		// The window token comes from the focused view; with no focus nothing is hidden.
		if (mInputMethodManager != null && getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		// isForeground gates the dialogs in toLoginActivity and onDisconnected.
		isForeground = true;
		broadcastManager.registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		// Matches the register in onResume; each resume registers again.
		broadcastManager.unregisterReceiver(receiver);
		super.onPause();
	}

	/** 屏幕是否横屏 */
	public boolean isScreenOrientationLandscape() {
		return false;
	}

	/** 手势右滑 */
	public boolean enableSliding() {
		return true;
	}

	/**
	 * 设置主界面视图<br>
	 * <br>
	 * 所有子类到的Layout布局会添加到该方法上
	 * 
	 * @param layoutResID
	 */
	public void setContent(int layoutResID) {
		// Inflating with a null parent drops the root's XML layout params; setContent replaces
		// them with MATCH_PARENT on both axes.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContent(view);
	}
	/**
	 * 设置主界面视图<br>
	 * <br>
	 * 所有子类到的Layout布局会添加到该方法上
	 * 
	 * @param view
	 */
	public void setContent(View view) {
		// Before content exists the view is dropped; each later call stacks another view in the
		// frame.
		if (view != null && content != null) {
			content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
	

	/**
	 * Sends the app to the home screen without finishing this activity.
	 */
	public void goBackHome() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/** 双击退出 */
	protected void doubleClickExit(long exitTime, CharSequence exitMessage) {
		// With exitTime 2000, a press at 10000 ms shows the toast and stores 10000; a press at
		// 11500 (gap 1500) finishes; a press at 12500 would toast again. Since intervalTime starts
		// at 0, the first press always toasts.
		if ((System.currentTimeMillis() - intervalTime) > exitTime) {
			Toast.makeText(this, exitMessage, Toast.LENGTH_SHORT).show();
			intervalTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/** 判断用户是否登录 */
	public boolean isLogin() {
		// Reads the "is_Login" entry, defaulting to false, and unboxes it as a boolean.
		return (boolean) SpUtils.getData(this, "is_Login", false);
	}

	/** 跳转到登录界面 */
	public void toLoginActivity() {
		// When not in the foreground nothing is shown and no login starts.
		if (isForeground) {
			loginDialog = new AlertDialog.Builder(this)
					.setTitle("登录提示")
					.setMessage("您还没有登录，是否立即登录!")
					.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The request code is matched in onActivityResult below.
									startActivityForResult(new Intent(ChefuBaesActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
								}
							}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:// 登录返回
			// A cancel, or an OK result without a returned intent, skips loginSuccess.
			if (resultCode == RESULT_OK && data != null) {
				loginSuccess();
			}
			break;
		}
	}
	
	/**
	 * Empty hook for subclasses to react after login.
	 */
	public void loginSuccess() {
	}

	@Override
	public void onConnected() {// 从断网连接到上网
		// Dismisses the offline dialog if the connection comes back while it is showing.
		if (isForeground && exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}

	@Override
	public void onDisconnected(final int errorCode) {// 连接断开
		if (isForeground) {// 在前台
			// The dialog is built inside runOnUiThread so it is created on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String errorString = "";
					// Only account removal and login on another device produce a message; any
					// other code leaves errorString empty and nothing happens.
					switch (errorCode) {
					case EMError.USER_REMOVED:
						errorString = "您的账户已被删除，请重新申请账户！";
						break;
					case EMError.USER_LOGIN_ANOTHER_DEVICE:
						errorString = "您的账户在别处登录，请修改密码后重新登录！";
						break;
					default:
						break;
					}
					if (!TextUtils.isEmpty(errorString)) {
						// Stored data is cleared before the dialog appears; the dialog cannot be
						// cancelled, so its only way out is the exit button.
						SpUtils.clearData(ChefuBaesActivity.this);
						exitDialog = new AlertDialog.Builder(ChefuBaesActivity.this)
								.setTitle("下线通知")
								.setMessage(errorString)
								.setCancelable(false)
								.setNeutralButton("退出", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// true selects exitApp rather than logoutApp once chat
										// sign-out ends.
										logoutChat(true);
									}
								}).show();
					}
				}
			});
		} else {// 从后台退出
			// With no screen of the app in front to show a dialog on, the background path signs out
			// and exits at once; while another screen is in front, that screen shows the dialog.
			ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
			// Fills importance for this process so it can be compared with IMPORTANCE_FOREGROUND.
			ActivityManager.getMyMemoryState(app);
			if (app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& (errorCode == EMError.USER_REMOVED || errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE)) {
				SpUtils.clearData(this);
				EMClient.getInstance().logout(true);
				exitApp();
			}
		}
	}
	// 退出应用
	public void exitApp() {
		SpUtils.clearData(this);
		// Finishes every activity tracked in myApp.list_activities, then empties the list before
		// killing the process.
		for (Activity activity : myApp.list_activities) {
			activity.finish();
		}
		myApp.list_activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.exit(0);
	}
	
	// 退出登录
	public void logoutApp() {
		// Clears stored data, shows a toast, returns RESULT_OK with an empty intent to the caller
		// and finishes.
		SpUtils.clearData(this);
		AtyUtils.showShort(mActivity, "退出成功", false);
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	// 退出环信
	public void logoutChat(final boolean isConflict) {
		// Success and error both run the same isConflict choice on the main thread.
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				L.i("退出环信-->", "退出成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isConflict) {
							exitApp();
						} else {
							logoutApp();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				// Progress is only logged.
				L.i("退出环信-->", "退出中");
			}

			@Override
			public void onError(int code, String message) {
				// The stored data is already cleared, so the sign-out ends as on success.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isConflict) {
							exitApp();
						} else {
							logoutApp();
						}
					}
				});
			}
		});
	}
	
	// 处理有新消息的广播
	public void onMessageReceived() {}
	
	// 处理联系人变化的广播
	public void onContactChanged() {}
		
	// 处理群组变化的广播
	public void onGroupChanged() {}
	
	// 处理自定义的广播
	public void onReceived(Context context, Intent intent) {}

	/**
	 * Inner, non-static receiver, so each broadcast calls this activity's hooks.
	 */
	public class MyActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// TextUtils.equals accepts a null action. The else branch is reached only for
				// actions added to intentFilter beyond the three set here.
				if (TextUtils.equals(action, ACTION_NEW_MESSAGE_RECEIVED)) {
					onMessageReceived();
				} else if (TextUtils.equals(action, ACTION_CONTACT_CHANGED)) {
					onContactChanged();
				} else if (TextUtils.equals(action, ACTION_GROUP_CHANGED)) {
					onGroupChanged();
				} else {
					onReceived(context, intent);
				}
			}
		}
	}
}

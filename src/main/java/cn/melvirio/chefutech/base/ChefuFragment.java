/*
 * Fragment version of the base screen, with the same keyboard helpers, login prompt and local
 * broadcast routing, using the host activity as context. Setup happens in onActivityCreated, the
 * receiver is registered in onResume and unregistered in onPause. It reuses the activity's action
 * strings, so one broadcast reaches both the activity and the fragment receivers. Its login
 * request code, 998, differs from the activity's 999.
 */
package cn.melvirio.chefutech.base;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.constant.SpUtils;

public abstract class ChefuFragment extends BaseFragment {
	/** 请求码 */
	public static final int REQUEST_CODE_LOGIN = 998;
	/** 虚拟键盘 */
	protected InputMethodManager mInputMethodManager = null;
	/** 是否显示在前台 */
	public boolean isForeground = false;
	/** 对话框 */
	private Dialog loginDialog;
	
	// 注册接收广播
	public LocalBroadcastManager broadcastManager;
	public IntentFilter intentFilter;
	public MyFragmentReceiver receiver;

	/**
	 * Setup waits until the host activity exists, because the keyboard service and the broadcast
	 * manager both come from getActivity().
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 注册接收广播
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		// Same action strings as ChefuBaesActivity, so one local broadcast is dispatched to both
		// receivers.
		intentFilter.addAction(ChefuBaesActivity.ACTION_NEW_MESSAGE_RECEIVED);
		intentFilter.addAction(ChefuBaesActivity.ACTION_CONTACT_CHANGED);
		intentFilter.addAction(ChefuBaesActivity.ACTION_GROUP_CHANGED);
		if (receiver == null) {
			receiver = new MyFragmentReceiver();
		}
	}
	
	/** 显示虚拟键盘 */
	public void showSoftKeyboard() {
		if (mInputMethodManager != null) {
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 隐藏虚拟键盘 */
	public void hideSoftKeyboard() {
		// Focus is read from the host activity's window.
		if (mInputMethodManager != null && getActivity().getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onResume() {
		isForeground = true;
		// Register and unregister pair with onPause, as in the activity.
		broadcastManager.registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		broadcastManager.unregisterReceiver(receiver);
		super.onPause();
	}
	
	/** 判断用户是否登录 */
	public boolean isLogin() {
		return (boolean) SpUtils.getData(getActivity(), "is_Login", false);
	}

	/** 跳转到登录界面 */
	public void toLoginActivity() {
		if (isForeground) {
			loginDialog = new AlertDialog.Builder(getActivity())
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
									// Started through the fragment, and the result is expected
									// back in onActivityResult below under REQUEST_CODE_LOGIN.
									startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
								}
							}).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:// 登录返回
			// Activity.RESULT_OK is named in full because a fragment has no RESULT_OK of its own.
			if (resultCode == Activity.RESULT_OK && data != null) {
				loginSuccess();
			}
			break;
		}
	}
	
	public void loginSuccess() {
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
	 * The hooks run only while the fragment is between onResume and onPause; a broadcast sent at
	 * any other time is not received.
	 */
	public class MyFragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (TextUtils.equals(action, ChefuBaesActivity.ACTION_NEW_MESSAGE_RECEIVED)) {
					onMessageReceived();
				} else if (TextUtils.equals(action, ChefuBaesActivity.ACTION_CONTACT_CHANGED)) {
					onContactChanged();
				} else if (TextUtils.equals(action, ChefuBaesActivity.ACTION_GROUP_CHANGED)) {
					onGroupChanged();
				} else {
					onReceived(context, intent);
				}
			}
		}
	}
}

package cn.melvirio.chefutech.constant;

import android.util.Log;

// Debug log wrapper, written from this app's callers.
public class Loger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

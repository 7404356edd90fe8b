package cn.melvirio.chefutech.constant;

import android.util.Log;

// Writes debug messages with Log.i.
public class Loger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

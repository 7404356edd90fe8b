/*
 * Keeps one Volley queue for the app, built on first use from MyUtils.getContext. Also offers a
 * connectivity check and a shortcut to the wireless settings screen.
 */
package cn.melvirio.chefutech.constant;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import an.melvirio.appoaframework.utils.MyUtils;

// Sends requests through one shared Volley queue and checks or opens the network settings.
public class ZmNetUtils {
	private static RequestQueue queue;

	public static void request(ZmStringRequest request) {
		// Created lazily, so the first request pays the set-up cost and every later one shares
		// this queue.
		if (queue == null) queue = Volley.newRequestQueue(MyUtils.getContext());
		queue.add(request);
	}

	public static boolean isNetworkConnect(Context c) {
		NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, which counts here as not connected.
		return info != null && info.isConnected();
	}

	public static void setNetworkConnect(Context c) {
		c.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}

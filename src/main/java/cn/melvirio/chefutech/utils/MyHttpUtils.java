package cn.melvirio.chefutech.utils;

import com.android.volley.Response;

import java.util.Map;

import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;

// Sends a string request (POST by default) through ZmNetUtils and writes debug log lines.
public class MyHttpUtils {
	public static void request(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		ZmNetUtils.request(new ZmStringRequest(url, params, listener, errorListener));
	}

	public static void log(String msg) {
		Loger.i("MyHttpUtils", msg);
	}
}

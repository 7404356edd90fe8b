/*
 * A Volley StringRequest that can carry a parameter map. The shared static method decides, at
 * construction, whether parameters go into the URL as a query string (GET) or are sent as the POST
 * form body through getParams.
 */
package cn.melvirio.chefutech.constant;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;
import java.util.Set;

public class ZmStringRequest extends StringRequest {
	/**
	 * Static and shared by all instances: changing it affects every request built afterwards. Any
	 * value other than GET is treated as POST.
	 */
	public static int method = Request.Method.POST;// 默认使用POST方式
	private Map<String, String> mParams;

	public ZmStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Uses StringRequest's url-only constructor, which sends a GET without parameters.
		super(url, listener, errorListener);
	}

	public ZmStringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method == Request.Method.GET ? Request.Method.GET
				: Request.Method.POST,
				method == Request.Method.GET ? splicingMap(url, params) : url,
				listener, errorListener);
		mParams = params;
	}

	/**
	 * 根据key value拼接字符串
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String splicingMap(String url, Map<String, String> params) {
		// Builds "url?k1=v1&k2=v2&" and then drops the last character: "a" with {k=v} becomes
		// "a?k=v", and an empty map gives "a" because the trailing "?" is removed.
		url += "?";
		Set<String> set = params.keySet();
		for (String key : set) {
			url += key + "=" + params.get(key) + "&";
		}
		return url.substring(0, url.length() - 1);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads this for the POST body; a request built without a map falls back to
		// StringRequest's default.
		return mParams == null ? super.getParams() : mParams;
	}
}

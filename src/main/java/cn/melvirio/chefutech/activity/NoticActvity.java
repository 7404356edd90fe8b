/*
 * Shows one block of app text in a WebView, chosen by the integer "type" extra read in initViews.
 * initData requests the app info, and on code "200" takes the first element of the data array and
 * loads the field that matches type, prefixed by the style in add. Type 0 selects app_user_syxz,
 * and types 1 and 2 both select app_user_fwtk. Any other value sets no title and loads nothing.
 */
package cn.melvirio.chefutech.activity;

import android.webkit.WebView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticActvity extends ChefuBaesActivity {

	int type;
	/**
	 * Put in front of each loaded HTML so that images shrink to the WebView width and keep their
	 * aspect ratio.
	 */
	public String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	private WebView webView;

	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.WebView);
		// Read here, before initData, because the response callback switches on it.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
			AtyUtils.initTitleBar(mActivity, true, "使用须知", "", false, null);
			break;
		case 1:
			AtyUtils.initTitleBar(mActivity, true, "用户服务协议", "", false, null);
			break;
		case 2:
			AtyUtils.initTitleBar(mActivity, true, "用户服务协议", "", false, null);
			break;

		}

	}

	@Override
	public void initData() {
		Map<String, String> params = API.getmap("0");
		MyHttpUtils.request(API.GetAppInfoByUser, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("200")) {
						// Only element 0 of the data array is read. An empty array or a missing
						// field raises JSONException, which is caught below, so nothing is loaded.
						JSONObject objects = object.getJSONArray("data").getJSONObject(0);
						switch (type) {
						case 0:
							webView.loadDataWithBaseURL("http://www.appsite.example/", add + objects.getString("app_user_syxz"), "text/html",
									"utf-8", null);
							break;
						case 1:
							webView.loadDataWithBaseURL("http://www.appsite.example/", add + objects.getString("app_user_fwtk"), "text/html",
									"utf-8", null);
							break;
						case 2:
							webView.loadDataWithBaseURL("http://www.appsite.example/", add + objects.getString("app_user_fwtk"), "text/html",
									"utf-8", null);
							break;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void initContent() {
		setContent(R.layout.layout_notice);

	}

}

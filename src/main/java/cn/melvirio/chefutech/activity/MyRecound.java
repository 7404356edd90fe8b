/*
 * Shows the user's point balance and two HTML rule texts. Two independent requests run:
 * getuserinfo, started from initViews, puts the first User's amount_point into tv_tv_jifen.
 * initData fetches app info with id "0" and loads its two HTML fields into web1 and web2, each
 * prefixed with the style in add. The "记录" menu opens MyrecoundList.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.User;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecound extends ChefuBaesActivity {

	String tv_jifen;
	TextView tv_tv_jifen;
	WebView web1, web2;
	// keeps images inside the web view width
	public String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void initContent() {
		setContent(R.layout.layout_myrecound);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的积分", "记录", true,
				new TitleBarInterface() {
					@Override
					public void clickMenu() {
						startActivity(new Intent(mActivity, MyrecoundList.class));
					}
				});
		tv_jifen = getIntent().getStringExtra("tv_jifen");
		tv_tv_jifen = (TextView) findViewById(R.id.tv_tv_jifen);
		web1 = (WebView) findViewById(R.id.web1);
		web2 = (WebView) findViewById(R.id.web2);
		getuserinfo();
	}

	private void getuserinfo() {
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.UserGetInfo, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						if (API.filterJson(response)) {
							List<User> list = API.parseJson(response, User.class);
							// Guards against a null or empty parse result, so the balance text is
							// changed only when at least one User came back.
							if (list != null && list.size() > 0) {
								Loger.i("TAG", list.get(0).toString());
								tv_tv_jifen.setText(list.get(0).amount_point);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
					}
				}));
	}

	@Override
	public void initData() {
		Map<String, String> map = API.getmap("0");
		// This request goes through MyHttpUtils and checks the JSON by hand rather than with
		// API.filterJson. Only code "200" fills the web views.
		MyHttpUtils.request(API.GetAppInfoByUser, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("code");
							if (code.equals("200")) {
								JSONArray array = json.getJSONArray("data");
								// Only the first element of data is read. An empty array throws
								// JSONException, which is caught below and leaves both web views
								// blank.
								JSONObject info = array.getJSONObject(0);
								// The base URL lets relative image and link paths in the HTML
								// resolve against that site. The style prefix stops wide images
								// from overflowing the view.
								web1.loadDataWithBaseURL("http://www.app-site.example/",add+info.getString("app_score_sygz"),
										"text/html", "utf-8", null);
								web2.loadDataWithBaseURL("http://www.app-site.example/",add+info.getString("app_score_syxq"),
										"text/html", "utf-8", null);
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
}

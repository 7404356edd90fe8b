/*
 * Fetches app contact details once the screen is set up and writes the phone, email, name and web
 * address into the About screen's text views. The request goes through MyHttpUtils with a
 * parameter map from API.getmap("0"). All view updates happen in the success callback.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutTs extends BaseActivity {

	TextView phone, wangzhi, WX, tv_abputus, weburl;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_aboutus);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "关于我们", "", false, null);
		phone = (TextView) findViewById(R.id.phone);
		wangzhi = (TextView) findViewById(R.id.wangzhi);
		WX = (TextView) findViewById(R.id.WX);
		tv_abputus = (TextView) findViewById(R.id.tv_abputus);
		weburl = (TextView) findViewById(R.id.weburl);

	}

	@Override
	public void initData() {
		Map<String, String> map = API.getmap("0");
		MyHttpUtils.request(API.GetAppInfoByUser, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Loger.i("TAG", arg0);
				try {
					JSONObject obj = new JSONObject(arg0);
					// Only a "200" code fills the views; any other code leaves them as laid out.
					if (obj.getString("code").equals("200")) {
						JSONArray ja = obj.getJSONArray("data");
						// Only the first element of data is read. An empty array or a missing key
						// throws JSONException, which is caught below, so fields already set keep
						// their text and the rest stay unchanged.
						JSONObject jo = ja.getJSONObject(0);
						phone.setText(jo.getString("app_user_tel"));
						wangzhi.setText(jo.getString("app_user_email"));
						WX.setText(jo.getString("app_user_name"));
						JSONObject  jao = jo.getJSONObject("app_pc_url");
						weburl.setText(jao.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}
}

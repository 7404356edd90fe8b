/*
 * Lets a logged-in user change their phone number. They first request an SMS code for the old
 * number, then submit the old number, the new number and the code. Tapping tv_code checks the old
 * number and calls getCode, which stores the code from the response's extra object and starts a
 * once-per-second countdown on tv_code. Tapping btn_login checks the inputs against that stored
 * code before sending UserModifyMobile. The mobile and code fields carry state from the code
 * request to the later submit.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ChangePhone extends ChefuBaesActivity implements View.OnClickListener {

	EditText oldphone, newphone, ev_code;
	TextView tv_code;
	boolean getCode;
	/**
	 * Stays empty until a code request succeeds, so before then any typed code is rejected as
	 * wrong.
	 */
	String code = "";

	@Override
	public void initContent() {
		setContent(R.layout.layout_loginpwd2);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "修改手机号", "", false, null);
		tv_code = (TextView) findViewById(R.id.tv_code);
		oldphone = (EditText) findViewById(R.id.oldphone);
		newphone = (EditText) findViewById(R.id.newphone);
		ev_code = (EditText) findViewById(R.id.ev_code);
	}

	@Override
	public void initData() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		tv_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (TextUtils.isEmpty(AtyUtils.getText(oldphone))) {
				AtyUtils.showShort(mActivity, "请输入原手机号", true);
			} else if (TextUtils.isEmpty(AtyUtils.getText(newphone))) {
				AtyUtils.showShort(mActivity, "请输入新手机号", true);
			} else {
				// The typed code must match the code stored from the last successful GetVCode
				// response. Only then is the request sent, with the same text as VCode.
				String text = ev_code.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					MyUtils.showToast(mActivity, "请获取验证码");
					return;
				} else if (!text.equals(code)) {
					MyUtils.showToast(mActivity, "验证码错误");
					return;
				}
				ShowDialog("");
				Map<String, String> map = API.getmap(ChefuApp.mID);
				map.put("UID", ChefuApp.mID);
				map.put("Old_Mobile", AtyUtils.getText(oldphone));
				map.put("New_Mobile", AtyUtils.getText(newphone));
				map.put("VCode", text);
				ZmStringRequest request = new ZmStringRequest(API.UserModifyMobile, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						if (API.filterJson(arg0)) {
							AtyUtils.showShort(mActivity, "手机号修改成功", true);
							finish();
						} else {
							MyUtils.showToast(mActivity, JSON.parseObject(arg0).getString("message"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
				ZmNetUtils.request(request);
			}
			break;
		case R.id.tv_code:
			// The code is requested for the old number. It must be exactly 11 characters after
			// trimming; no other format check is made.
			mobile = oldphone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
				return;
			} else if (mobile.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			}
			getCode();
			break;
		default:
			break;
		}
	}

	String mobile;

	private void getCode() {
		ShowDialog("获取验证码...");
		// The button stays disabled while the request is in flight, so repeated taps do not send
		// duplicate requests. It is re-enabled on a non-200 code, on a network error, or when the
		// countdown ends.
		tv_code.setEnabled(false);
		Map<String, String> map = API.getmap(mobile);
		map.put("Mobile", mobile);
		map.put("Type", "1");
		MyHttpUtils.request(API.GetVCode, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {

				dismissDialog();
				JSONObject obj = JSON.parseObject(result);
				if (obj.getString("code").equals("200")) {
					getCode = true;
					JSONObject ex = obj.getJSONObject("extra");
					code = ex.getString("code");
					startTimeer(60);// 开启倒计时
				} else {
					tv_code.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
			}
		});
	}

	/**
	 * Each call sleeps 1010 ms on a worker thread, then works on the UI thread. If time is above 0
	 * it shows the remaining seconds and calls itself with time - 1; at 0 it re-enables tv_code
	 * and resets its label. Starting at 60, it shows 60 down to 1 and resets after 61 sleeps,
	 * about 61.6 seconds.
	 */
	protected void startTimeer(final int time) {
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {

				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {

						@Override
						public void run() {

							tv_code.setText(time + "秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {

						@SuppressLint({ "ResourceAsColor", "NewApi" })
						@Override
						public void run() {
							
							tv_code.setEnabled(true);
							tv_code.setText("获取验证码");
						}
					});
				}
			}
		});
	}
}

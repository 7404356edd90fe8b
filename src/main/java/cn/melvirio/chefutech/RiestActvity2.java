/*
 * Password-reset screen that works like the registration flow. A code is requested for an
 * 11-character phone number and stored from the server reply. On submit, the phone is checked
 * against the one used for the request, the typed code against the stored one, and the new
 * password for being non-empty, before posting to UserFindPwd. There is a single password field.
 * The remenberpwd toggle only swaps its icon and is never consulted on submit. A successful reply
 * toasts and closes the screen, and a countdown on tv_code blocks new code requests for about a
 * minute.
 */
package cn.melvirio.chefutech;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 *
 */
public class RiestActvity2 extends BaseActivity implements View.OnClickListener {
	EditText ev_phone,  ev_code, ev_pwd;
	TextView tv_code,  tv_remenberpwd;
	Button tv_login;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_reist2);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "忘记密码", "", false, null);
		checkedIcon = getResources().getDrawable(R.drawable.icon_checked1);
		uncheckedIcon = getResources().getDrawable(R.drawable.icon_checke);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_code = (EditText) findViewById(R.id.ev_code);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_remenberpwd = (TextView) findViewById(R.id.tv_remenberpwd);
	}

	@Override
	public void initData() {
		findViewById(R.id.comitorder).setOnClickListener(this);
		tv_code.setOnClickListener(this);
		tv_remenberpwd.setOnClickListener(this);
	}
	/**
	 * remenberpwd starts true; code stays empty until a code request gets a 200 reply, so
	 * submission fails the code match until then.
	 */
	boolean remenberpwd=true;
	String code = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_remenberpwd:
			if (!remenberpwd) {
				// The flag is flipped first, so the icon always matches the new value: false
				// becomes true and shows the checked icon.
				remenberpwd = !remenberpwd;
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
			} else {
				remenberpwd = !remenberpwd;
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
			}
			break;
		case R.id.comitorder:
			String phone = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(mActivity, "请填写手机号");
				return;
			}
			String inputCode = ev_code.getText().toString().trim();
			if (TextUtils.isEmpty(inputCode)) {
				MyUtils.showToast(mActivity, "请获取验证码");
				return;
			}
			// Refuses a phone number that differs from the one the code was requested for; if no
			// code was ever requested, mobile is null and the match fails.
			if (!phone.equals(mobile)) {
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				return;
			}
			if (!inputCode.equals(code)) {
				MyUtils.showToast(mActivity, "验证码错误");
				return;
			}
			String pwd = ev_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(pwd)){
				MyUtils.showToast(mActivity, "请输密码");
				return;
			}
			// Once the phone, code and non-empty password checks pass, the reset request is sent
			// with no further condition.
			resetpwd(pwd);
			break;
		case R.id.tv_code:
			// mobile is replaced before validation, so a rejected number still overwrites the
			// earlier one; only emptiness and a length of 11 are checked.
			mobile = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
				return;
			}
			if (mobile.length()!=11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			}
			getCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds Mobile, Pwd and VCode to API.getmap(mobile) and posts to UserFindPwd. Code "200" toasts
	 * and finishes; other codes show the message field. A network error dismisses the dialog and
	 * re-enables tv_code.
	 */
	private void resetpwd(String pwd) {
		ShowDialog("正在注册...");
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(mobile);
		map.put("Mobile", mobile);
		map.put("Pwd", pwd);
		map.put("VCode", ev_code.getText().toString().trim());
		ZmStringRequest request = new ZmStringRequest(API.UserFindPwd, map,new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				Loger.i("TAG", arg0);
				JSONObject json=JSON.parseObject(arg0);
				if (json.getString("code").equals("200")) {
					MyUtils.showToast(mActivity, "密码找回成功，请登录!");
					finish();
				}else {
					MyUtils.showToast(mActivity, json.getString("message"));
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");

			}
		});
		ZmNetUtils.request(request);
	}

	String mobile;
	boolean getCode;

	/**
	 * Disables tv_code while the Type 1 code request runs and re-enables it on a non-200 reply or
	 * an error. On success it stores extra.code and starts the 60-step countdown.
	 */
	private void getCode() {
		ShowDialog("获取验证码...");
		tv_code.setEnabled(false);
		Map<String, String> map = API.getmap(mobile);
		map.put("Mobile", mobile);
		map.put("Type", "1");
		MyHttpUtils.request(API.GetVCode, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				Loger.i("TAG", arg0);
				JSONObject json = JSON.parseObject(arg0);
				if (json.getString("code").equals("200")) {
					getCode = true;
					code = json.getJSONObject("extra").getString("code");
					startTimeer(60);
					Loger.i("TAG", code);
				} else {
					tv_code.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
			}
		});
	}

	/**
	 * Each call sleeps about 1010 ms off the UI thread, then shows time and recurses with time - 1
	 * until 0 restores the button; from 60 this takes 61 steps.
	 */
	protected void startTimeer(int time) {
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

	private Drawable checkedIcon,uncheckedIcon;

}

/*
 * Changes the logged-in user's password after local checks that all three fields are filled and
 * that the two new entries match. It then sends UserModifyPwd with the user ID, old password and
 * new password. The click handler is attached in initViews, so initData has nothing to do.
 */
package cn.melvirio.chefutech.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class Changeloginpwd extends ChefuBaesActivity {
	EditText oldpwd, newpwd, newpwds;

	@Override
	public void initContent() {
		setContent(R.layout.layout_loginpwd);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "修改登录密码", "", false, null);
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwds = (EditText) findViewById(R.id.newpwds);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(AtyUtils.getText(oldpwd))) {
					AtyUtils.showShort(mActivity, "请输入旧密码", true);
				} else if (TextUtils.isEmpty(AtyUtils.getText(newpwd))) {
					AtyUtils.showShort(mActivity, "请输入新密码", true);
				} else if (TextUtils.isEmpty(AtyUtils.getText(newpwds))) {
					AtyUtils.showShort(mActivity, "请输入再次新密码", true);
				} else if (!AtyUtils.getText(newpwd).equals(AtyUtils.getText(newpwds))) {
					AtyUtils.showShort(mActivity, "密码输入不一致", true);
				} else {
					ShowDialog("");
					Map<String, String> map = API.getmap(ChefuApp.mID);
					map.put("UID", ChefuApp.mID);
					map.put("Old_Pwd", AtyUtils.getText(oldpwd));
					// newpwds is sent, and it equals newpwd once the check above passes.
					map.put("New_Pwd", AtyUtils.getText(newpwds));
					ZmStringRequest request = new ZmStringRequest(API.UserModifyPwd, map, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							dismissDialog();
							// Any response that API.filterJson rejects is reported as a wrong old
							// password, whatever reason the server gave.
							if (API.filterJson(arg0)) {
								AtyUtils.showShort(mActivity, "修改成功", true);
								finish();
							} else {
								AtyUtils.showShort(mActivity, "旧密码输入错误", true);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// The dialog is dismissed before logging, so it closes on every
							// failure. When an error body is present it only goes to the log, and
							// the user sees a generic message.
							dismissDialog();
							// timeouts and connection failures carry no response body
							if (arg0.networkResponse != null && arg0.networkResponse.data != null) {
								Loger.i("TAG", new String(arg0.networkResponse.data));
							}
							AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
						}
					});
					ZmNetUtils.request(request);
				}
			}
		});
	}

	@Override
	public void initData() {

	}
}

/*
 * Collects an insurance request: contact name, phone, plate and one insurance type. The type comes
 * from a ChooseOpeningDialog built once in initData and reused on every tap. Its listener stores
 * the chosen Bean in type and shows its name. Submit checks the four inputs in order, and comit
 * posts them with the type's id and name. The screen closes only when the server accepts the
 * request.
 */
package cn.melvirio.chefutech.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ChooseOpeningDialog;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Car-insurance request: contact, phone, plate and an insurance type from ChooseOpeningDialog,
 * posted to UserPubInsurance.
 */
public class CheXian extends ChefuBaesActivity implements View.OnClickListener,
		ChooseOpeningDialog.OnGetStringWheelListener {
	EditText name, phone, et_lpn;
	TextView tv_type;
	ChooseOpeningDialog dialog;
	/**
	 * Null until a type is picked. Submit refuses while it stays null, so comit can read its id
	 * and name.
	 */
	Bean type;

	@Override
	public void initContent() {
		setContent(R.layout.layout_chexian);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "车险", "", false, null);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		et_lpn = (EditText) findViewById(R.id.et_lpn);
		tv_type = (TextView) findViewById(R.id.tv_type);
	}

	@Override
	public void initData() {
		// Created once here and reused by each tap on the type field.
		dialog = new ChooseOpeningDialog(mActivity);
		// The load inside the constructor ran before the dialog's ids were set.
		dialog.setid();
		dialog.setOnGetStringWheelListener(this);
		tv_type.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onGetStringWheel(int position, Bean bean, int t) {
		// A later pick replaces the earlier one.
		type = bean;
		tv_type.setText(bean.name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type:
			dialog.showDialog();
			break;
		case R.id.tv_submit:
			// Only the first empty input is reported, in the order contact, phone, plate, type.
			if (AtyUtils.isTextEmpty(name)) {
				AtyUtils.showShort(mActivity, "请填写联系人", true);
			} else if (AtyUtils.isTextEmpty(phone)) {
				AtyUtils.showShort(mActivity, "请填写联系电话", true);
			} else if (AtyUtils.isTextEmpty(et_lpn)) {
				AtyUtils.showShort(mActivity, "请填写车牌号", true);
			} else if (type == null) {
				AtyUtils.showShort(mActivity, "请选择保险类型", true);
			} else {
				comit();
			}
			break;
		}
	}

	private void comit() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("name", AtyUtils.getText(name));
		map.put("contact_way", AtyUtils.getText(phone));
		map.put("lpn", AtyUtils.getText(et_lpn));
		map.put("category_id", type.id);
		map.put("category_name", type.name);
		Loger.i("TAG", map.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserPubInsurance, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							// Unlike ChangeCar, no result is set here, so the caller is not told
							// to reload.
							finish();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The progress dialog is dismissed and the form is kept, so a failed post
						// can be sent again.
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}
}

/*
 * Fills one car record for adding or editing. The "Bean" extra, when present, becomes the record
 * being edited; otherwise a blank Bean is filled. The brand comes back from ChoseLable through
 * onActivityResult, and the series and model come from ChsoeCarDialog. Every choice goes through
 * set, which keeps the three levels consistent before redrawing them. Submit checks the fields in
 * order and posts them with comit, choosing the modify or add endpoint by the same edit flag.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import cn.melvirio.chefutech.dialog.ChsoeCarDialog;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Adds a car (UserAddCars), or edits the car given as the "Bean" extra (UserModifyCars, see
 * ChangeCar2). Brand from ChoseLable, then series and model as category levels 1-2 under it. Finishes with result 0 so MyCar reloads.
 */
public class ChangeCar extends ChefuBaesActivity implements View.OnClickListener,
		ChsoeCarDialog.OnGetStringWheelListener {
	TextView tv_brand, tv_type1, tv_type2;
	EditText et_lpn, et_mileage;
	CheckBox cb_default;
	/**
	 * Holds the chosen ids and texts; the plate, mileage and default flag are read from the fields
	 * only at submit.
	 */
	Bean car;
	/**
	 * True when an existing car was passed in. It picks the title, adds the "id" parameter and
	 * selects UserModifyCars.
	 */
	boolean edit;

	@Override
	public void initContent() {
		setContent(R.layout.layout_changecar);
	}

	@Override
	public void initViews() {
		car = (Bean) getIntent().getSerializableExtra("Bean");
		edit = car != null;
		if (!edit) {
			car = new Bean();
		}
		AtyUtils.initTitleBar(mActivity, true, edit ? "修改爱车" : "新增爱车", "", false, null);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		et_lpn = (EditText) findViewById(R.id.et_lpn);
		et_mileage = (EditText) findViewById(R.id.et_mileage);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
	}

	@Override
	public void initData() {
		show();
		// Prefills the plate, the mileage and the default box, which is ticked only when
		// is_default is "1".
		et_lpn.setText(car.lpn);
		et_mileage.setText(car.mileage);
		cb_default.setChecked("1".equals(car.is_default));
		tv_brand.setOnClickListener(this);
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	private void show() {
		tv_brand.setText(car.brand_text);
		tv_type1.setText(car.type1_text);
		tv_type2.setText(car.type2_text);
	}

	/** Opens the wheel of the children of parent; type is the level (1-2) it fills. */
	private void choose(String parent, int type, String msg) {
		// The level below needs its parent's id, so an empty parent shows msg and opens no wheel.
		if (TextUtils.isEmpty(parent)) {
			AtyUtils.showShort(mActivity, msg, true);
			return;
		}
		ChsoeCarDialog dialog = new ChsoeCarDialog(mActivity);
		dialog.setOnGetStringWheelListener(this);
		dialog.setid(parent, type, "7");
		dialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_brand:
			// Request code 2 is matched in onActivityResult, which also requires result code 113.
			startActivityForResult(new Intent(mActivity, ChoseLable.class), 2);
			break;
		case R.id.tv_type1:
			choose(car.brand_value, 1, "请先选择车辆品牌");
			break;
		case R.id.tv_type2:
			choose(car.type1_value, 2, "请先选择车系");
			break;
		case R.id.tv_submit:
			// Only the first missing item is reported. For example, a car with a brand and series
			// but no model stops at the model message.
			if (TextUtils.isEmpty(car.brand_value)) {
				AtyUtils.showShort(mActivity, "请选择车辆品牌", true);
			} else if (TextUtils.isEmpty(car.type1_value)) {
				AtyUtils.showShort(mActivity, "请选择车系", true);
			} else if (TextUtils.isEmpty(car.type2_value)) {
				AtyUtils.showShort(mActivity, "请选择车型", true);
			} else if (AtyUtils.isTextEmpty(et_lpn)) {
				AtyUtils.showShort(mActivity, "请输入车牌号", true);
			} else if (AtyUtils.isTextEmpty(et_mileage)) {
				AtyUtils.showShort(mActivity, "请输入里程数", true);
			} else {
				comit();
			}
			break;
		}
	}

	@Override
	public void onGetStringWheel(int position, Bean bean, int type) {
		set(type, bean);
	}

	/** Level 0 is the brand; a new choice clears the levels below it. */
	private void set(int level, Bean bean) {
		if (level == 0) {
			car.brand_value = bean.id;
			car.brand_text = bean.name;
		} else if (level == 1) {
			car.type1_value = bean.id;
			car.type1_text = bean.name;
		} else {
			car.type2_value = bean.id;
			car.type2_text = bean.name;
		}
		// Example: a new brand (level 0) clears both series and model, a new series (level 1)
		// clears only the model, and a model (level 2) clears nothing.
		if (level < 1) {
			car.type1_value = car.type1_text = null;
		}
		if (level < 2) {
			car.type2_value = car.type2_text = null;
		}
		show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as backing out of ChoseLable, leaves the brand unchanged.
		if (requestCode == 2 && resultCode == 113 && data != null) {
			set(0, (Bean) data.getSerializableExtra("Bean"));
		}
	}

	private void comit() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		if (edit) {
			// The record's own id tells the server which car to modify; a new car sends no id.
			map.put("id", car.id);
		}
		map.put("type_id", "1");
		map.put("brand_value", car.brand_value);
		map.put("brand_text", car.brand_text);
		map.put("type1_value", car.type1_value);
		map.put("type1_text", car.type1_text);
		map.put("type2_value", car.type2_value);
		map.put("type2_text", car.type2_text);
		map.put("lpn", AtyUtils.getText(et_lpn));
		map.put("mileage", AtyUtils.getText(et_mileage));
		// The checkbox is sent as "1" or "0", matching how initData reads is_default.
		map.put("is_default", cb_default.isChecked() ? "1" : "0");
		Loger.i("TAG", map.toString());
		ZmNetUtils.request(new ZmStringRequest(edit ? API.UserModifyCars : API.UserAddCars, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						// On success, result code 0 is set before finishing. Otherwise the
						// server's message is shown and the form stays open for another try.
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							setResult(0);
							finish();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clears the progress dialog so the user can submit again after a network
						// error.
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}
}

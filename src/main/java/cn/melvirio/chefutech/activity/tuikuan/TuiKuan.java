/*
 * Lets the user apply for a refund on an order that arrives as a serialized Bean under the key
 * "bean". The screen shows the paid amount and the order's services, and collects a reason and up
 * to six proof photos. It also asks BackMoneyActvity for a refund account. Picked photos come back
 * through onActivityResult into photoss and the picker grid, and the chosen account comes back
 * into type and the account fields. onClick checks the account, the reason and the photos in that
 * order, and only then calls comit. comit posts to one of two endpoints chosen by type and closes
 * the screen with result 0 on success.
 */
package cn.melvirio.chefutech.activity.tuikuan;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.caiwu.BackMoneyActvity;
import cn.melvirio.chefutech.adapter.Orderlist_nextAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.imageloader.ImageLoaderGlide;
import cn.melvirio.chefutech.imageloader.ZmImageLoader;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
@SuppressWarnings("deprecation")
public class TuiKuan extends ChefuBaesActivity implements View.OnClickListener {
	private PhotoPickerGridView mPhotoPickerGridViews;
	private ZmImageLoader imageLoader;
	/**
	 * Holds the paths that initData hands to the picker grid. It is null until a result arrives
	 * with request code 1 or 2.
	 */
	private List<String> photoss;

	NoScrollListView ll_list;
	EditText et_message;
	TextView tv_choseid;
	TextView comitorder;
	TextView tv_allmoney;
	Bean bean;

	@Override
	public void initContent() {
		setContent(R.layout.layout_tuikuan);
	}

	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, "申请退款", "", false, null);
		ll_list = (NoScrollListView) findViewById(R.id.ll_list);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_choseid = (TextView) findViewById(R.id.tv_choseid);
		comitorder = (TextView) findViewById(R.id.comitorder);
		tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
		tv_choseid.setOnClickListener(this);
		comitorder.setOnClickListener(this);

		// The amount is written only when services is non-null, but the list adapter below gets
		// services either way.
		if (bean.services!=null) {
			tv_allmoney
			.setText(Html
					.fromHtml("退款金额：<font  color=\"#ff5a00\"><small> ￥</small><b><big>"
							+ bean.s_pay_amount+ "</big></b></font>"));
		}
		mPhotoPickerGridViews = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridViews);
		imageLoader = ImageLoaderGlide.getInstance(MyUtils.getContext());
		imageLoader.init(R.drawable.default_img, R.drawable.default_img,
				R.drawable.default_img);
		ll_list.setAdapter(new Orderlist_nextAdapter(bean.services, mActivity));

	}

	@Override
	public void initData() {
		// The grid accepts at most six photos. initData runs again after each picker result with
		// code 2, so these settings are reapplied each time.
		mPhotoPickerGridViews.setMax(6);
		mPhotoPickerGridViews
				.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
					@Override
					public int getRequestCode() {
						// Request code 2 matches the onActivityResult branch that replaces photoss
						// with the picked list and reruns initData.
						return 2;
					}

					@Override
					public int getLayoutId() {
						return 0;
					}

					@Override
					public void loadImage(String s, ImageView imageView) {
						imageLoader.loadImage(s, imageView);
					}
				});
		mPhotoPickerGridViews.addPhotos((ArrayList<String>) photoss);
	}

	/* 照片选择及退款账户选择回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 replaces any earlier paths with the single returned image_path. The grid is not
		// refreshed here, so the path only reaches it on the next initData.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String image_path = data.getStringExtra("image_path");
			if (photoss == null) {
				photoss = new ArrayList<String>();
			} else {
				photoss.clear();
			}
			photoss.add(image_path);
		}
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			photoss = PicturePickerUtils.obtainResult(getContentResolver(),
					data);
			initData();
		}
		// Code 3 appends the picked photos to the grid without touching photoss.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			List<String> photos = null;
			photos = PicturePickerUtils.obtainResult(getContentResolver(), data);
			mPhotoPickerGridViews.addPhotos((ArrayList<String>) photos);
		}
		
		// Request 9 is the account chooser, and its result code doubles as the account type. Code
		// 7 carries an account number and name, and code 8 carries a bank id and name. Choosing
		// again overwrites type, so the latest choice decides the endpoint.
		if (requestCode == 9 && resultCode == 7 && data != null) {
			type = resultCode;
			ubk_no = data.getStringExtra("ubk_no");
			ubk_name = data.getStringExtra("ubk_name");
			tv_choseid.setText(Html.fromHtml("退款账户："+"<font color='#454545'>" + ubk_name
					+ "</font>"));
			Loger.i("TAG", ubk_name);
			Loger.i("TAG", ubk_no);
		}
		if (requestCode == 9 && resultCode == 8 && data != null) {
			 type = resultCode;
			bank_id = data.getStringExtra("bank_id");
			bank_name = data.getStringExtra("bank_name");
			tv_choseid.setText(Html.fromHtml("退款账户："+"<font color='#454545'>" + bank_name
					+ "</font>"));
			Loger.i("TAG", bank_id);

		}
	}

	/* 退款账户类型：0 未选择，7 支付宝，8 银行卡 */
	int type = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comitorder:
			// Checks run account, then reason, then photos, and show one toast for the first that
			// fails. Photos count as missing when the grid yields an empty Base64 string.
			if (type==0) {
				AtyUtils.showShort(mActivity, "请填写退款账户信息", true);
			}else {
				if (TextUtils.isEmpty(AtyUtils.getText(et_message))) {
					AtyUtils.showShort(mActivity, "请输入退款原因", true);
				} else if (TextUtils.isEmpty(mPhotoPickerGridViews
						.getBase64Photos(","))) {
					AtyUtils.showShort(mActivity, "请选择退款凭证", true);
				} else {
					comit();
				
				}
			}
			break;
		case R.id.tv_choseid:
			// Passes the order Bean under "bean"; the chosen account comes back in
			// onActivityResult with request code 9.
			startActivityForResult(new Intent(mActivity, BackMoneyActvity.class)
					.putExtra("bean",bean), 9);
			break;
		default:
			break;
		}
	}

	/**
	 * These are set only by onActivityResult. Values from an earlier choice stay, but comit sends
	 * only the pair that matches type.
	 */
	private String bank_id,ubk_no,bank_name,ubk_name;

	private void comit() {
		ShowDialog("");
		// type is 7 or 8 whenever comit runs, because onClick rejects 0 and onActivityResult
		// assigns nothing else. So url is always replaced below.
		String url = "";
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
        params.put("order_id", bean.id);
        // The amount sent is what was paid, as shown.
        params.put("amount", bean.s_pay_amount);
        params.put("reason", AtyUtils.getText(et_message));
		switch (type) {
		case 7:
			url = API.UserSOReturnByALIPAY;
			params.put("ubk_no", ubk_no);
			params.put("ubk_name", ubk_name);
			break;
		case 8:
			url = API.UserSOReturnByBank;
            params.put("bank_id", bank_id);
			break;
		}
		// This is logged before imgs is added, so the Base64 photo data stays out of the log.
		MyHttpUtils.log(params.toString());
		params.put("imgs", mPhotoPickerGridViews.getBase64Photos(","));
		ZmNetUtils.request(new ZmStringRequest(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						// When filterJson rejects the response, the dialog closes and the screen
						// stays open with its input.
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "退款提交成功", true);
							setResult(0);
							finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// networkResponse is null when no HTTP response came back, as on a
						// timeout. The empty catch absorbs that, so the toast still shows.
						try {
							MyHttpUtils.log(new String(
									error.networkResponse.data));
						} catch (Exception e) {
						}
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}

}

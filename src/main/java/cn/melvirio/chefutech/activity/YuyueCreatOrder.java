/*
 * Lets a user book a service at a shop by picking an appointment time and submitting one order
 * request. initViews reads the service Bean plus the shop, merchant, shop-name and employee
 * strings from the launching Intent and binds the views. initData fills those views and wires up
 * the time picker and the submit button. The picker callback stores the chosen time in times,
 * which the submit click checks before comitorder posts the order.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.yueyue.YuyueOrderListActvity;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.HintDialogListener;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.time_selector.TimeSelector;
import com.example.time_selector.utils.TextUtil;

import java.util.Map;

/**
 * @ClassName: YuyueCreatOrder
 * @Description: 预约快速创建订单
 */
public class YuyueCreatOrder extends ChefuBaesActivity {
	private TextView name;
	private MyEaseImageView shop_pic;
	private TextView tv_price;
	private TimeSelector timeSelector;
	private TextView tv_time;
	 /**
	  * Service chosen on the previous screen; its id is sent as services_id, and its name, price
	  * and cover path fill the header.
	  */
	 Bean bean;
	 String  shop_id,merchant_id,shopname,employee_id;
	 private TextView shopnames;
	@Override
	public void initContent() {
		setContent(R.layout.layout_yuyueorder);
	}

	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("bean");
		shop_id = getIntent().getStringExtra("shop_id");
		merchant_id =  getIntent().getStringExtra("merchant_id");
		shopname =  getIntent().getStringExtra("shopname");
		employee_id =  getIntent().getStringExtra("employee_id");
		AtyUtils.initTitleBar(mActivity, true, " 提交预约", "", false, null);
		shop_pic= (MyEaseImageView) findViewById(R.id.shop_pic);
		shop_pic.setShapeType(2);
		shop_pic.setRadius(6);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		name= (TextView) findViewById(R.id.name);
		shopnames= (TextView) findViewById(R.id.shopnames);
	}
	/**
	 * Empty until the time selector reports a value; the submit click refuses to send while it is
	 * empty.
	 */
	String times = "";

	@Override
	public void initData() {
		shopnames.setText(shopname);
		// The image is only requested when a cover path exists; the path is appended to a fixed
		// host prefix.
		if (!TextUtil.isEmpty(bean.cover_path)) {
			AtyUtils.loadImageByUrl(mActivity, "http://www.images.example:6005"+bean.cover_path, shop_pic);
		}
		name.setText(bean.name);
		// The selector is limited to fixed start and end bounds, and the string it returns is sent
		// unchanged as appointment_dtime.
		timeSelector = new TimeSelector(this,new TimeSelector.ResultHandler() {
					@Override
					public void handle(String time) {
						times = time;
						tv_time.setText(time);
					}

				}, "2017-1-1 00:00", "2050-12-31 00:00");
		timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
				TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY,
				TimeSelector.SCROLLTYPE.HOUR);
		// Price is rendered as HTML: a price of 88 shows a small red ¥ followed by a bold, large
		// red 88.
		tv_price.setText(Html
				.fromHtml("<font  color=\"#ff5152\"><small> ￥</small><b><big>"
						+ bean.price + "</big></b></font>"));
		tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSelector.show();
			}
		});
		findViewById(R.id.comitorder).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(times)) {
					AtyUtils.showShort(mActivity, "请选择预约时间", true);
				}else {
					comitorder();
				}
			}
		});
	}
	/**
	 * Posts the booking with type_id "1" and with empty coupon_id and pay_way values, so no coupon
	 * or payment method is chosen on this screen.
	 */
	private void comitorder(){
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("merchant_id", merchant_id);
		params.put("shop_id", shop_id);
		params.put("services_id", bean.id);
		params.put("employee_id", employee_id);
		params.put("type_id", "1");
		params.put("appointment_dtime", times);
		params.put("coupon_id", "");
		params.put("pay_way", "");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserAddServiceOrder, params,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		           	 dismissDialog();
		           	Loger.i("TAG", response);
		           	 // A response rejected by API.filterJson shows the server's message; a network
		           	 // error only closes the loading dialog.
		           	 if (API.filterJson(response)) {
		           		 AtyUtils.showHintDialog(mActivity, "提示",
		           				"预约成功 ，前往我的预约查看预约！",
								new HintDialogListener() {

									@Override
									public void clickConfirmButton() {
										// Confirming the success dialog opens the appointment list
										// and closes this screen, so going back does not return to
										// the submitted form.
										startActivity(new Intent(mActivity,YuyueOrderListActvity.class));
										finish();
									}
								});
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	dismissDialog();
		            }
		    }));
	}
}

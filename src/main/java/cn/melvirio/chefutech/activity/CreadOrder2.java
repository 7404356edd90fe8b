/*
 * initViews reads the order from the "beans" extra and fills the header from its first service and
 * its shopinfo. Tapping tv_time opens a time selector that stores its pick in times. The submit
 * button checks that pick before comitorder posts the order id and the time to
 * API.UserResubmitServiceOrder. times is the only state carried from the time tap to the submit
 * tap.
 */
package cn.melvirio.chefutech.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.time_selector.TimeSelector;
import com.example.time_selector.utils.TextUtil;

import java.util.Map;

/**
 * Resubmits an existing service order, passed as "beans", with a new appointment time only. On
 * success it notifies ChefuApp.handler with 1100 and closes; otherwise it shows the server's message.
 */
public class CreadOrder2 extends ChefuBaesActivity implements View.OnClickListener {
	private TextView comitorder;

	private MyEaseImageView goods_img;
	private TextView goods_titile, goods_price, goods_text, goods_add, tv_time;
	private TextView name;
	TimeSelector timeSelector;
	/**
	 * Must carry a non-empty services list and a shopinfo, because initViews reads both without
	 * checks.
	 */
	Bean bean;
	String payway = "1";
	private String times = "", typeid;

	@Override
	public void initContent() {
		setContent(R.layout.layout_credorder2);
	}

	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("beans");
		AtyUtils.initTitleBar(mActivity, true, " 提交订单", "", false, null);
		goods_img = (MyEaseImageView) findViewById(R.id.goods_img);
		goods_img.setShapeType(2);
		goods_img.setRadius(6);
		goods_text = (TextView) findViewById(R.id.goods_text);
		tv_time = (TextView) findViewById(R.id.tv_time);
		name = (TextView) findViewById(R.id.name);
		comitorder = (TextView) findViewById(R.id.comitorder);
		goods_price = (TextView) findViewById(R.id.goods_price);
		if (!TextUtil.isEmpty(bean.services.get(0).service_cover_path)) {
			AtyUtils.loadImageByUrl(mActivity, "http://www.app-server.example:6005"
					+ bean.services.get(0).service_cover_path, goods_img);
		}
		goods_text.setText(bean.services.get(0).service_name);
		goods_price.setText(bean.services.get(0).service_name);
		goods_price.setText(Html
				.fromHtml("价格：<font  color=\"#ff5a00\"><small> ￥" + "</small><b><big>"
						+ bean.services.get(0).price + "</big></b></font>"));
		name.setText(bean.shopinfo.name);
	}

	@Override
	public void initData() {
		tv_time.setOnClickListener(this);
		comitorder.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.comitorder:
			// A time is always required here. A time before the current one is refused, while a
			// parse exception is printed and submission continues.
			if (TextUtils.isEmpty(times)) {
				MyUtils.showToast(mActivity, "请选择预约时间");
				return;
			}
			try {
				if (!TextUtils.isEmpty(times)) {
					long optime = MyUtils.getTodayDateTime(times,
							"yyyy-MM-dd HH:mm");
					long curtime = MyUtils.getTodayDateTime(
							MyUtils.getTodayDateTime(), null);
					if (optime < curtime) {
						MyUtils.showToast(mActivity, "请选择未来的预约时间");
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			comitorder();
			break;
		case R.id.tv_time:
			String startTime = MyUtils.getTime("yyyy-MM-dd HH:mm");
			// Built once, with the time of the first tap as the earliest choice. Its scroll units
			// stop at the hour, so minutes are not scrolled.
			if (timeSelector == null) {
				timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
					@Override
					public void handle(String time) {
						times = time;
						tv_time.setText(time);
					}
				}, startTime, "2050-12-31 00:00");
				timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
						TimeSelector.SCROLLTYPE.MONTH,
						TimeSelector.SCROLLTYPE.DAY,
						TimeSelector.SCROLLTYPE.HOUR);
			}
			timeSelector.show();
			break;
		default:
			break;
		}
	}

	String coupon_id = "";

	private void comitorder() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		// onClick sends only a picked time, which gets seconds appended.
		params.put("appointment_dtime", times + ":00");
		// The order is identified by bean.id alone; price and services are not sent again.
		params.put("id", bean.id);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserResubmitServiceOrder,
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						// On failure, the message that API.parsemesage takes from the response is
						// shown, and the screen stays open.
						if (!API.filterJson(response)) {
							MyUtils.showToast(mActivity, API.parsemesage(response));
							return;
						}
						MyUtils.showToast(mActivity, "修改成功");
						// Message 1100 goes to the shared ChefuApp.handler before the screen
						// finishes.
						ChefuApp.handler.sendEmptyMessage(1100);
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error only dismisses the dialog; nothing is shown, and the
						// screen stays open for another try.
						dismissDialog();
					}
				}));

	}
}

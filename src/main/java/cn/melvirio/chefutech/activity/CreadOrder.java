/*
 * Builds a service order from the items passed in "chosebean", lets the user pick a coupon, an
 * appointment time and a payment way, then submits the order and starts an Alipay payment.
 * initViews reads the intent extras and shows the first item. initData sums the prices of the
 * checked items into allpric, which is the base for every coupon calculation. A coupon comes back
 * from MyJuan2 through request code 999 and result code 114 and is kept in coupon and coupon_id.
 * comitorder posts the order to API.UserAddServiceOrder and, when payway is "1", hands the
 * server's trade number, amount and callback URL to AliPay, whose callbacks end the flow.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.alipay.AliPay;
import cn.melvirio.chefutech.alipay.WXPay;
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
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.time_selector.TimeSelector;
import com.example.time_selector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreadOrder extends ChefuBaesActivity implements View.OnClickListener,
		AliPay.OnAliPayResultListener, WXPay.OnWxPayResultListener {
	TextView comitorder;
	NoScrollListView ll_list;
	LinearLayout ll_pay_zhifubao, ll_pay_weixin, ll_chosjuan;
	List<Bean> chosebean = new ArrayList<Bean>();
	/**
	 * The sum of checked item prices, computed in initData. Coupon discounts are subtracted from
	 * it for display and submission but never stored back into it.
	 */
	double allpric = 0;
	ImageView iv_zhifubao, iv_weixin;
	/**
	 * "1" selects Alipay and "2" selects WeChat; only "1" leads to a payment after submission.
	 */
	String payway = "1";
	TimeSelector timeSelector;
	TextView tv_mian, ok_pay_money;
	String shop_id, merchant_id, employee_id;
	private MyEaseImageView goods_img;
	private TextView goods_titile, goods_price, goods_text, goods_add,tv_time;
	TextView name;
	String shopname;
	/**
	 * Holds the selector's chosen time without seconds, and stays empty until a time is picked.
	 */
	private String times="";
	private String typeid;

	@Override
	public void initContent() {
		setContent(R.layout.layout_credorder);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, " 提交订单", "", false, null);
		shop_id = getIntent().getStringExtra("shop_id");
		merchant_id = getIntent().getStringExtra("merchant_id");
		employee_id = getIntent().getStringExtra("employee_id");
		typeid = getIntent().getStringExtra("typeid");
		shopname = getIntent().getStringExtra("shopname");
		chosebean = (List<Bean>) getIntent().getSerializableExtra("chosebean");
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_pay_zhifubao);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		ok_pay_money = (TextView) findViewById(R.id.ok_pay_money);
		tv_mian = (TextView) findViewById(R.id.tv_mian);
		comitorder = (TextView) findViewById(R.id.comitorder);
		name = (TextView) findViewById(R.id.name);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		ll_chosjuan = (LinearLayout) findViewById(R.id.ll_chosjuan);
		ll_list = (NoScrollListView) findViewById(R.id.ll_list);
		goods_img = (MyEaseImageView) findViewById(R.id.goods_img);
		goods_img.setShapeType(2);
		goods_img.setRadius(6);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// typeid must be present in the intent. Only type 1 shows the appointment-time row, and in
		// onClick only type 1 requires a time before submitting.
		if(typeid.equals("1")){
			findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_time).setOnClickListener(this);
		}else{
			findViewById(R.id.ll_time).setVisibility(View.GONE);
		}
		goods_text = (TextView) findViewById(R.id.goods_text);
		goods_price = (TextView) findViewById(R.id.goods_price);
		// The header shows only the first bean, so the list must hold at least one item.
		if (!TextUtil.isEmpty(chosebean.get(0).cover_path)) {
			AtyUtils.loadImageByUrl(mActivity,
					"http://www.app-server.example:6005" + chosebean.get(0).cover_path, goods_img);
		}
		goods_text.setText(chosebean.get(0).name);
		goods_price.setText(Html.fromHtml("<font  color=\"#ff5a00\"><small> ￥"
				+ "</small><b><big>" + chosebean.get(0).price
				+ "</big></b></font>"));
	}

	@Override
	public void initData() {
		name.setText(shopname);
		ll_pay_weixin.setOnClickListener(this);
		comitorder.setOnClickListener(this);
		ll_pay_zhifubao.setOnClickListener(this);
		ll_chosjuan.setOnClickListener(this);
		for (int i = 0; i < chosebean.size(); i++) {
			Bean item = chosebean.get(i);
			// Unchecked items add nothing: items priced 100 (checked) and 50 (unchecked) give
			// allpric 100.
			if (item.chek) {
				allpric = item.price + allpric;
			}
		}
		ok_pay_money
				.setText(Html
						.fromHtml("需支付：<font  color=\"#ff5152\"><small>￥ </small><b><big>"
								+ allpric + "</big></b></font>"));
	}

	private Bean coupon;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the coupon screen's reply counts here: request 999 with result 114. A new pick
		// replaces the previous coupon, and the shown amount is recomputed from the unchanged
		// allpric, so 100 minus an amount of 20 shows 80.
		if (requestCode == 999 && data != null) {
			if (resultCode == 114) {
				Bean bean = (Bean) data.getSerializableExtra("Bean");
				Loger.i("TAG", "优惠卷" + bean.name);
				coupon = bean;
				tv_mian.setText("满" + bean.min_amount + "元可用" + bean.amount);
				coupon_id = bean.id;
				if (!TextUtils.isEmpty(bean.amount)) {
					double lowmoney = allpric - Double.parseDouble(bean.amount);
					ok_pay_money
							.setText(Html
									.fromHtml("需支付：<font  color=\"#ff5152\"><small>￥ </small><b><big>"
											+ AtyUtils.get2Point(lowmoney)
											+ "</big></b></font>"));
				}
			}
		}
	}

	String coupon_id = "";

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.comitorder:
			// For type 1 a missing time blocks submission. For other types times may be empty, and
			// submission goes ahead.
			if(typeid.equals("1") && TextUtils.isEmpty(times) ){
				MyUtils.showToast(mActivity, "请选择预约时间");
			}else{
				
				try {
					// A chosen time earlier than the current time is refused. If parsing throws,
					// the exception is only printed and the order is still submitted.
					if(!TextUtils.isEmpty(times)){
						long optime=MyUtils.getTodayDateTime(times,"yyyy-MM-dd HH:mm");
						long curtime=MyUtils.getTodayDateTime(MyUtils.getTodayDateTime(), null);
						if(optime<curtime){
							MyUtils.showToast(mActivity, "请选择未来的预约时间");
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				comitorder();
			}
			break;
		case R.id.ll_time:
			String startTime=MyUtils.getTime("yyyy-MM-dd HH:mm");
		        // The selector is created once, so its earliest selectable time stays the moment
		        // of the first tap. Later picks overwrite times and the label.
		        if (timeSelector==null) {
		            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
		                @Override
						public void handle(String time) {
		                    times=time;
		                    tv_time.setText(time);
		                }
		            }, startTime, "2050-12-31 00:00:00");
		            timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY, TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
		        }
				timeSelector.show();
			break;
		case R.id.ll_chosjuan:// 选择优惠卷
			// Sends the unreduced total and merchant_id to the coupon screen. Its reply arrives in
			// onActivityResult under code 999.
			startActivityForResult(
					new Intent(mActivity, MyJuan2.class).putExtra("allpric",
							allpric + "").putExtra("id", merchant_id), 999);
			break;
		case R.id.ll_pay_zhifubao:
			// Choosing a payment way only swaps the check icons and sets payway; nothing is sent
			// until comitorder.
			payway = "1";
			iv_zhifubao.setImageResource(R.drawable.checked);
			iv_weixin.setImageResource(R.drawable.checke);
			break;
		case R.id.ll_pay_weixin:
			payway = "2";
			iv_weixin.setImageResource(R.drawable.checked);
			iv_zhifubao.setImageResource(R.drawable.checke);
			break;
		default:
			break;
		}
	}

	private void comitorder() {
		// Only the first bean's id is sent as services_id, while order_amount is based on allpric
		// over all checked items.
		Bean bean = chosebean.get(0);
		double total = allpric;
		// A coupon without an amount takes nothing off, as onActivityResult shows it.
		if (coupon != null && !TextUtils.isEmpty(coupon.amount)) {
			// With allpric 100 and a coupon amount of 20, the value passed to MyUtils.get2Point is
			// 80.0003.
			total = allpric - Double.parseDouble(coupon.amount) + 0.0003;
		}
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("merchant_id", merchant_id);
		params.put("shop_id", shop_id);
		params.put("services_id", bean.id);
		params.put("employee_id", employee_id);
		params.put("type_id",typeid );
		// Seconds are appended to the picked time; when no time was picked, this sends just ":00".
		params.put("appointment_dtime",times+":00" );
		params.put("coupon_id", coupon_id);
		params.put("pay_way", payway);
		params.put("order_amount", MyUtils.get2Point(total));
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserAddServiceOrder,
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						try {
							JSONObject obj = new JSONObject(response);
							// The response is parsed before filterJson is checked, so a body that
							// isn't JSON ends in the JSONException handler with no message to the
							// user.
							if (API.filterJson(response)) {
								AtyUtils.showShort(mActivity, "服务订单提交成功", true);
								// All three values come from the first element of data. A missing
								// key throws JSONException, which is printed and stops the
								// payment.
								String NO = obj.getJSONArray("data")
										.getJSONObject(0)
										.getString("trade_no");
								String NOTIFY_URL_ALI = obj.getJSONArray("data")
										.getJSONObject(0)
										.getString("alipay_back_url");
								String WEI_URL_ALI = obj.getJSONArray("data")
										.getJSONObject(0)
										.getString("weixin_back_url");
								if (payway.equals("1")) {
									mAliPay = new AliPay(mActivity);
									mAliPay.setOnAliPayResultListener(CreadOrder.this);
									Loger.i("TAG",
											obj.getJSONArray("data")
													.getJSONObject(0).getDouble("amount")
													+ "--------"
													+ NO
													+ "--------"
													+ NOTIFY_URL_ALI);
									// The amount charged is the server's data[0].amount formatted
									// by AtyUtils.get2Point, not the locally computed total.
									mAliPay.pay(
											"支付",
											"支付服务",
											AtyUtils.get2Point(obj.getJSONArray(
													"data").getJSONObject(0)
													.getDouble("amount")), NO,
											NOTIFY_URL_ALI);
								} else {
									// Other payment ways stop after the success toast, and no
									// payment is started.
									AtyUtils.showShort(mActivity, "暂不支持微信",
											true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only dismisses the dialog, and no message is shown.
						dismissDialog();
					}
				}));

	}

	protected AliPay mAliPay;

	@Override
	public void payAliSuccess() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity,OrderListActvity.class).putExtra("postion", 2));
		finish();
	}

	@Override
	public void payAliError() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payAliWaiting() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付结果确认中", false);
	}

	@Override
	public void payWxSuccess() {
		// The WeChat callbacks only show a toast, since this screen never starts a WeChat payment.
		dismissDialog();
		MyUtils.showToast(mActivity, "支付成功");
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付失败");
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付取消");
	}

	@Override
	public void initWxOrderSuccess() {
		Loger.i("TAG", "微信初始化成功");
	}

	@Override
	public void initWxOrderFailed() {
		Loger.i("TAG", "微信初始化失败");
	}
}

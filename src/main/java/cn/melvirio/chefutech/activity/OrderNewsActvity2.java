/*
 * Shows the details of one service appointment order that arrives as a serialized Bean in the
 * launching intent, and offers the actions its current state allows. initContent stores that Bean
 * in orderBean, and initData, onClick and both requests read it from there. initViews binds the
 * views, routes clicks to onClick and starts getingo, which fetches the order's QR code and fills
 * it in when the response arrives. initData renders texts, prices, the service list, timeline rows
 * and the technician card from the same four status strings (pay_status, appointment_status,
 * merchant_deal_status, cancel_status) that onClick tests to choose between paying, cancelling,
 * rebooking, refunding, opening a map or calling the shop.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuan;
import cn.melvirio.chefutech.adapter.Orderlist_nextAdapter2;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ShowPayservice;
import cn.melvirio.chefutech.dialog.ShowQuxiaoOrderDialog;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.PotoCast;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 预约详情
 * 
 */
public class OrderNewsActvity2 extends ChefuBaesActivity implements View.OnClickListener {

	/**
	 * Status label; when several status blocks in initData match, the last one to run sets the
	 * text it keeps.
	 */
	TextView  tv_case;
	TextView tv_no;
	TextView tv_stada;//预约状态 预约成功
	TextView tv_reson;//拒绝详情
	TextView tv_phone;
	TextView  tv_code;//二维码序列号
	TextView  tv_yuyutime;//预约时间
	TextView  tv_adress;//地址
	TextView  tv_servicename; //项目名称
	TextView  tv_allmoney;//项目总金额
	TextView  tv_youhuijuan;//优惠券金额
	TextView  tv_jifen;//积分抵扣金额
	TextView tv_resons;//拒绝原因

	ImageView iv_coder;
	RelativeLayout rl_edit_address_toggle3;
	Button bu_pay;
	Button bu_cansal;
	NoScrollListView ll_list;
	/**
	 * The order being shown, taken from the "orderBean" extra; its fields are read without null
	 * checks, so the extra and its shopinfo must be present.
	 */
	Bean orderBean;
	LinearLayout ll_time;
	LinearLayout yuyue;
	LinearLayout ll_call;
	LinearLayout  ll_jishi;
	TextView jishi_price;// 技师工龄
	TextView jishi_titile;//  技师id
	TextView jishi_text; //  技师姓名
	MyEaseImageView jishi_img;  //技师头像

	@Override
	public void initContent() {
		// Read before the layout is set so that every later step can rely on orderBean.
		orderBean = (Bean) getIntent().getSerializableExtra("orderBean");
		setContent(R.layout.layout_ordernews);
	}

	@Override
	public void initViews() {
		// Title bar with the "预约详情" caption, the back button enabled and no right-side action.
		AtyUtils.initTitleBar(mActivity, true, "预约详情", "", false, null);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_case = (TextView) findViewById(R.id.tv_case);
		iv_coder = (ImageView) findViewById(R.id.iv_coder);
		tv_case= (TextView) findViewById(R.id.tv_case);
		tv_stada= (TextView) findViewById(R.id.tv_stada);
		iv_coder= (ImageView) findViewById(R.id.iv_coder);
		tv_reson = (TextView) findViewById(R.id.tv_reson);
		tv_phone= (TextView) findViewById(R.id.tv_phone);//商家电话
		rl_edit_address_toggle3 = (RelativeLayout) findViewById(R.id.rl_edit_address_toggle3);
		tv_code= (TextView) findViewById(R.id.tv_code);//二维码序列号
		tv_yuyutime= (TextView) findViewById(R.id.tv_yuyutime);//预约时间
		tv_adress= (TextView) findViewById(R.id.tv_adress);//地址
		tv_servicename= (TextView) findViewById(R.id.tv_servicename); //项目名称
		tv_allmoney= (TextView) findViewById(R.id.tv_allmoney);//项目总金额
		tv_youhuijuan= (TextView) findViewById(R.id.tv_youhuijuan);//优惠券金额
		tv_jifen= (TextView) findViewById(R.id.tv_jifen);//积分抵扣金额
		bu_pay = (Button) findViewById(R.id.bu_pay);//支付 重新预约
		bu_cansal = (Button) findViewById(R.id.bu_cansal);
		ll_list = (NoScrollListView) findViewById(R.id.ll_list);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		yuyue = (LinearLayout) findViewById(R.id.yuyue);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_jishi= (LinearLayout) findViewById(R.id.ll_jishi);
		jishi_price = (TextView) findViewById(R.id.jishi_price);// 技师工龄
		tv_resons = (TextView) findViewById(R.id.tv_resons);//拒绝原因
		jishi_titile = (TextView) findViewById(R.id.jishi_titile);//  技师id
		jishi_text = (TextView) findViewById(R.id.jishi_text); //  技师姓名
		jishi_img = (MyEaseImageView) findViewById(R.id.jishi_img);  //技师头像
		// All four of these views and ll_shopnew share the onClick switch below, which tells them
		// apart by view id.
		ll_call.setOnClickListener(this);
		bu_pay.setOnClickListener(this);

		bu_cansal.setOnClickListener(this);
		tv_adress.setOnClickListener(this);
		findViewById(R.id.ll_shopnew).setOnClickListener(this);
		// Starts the QR request only after iv_coder and tv_code are bound, because its response
		// callback writes to both.
		getingo();

	}



	@Override
	public void initData() {
		tv_no.setText("订单号：" + orderBean.no);

		// Only the description decides the branch: when it is null both rows read "无", otherwise
		// the reason text and description are shown as they are, even if the text is null.
		if (orderBean.merchant_refuse_reason_desc==null) {
			tv_reson.setText("详情：无");
			tv_resons.setText("拒绝原因：无");
		}else {
			tv_resons.setText("拒绝原因："+orderBean.merchant_refuse_reason_text);
			tv_reson.setText("详情："+orderBean.merchant_refuse_reason_desc);
		}

			// Html.fromHtml renders the gray label, and the raw value follows it in the default
			// color.
			tv_phone.setText(Html
				.fromHtml("<font  color=\"#aaaaaa\">商家电话：</font>"
						+ orderBean.shopinfo.tel));
	tv_yuyutime.setText(Html
				.fromHtml("<font  color=\"#aaaaaa\">预约时间：</font>"
						+ AtyUtils.truntime(orderBean.appointment_dtime)));

		tv_adress.setText(orderBean.shopinfo.area);
		tv_servicename.setText(orderBean.shopinfo.name);

		// Total shown as a small yen sign and a big bold figure in blue; the amount string is
		// inserted without formatting.
		tv_allmoney.setText(Html
				.fromHtml("<font color=\"#398de3\" \"><small> ￥</small>"
						+ "<b><big>" + "" + orderBean.om_order_amount
						+ "</big></b></font>"));
		// A discount counts as present only if it is non-empty and not the literal string "null".
		// With one, the points row shows s_pay_amount; without one, the coupon row shows 0.00 and
		// the points row shows y_pay_amount instead.
		if (!TextUtils.isEmpty(orderBean.discount_amount)&&!orderBean.discount_amount.equals("null") ) {
			tv_youhuijuan.setText(Html
					.fromHtml("<font color=\"#398de3\" \"><small> ￥</small>"
							+ "<b><big>"+ orderBean.discount_amount + "</big></b></font>"));
			tv_jifen.setText(Html.fromHtml("<font" + " color=\"#398de3\"  \"><small> ￥</small>"
					+ "<b><big>" +  orderBean.s_pay_amount
					+ "</big></b></font>"));
	}else {
			tv_youhuijuan.setText(Html.fromHtml("<font color=\"#398de3  \"><small> ￥</small>"
					+ "<b><big>" +  "0.00"
					+ "</big></b></font>"));
			tv_jifen.setText(Html.fromHtml("<font" + " color=\"#398de3\" \"><small> ￥</small>"
					+ "<b><big>" + orderBean.y_pay_amount
					+ "</big></b></font>"));

		}
			// The adapter gets the service list together with the appointment time for its rows.
			Orderlist_nextAdapter2 adapter = new Orderlist_nextAdapter2(
				orderBean.services, mActivity, orderBean.appointment_dtime);
		ll_list.setAdapter(adapter);
		

		// These status checks are independent ifs, not else-if. Each matching block appends its
		// own rows to ll_time through setview (the order time only once), and later blocks
		// overwrite the texts and visibility set by earlier ones. Reordering them changes what an order showing several states ends
		// up displaying.
		Loger.i("TAG", "orderBean.pay_status" + orderBean.pay_status);
		// Unpaid: both buttons and the QR block are shown, bu_pay becomes "支付", and setview(1, 3)
		// adds only the order time row.
		if (orderBean.pay_status.equals("2")) {// 待支付

			tv_case.setText("待支付");
			bu_cansal.setVisibility(View.VISIBLE);
			bu_pay.setText("支付");
			bu_cansal.setText("取消预约");
			rl_edit_address_toggle3.setVisibility(View.VISIBLE);
			setview(1, 3);//待支付

		}


			// Paid and waiting for the merchant: the QR block is hidden, bu_pay keeps the text
			// from the layout, and only the order time row is added.
			if (orderBean.appointment_status.equals("1") && orderBean.pay_status.equals("1")) {// 预约中
				tv_case.setText("预约确认中");
				bu_cansal.setVisibility(View.VISIBLE);
				rl_edit_address_toggle3.setVisibility(View.GONE);//二维码隐藏
				setview(1, 3);
			}

		// Accepted: bu_cansal is hidden and bu_pay is relabelled as cancel, which onClick handles
		// by opening the cancel dialog for this same state.
		if (orderBean.appointment_status.equals("2") && orderBean.merchant_deal_status.equals("1")) {// 已成功
			tv_case.setText("预约成功");
			bu_cansal.setVisibility(View.INVISIBLE);
			bu_pay.setText("取消预约");
			setview(2, 0);
		}


		// Rejected: the reason rows are made visible and bu_pay turns into rebooking, while the
		// refund path stays on bu_cansal in onClick.
		if (orderBean.appointment_status.equals("2") && orderBean.merchant_deal_status.equals("2")) {// 已失败
			tv_case.setText("预约失败");// appointment_status  merchant_deal_status
			bu_pay.setText("重新预约");
			tv_reson.setVisibility(View.VISIBLE);
			tv_resons.setVisibility(View.VISIBLE);
			bu_cansal.setVisibility(View.INVISIBLE);
			setview(2, 1);
		}

		// setview runs before the texts are set. If an earlier block already added the order time
		// row, this call adds only the cancel time row. For example, with pay_status 2 and
		// cancel_status 1, the first call adds row 0 and this one adds row 1.
		if (orderBean.cancel_status.equals("1")) {// 已取消
			setview(2, 2);
			tv_case.setText("已取消");
			// A paid cancelled order shows the QR block and a rebook button; bu_cansal is set
			// twice here, so it ends up invisible.
			if(orderBean.pay_status.equals("1")){
				rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				bu_cansal.setVisibility(View.VISIBLE);
				bu_pay.setVisibility(View.VISIBLE);
				bu_pay.setText("重新预约");
				bu_cansal.setVisibility(View.INVISIBLE);
			}else {
				rl_edit_address_toggle3.setVisibility(View.GONE);
			}

		}
		// The technician card appears only when the order carries an employee; the avatar URL is a
		// fixed host joined with avatar_path.
		if (orderBean.employee != null) {
			Loger.i("TAG", "技师的信息");
			ll_jishi.setVisibility(View.VISIBLE);
			AtyUtils.loadImageByUrl(mActivity,"http://www.service-host.example:6005"+orderBean.employee.avatar_path,jishi_img);
			jishi_text.setText("技师："+orderBean.employee.nick_name);
			jishi_price.setText("工龄："+orderBean.employee.work_days);
			// Tapping the card opens PepeloNew2 with the employee id under "Bean" and the whole
			// order under "shopbean".
			ll_jishi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 技师 头像进入技师信息
					startActivity(new Intent(mActivity, PepeloNew2.class).putExtra("Bean", orderBean.employee.id).putExtra("shopbean",orderBean));
				}
			});
		}
		
	}

	/**
	 * Appends num rows to ll_time. Row 0 is always the order time; row 1 uses model (0 success, 1
	 * failure, 2 cancel). Model 3 matches no case, but it only comes with num 1, so row 1 is never
	 * built for it. Rows are added, never cleared, but row 0 only once: a later call adds just
	 * its row 1.
	 */
	private void setview(int num, int model) {// 订单状态 动态的添加进去

		// Starting at 1 when ll_time already has children keeps the order time row unique. On an
		// empty container num 2 builds rows 0 and 1, while num 1 on a filled container builds
		// nothing.
		for (int i = ll_time.getChildCount() > 0 ? 1 : 0; i < num; i++) {
			// Inflated without a parent and attached by the addView at the end of each pass.
			View view = View.inflate(mActivity, R.layout.item_time, null);

			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			switch (i) {

			case 0:// 下单时间
				tv_state.setText("下单时间：");
				tv_time.setText(AtyUtils.truntime(orderBean.add_dtime));
				break;

			case 1:// 0） 预约成功，1） 预约失败，2） 取消
				switch (model) {
				case 0:
					tv_state.setText("预约成功时间：");
					tv_time.setText(AtyUtils.truntime(orderBean.merchant_accept_dtime));
					break;
				case 1:
					tv_state.setText("预约失败时间：");
					tv_time.setText(AtyUtils.truntime(orderBean.merchant_refuse_dtime));
					break;
				case 2:
					tv_state.setText("取消时间：");
					tv_time.setText(AtyUtils.truntime(orderBean.cancel_dtime));
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}

			ll_time.addView(view);

		}

	}

	/**
	 * Builds a geo: URI from latitude, longitude, zoom and a place label, and hands it to whatever
	 * app handles ACTION_VIEW. For example, lat 31.2, lng 121.4, scale 18 and label X give
	 * "geo:31.2,121.4?z=18&q=X", the label URL-encoded.
	 */
	private void navigation(double lat, double lng, int scale, String poiname) {
		// Uri.encode escapes the place label so characters such as & or spaces cannot break the
		// query part.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("geo:").append(lat).append(",").append(lng)
				.append("?").append("z=").append(scale).append("&")
				.append("q=").append(Uri.encode(poiname));
		Uri mUri = Uri.parse(stringBuffer.toString());
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_adress:// 开启地图
			// Opens a map on the shop's coordinates at zoom 18, using the shop's area text as the
			// place label.
			navigation(orderBean.shopinfo.lat,orderBean.shopinfo.lng, 18, orderBean.shopinfo.area);

			break;
		case R.id.ll_call:// 拨打电话
			// Dials the same shop number that initData shows in tv_phone.
			AtyUtils.callPhone(mActivity, orderBean.shopinfo.tel);
			break;
		case R.id.bu_pay:// 重新预约或者支付 或者取消预约
			
			// The branches follow the same precedence as initData: a cancelled paid order rebooks
			// first. Then a successful appointment opens the cancel dialog, and a failed one
			// rebooks, and an unpaid one opens the payment dialog. Any other state does nothing.
			if (orderBean.cancel_status.equals("1") && orderBean.pay_status.equals("1")) {// 已取消
				startActivity(new Intent(mActivity, CreadOrder2.class).putExtra("beans", orderBean));
			} else  //取消预约点击
			if (orderBean.appointment_status.equals("2")
					&& orderBean.merchant_deal_status.equals("1")) {
				ShowQuxiaoOrderDialog	showQuxiaoOrderDialog=new ShowQuxiaoOrderDialog(
						mActivity, "");
				showQuxiaoOrderDialog.setdata(orderBean);
			
				showQuxiaoOrderDialog.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

					@Override
					public void onGoodsScreeningPrice() {
						// Posts message 17 to the application handler with uptime 10, a time
						// already passed, so it is handled as soon as its queue reaches it; the
						// screen then closes.
						ChefuApp.handler.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
		      showQuxiaoOrderDialog.showDialog();
			
			} else if (orderBean.appointment_status.equals("2")
					&& orderBean.merchant_deal_status.equals("2")) {// 已失败
				
				startActivity(new Intent(mActivity, CreadOrder2.class).putExtra("beans", orderBean));//重新预约

			} else if (orderBean.pay_status.equals("2")) {// 待支付
				ShowPayservice showPayservice = new ShowPayservice(mActivity);
				// Takes the price of the first service only, so services must hold at least one
				// entry; the trade number and order id go along with it.
				showPayservice.setinfo(orderBean.services.get(0).amount, orderBean.trade_no, orderBean.id);
				showPayservice.setOnGoodsPayListener(new ShowPayservice.OnGoodsPayListener() {

					@Override
					public void onGoodsScreeningPrice(String minPrice, String maxPrice) {
						ChefuApp.handler.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				showPayservice.showDialog();
			}
			break;
		case R.id.bu_cansal:// 重新预约、取消预约或者退款
			// Same first test as for bu_pay: a paid cancelled order goes to CreadOrder2 to rebook,
			// although initData leaves bu_cansal invisible in that state.
			if(orderBean.cancel_status.equals("1")&&orderBean.pay_status.equals("1")){//已取消   重新预约
				startActivity(new Intent(mActivity, CreadOrder2.class).putExtra("beans", orderBean));
			}else
				if (orderBean.pay_status.equals("2")
					||(orderBean.appointment_status.equals("1")&&orderBean.pay_status.equals("1"))   ) {// 待支付或预约中
				ShowQuxiaoOrderDialog	showQuxiaoOrderDialog=new ShowQuxiaoOrderDialog(
						mActivity, "");
				showQuxiaoOrderDialog.setdata(orderBean);
			
				showQuxiaoOrderDialog.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

					@Override
					public void onGoodsScreeningPrice() {
						ChefuApp.handler.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
		      showQuxiaoOrderDialog.showDialog();
			} else
			if (orderBean.appointment_status.equals("2") && orderBean.merchant_deal_status.equals("2")) {// 已失败
				
				// 跳转到退款界面
				startActivityForResult(
						new Intent(mActivity, TuiKuan.class).putExtra("bean", orderBean), 65);
			}
			break;
		case R.id.ll_shopnew:// 商家详情
			// Shop details get the order's shop_id and the shop's merchant_id.
			startActivity(new Intent(mActivity, ShopNew2.class).putExtra("data_id",
					orderBean.shop_id).putExtra("merchant_id", orderBean.shopinfo.merchant_id));
		
			break;
		default:
			break;
		}
	}
	/**
	 * Posts a confirm-finish request for this order. On a response that API.filterJson accepts it
	 * sends message 17 and closes; an error only dismisses the loading dialog.
	 */
	private void okorder(){// 确认完成
		ShowDialog("");
		Map<String, String> mapToken = API.getmap(ChefuApp.mID);
		mapToken.put("UID", ChefuApp.mID);
		mapToken.put("id", orderBean.id);
		Loger.i("TAG", mapToken.toString());
		ZmStringRequest request = new ZmStringRequest(API.UserComfirmFinishServiceOrder,mapToken, 
				new Response.Listener<String>() {  
					
					@Override  
					public void onResponse(String arg0) {  
						Loger.i("TAG", arg0);
						dismissDialog();
						if (API.filterJson(arg0)) {
						ChefuApp.handler.sendEmptyMessageAtTime(17, 10);
						finish();
						}
					}}, 
				new Response.ErrorListener() {  
					@Override  
					public void onErrorResponse(VolleyError arg0) {  
						dismissDialog();
				
					}  
				});  
		ZmNetUtils.request(request);
		
	}

	private void getingo() {
		/**
		 * 请求服务器数据
		 */
		ShowDialog("");
		// Base parameters come from API.getmap for the current user, and the user id and order id
		// are added under "UID" and "id".
		Map<String, String> mapToken = API.getmap(ChefuApp.mID);
		mapToken.put("UID", ChefuApp.mID);
		mapToken.put("id", orderBean.id);
		ZmStringRequest request = new ZmStringRequest(
				API.UserGetServiceOrderInfo, mapToken, new Response.Listener<String>() {
			
					@Override
					public void onResponse(String arg0) {
						// 接口返回
						dismissDialog();
						Loger.i("TAG", "二为嘛-----------" + arg0);
						if (API.filterJson(arg0)) {

							try {
								JSONObject json = new JSONObject(arg0);
								// The code is taken from the first element of the data array. A
								// missing key or an empty array throws JSONException, which is
								// caught below and leaves the QR views as they are.
								String qr_code = json.getJSONArray("data").getJSONObject(0).getString("qr_code");//验证码的值
								Loger.i("TAG", qr_code);
								// An empty code or the literal "null" hides both the image and the
								// serial number.
								if (TextUtils.isEmpty(qr_code)||qr_code.equals("null")) {
									iv_coder.setVisibility(View.GONE);
									tv_code.setVisibility(View.GONE);
								}else {
									// extra 中以序列号为键存放 base64 编码的二维码图片
									String qrImageBase64 = json.getJSONObject("extra").getString(
											qr_code);
									// The image is the base64 string stored in extra under the
									// code's own value; for example, code "A1" is looked up as
									// extra["A1"].
									Bitmap bitmap = PotoCast.base64ToBitmap(qrImageBase64);
									iv_coder.setImageBitmap(bitmap);
									tv_code.setText("序列号："+qr_code);
								}
								
								
							} catch (JSONException e) {
								// A parse failure is only logged, and the loading dialog was
								// already dismissed at the top of onResponse.
								e.printStackTrace();
							}
						}
						
						
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// 请求出现异常
				dismissDialog();
				// On a network error the loading dialog closes and a short toast asks the user to
				// retry.
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});

		ZmNetUtils.request(request);

	}
}

/*
 * Shows the details of one order, taken from the "orderBean" intent extra, and lets the user act
 * on it. initContent reads the bean, and initData needs both that bean and the views bound in
 * initViews. initData fills the texts from the bean and picks the status label, button texts and
 * visibility from status and tuidan_type. initViews also starts getingo, which fetches the order's
 * QR code over the network and fills it in later. onClick switches on the same status codes, so
 * the codes used in initData and onClick must stay in step. Successful pay, cancel and
 * confirm-completion actions send message 16 to ChefuApp.handler and close the screen.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuan;
import cn.melvirio.chefutech.adapter.Orderlist_nextAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ShowPayservice;
import cn.melvirio.chefutech.dialog.ShowQuxiaoOrderDialog;
import cn.melvirio.chefutech.dialog.ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.PotoCast;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderNewsActvity extends ChefuBaesActivity implements OnClickListener {

	/**
	 * Order being shown, read once from the intent; the other methods use its fields directly, so
	 * the screen relies on the caller supplying this extra.
	 */
	Bean orderBean;
	TextView tv_stada, tv_no, tv_case, tv_code, tv_phone, tv_yuyutime,
			tv_adress, tv_servicename, tv_allmoney, tv_youhuijuan, tv_jifen,
			jishi_titile, jishi_price, jishi_text;
	MyEaseImageView jishi_img;
	ImageView iv_coder, iv_call;
	Button bu_pay, bu_cansal;
	NoScrollListView ll_list;
	LinearLayout ll_time, ll_jishi, ll_call, ll_shopnew;
	RelativeLayout rl_edit_address_toggle3;

	@Override
	public void initContent() {
		// Read before the layout is set so that every later callback can use the bean.
		orderBean = (Bean) getIntent().getSerializableExtra("orderBean");
		setContent(R.layout.layout_ordernews);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "订单详情", "", false, null);
		tv_stada = (TextView) findViewById(R.id.tv_stada);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_case = (TextView) findViewById(R.id.tv_case);
		rl_edit_address_toggle3 = (RelativeLayout) findViewById(R.id.rl_edit_address_toggle3);
		iv_coder = (ImageView) findViewById(R.id.iv_coder);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_yuyutime = (TextView) findViewById(R.id.tv_yuyutime);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_servicename = (TextView) findViewById(R.id.tv_servicename);
		tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
		tv_youhuijuan = (TextView) findViewById(R.id.tv_youhuijuan);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);

		jishi_titile = (TextView) findViewById(R.id.jishi_titile);
		jishi_price = (TextView) findViewById(R.id.jishi_price);
		jishi_text = (TextView) findViewById(R.id.jishi_text);

		jishi_img = (MyEaseImageView) findViewById(R.id.jishi_img);

		iv_call = (ImageView) findViewById(R.id.iv_call);

		bu_pay = (Button) findViewById(R.id.bu_pay);
		bu_cansal = (Button) findViewById(R.id.bu_cansal);

		ll_list = (NoScrollListView) findViewById(R.id.ll_list);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_jishi = (LinearLayout) findViewById(R.id.ll_jishi);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_shopnew = (LinearLayout) findViewById(R.id.ll_shopnew);

		iv_call.setOnClickListener(this);
		bu_pay.setOnClickListener(this);
		bu_cansal.setOnClickListener(this);
		ll_call.setOnClickListener(this);
		ll_shopnew.setOnClickListener(this);
		tv_adress.setOnClickListener(this);

		// Runs during view setup; its response fills iv_coder and tv_code asynchronously, so it
		// may land before or after initData has filled the other fields.
		getingo();
	}

	@Override
	public void initData() {
		tv_no.setText("订单号：" + orderBean.no);
		tv_phone.setText(Html
				.fromHtml("<font  color=\"#aaaaaa\">商家电话：</font>"
						+ orderBean.shopinfo.tel));
		// A type_id of "1" shows the appointment time; any other value shows the order's add time
		// instead.
		if (orderBean.type_id.equals("1")) {// 1预约单
			tv_yuyutime
					.setText(Html
							.fromHtml("<font  color=\"#aaaaaa\">预约时间：</font>"
									+ AtyUtils
											.truntime(orderBean.appointment_dtime)));
		} else {// 普通订单
			tv_yuyutime.setText(Html
					.fromHtml("<font  color=\"#aaaaaa\">订单时间：</font>"
							+ AtyUtils.truntime(orderBean.add_dtime)));
		}

		tv_adress.setText(orderBean.shopinfo.area);

		tv_allmoney
				.setText(Html
						.fromHtml("<font color=\"#398de3\" \"><small> ￥</small><b><big>"
								+ orderBean.om_order_amount
								+ "</big></b></font>"));
		// An empty discount, or the literal text "null", shows a discount of 0.00 and the
		// y_pay_amount figure. Otherwise the real discount is shown with s_pay_amount.
		if (TextUtils.isEmpty(orderBean.discount_amount)
				|| orderBean.discount_amount.equals("null")) {

			tv_youhuijuan
					.setText(Html
							.fromHtml("<font color=\"#398de3  \"><small> ￥</small><b><big>0.00</big></b></font>"));
			tv_jifen.setText(Html
					.fromHtml("<font color=\"#398de3\" \"><small> ￥</small><b><big>"
							+ orderBean.y_pay_amount
							+ "</big></b></font>"));
		} else {// 实付款
			tv_youhuijuan
					.setText(Html
							.fromHtml("<font color=\"#398de3\" \"><small> ￥</small><b><big>"
									+ orderBean.discount_amount
									+ "</big></b></font>"));

			tv_jifen.setText(Html
					.fromHtml("<font color=\"#398de3\"  \"><small> ￥</small><b><big>"
							+ orderBean.s_pay_amount
							+ "</big></b></font>"));
		}
		tv_servicename.setText(orderBean.shopinfo.name);
		ll_list.setAdapter(new Orderlist_nextAdapter(orderBean.services,
				mActivity));

		// A non-numeric status throws NumberFormatException. Values outside 1–6 leave labels and
		// buttons at their layout defaults and add no timeline rows. The setview count grows with
		// progress: 1 row for statuses 1–2, 2 for statuses 3–4 and 3 for statuses 5–6.
		switch (Integer.parseInt(orderBean.status)) {
		case 1:// 已取消
			tv_case.setText("已取消");
			bu_pay.setText("去支付");

			iv_coder.setVisibility(View.GONE);
			bu_pay.setVisibility(View.GONE);
			bu_cansal.setVisibility(View.GONE);
			setview(1);
			break;
		case 2:// 待支付
			tv_case.setText("待支付");
			bu_pay.setText("去支付");
			iv_coder.setVisibility(View.GONE);
			bu_cansal.setText("取消订单");
			setview(1);
			break;
		case 3:// 待服务 退款
			tv_case.setText("待服务");
			// A tuidan_type of "0" or "3" is treated as no refund in progress, so bu_pay offers a
			// refund, which onClick routes to TuiKuan for status 3. Every path in this case then
			// hides bu_cansal.
			if ((orderBean.tuidan_type.equals("0"))
					|| (orderBean.tuidan_type.equals("3"))) {
				bu_pay.setText("申请退款");
			} else {
				if (orderBean.tuidan_type.equals("0")) {
					tv_case.setText("待服务");
					bu_cansal.setVisibility(View.INVISIBLE);
					bu_pay.setVisibility(View.VISIBLE);
					bu_pay.setText("申请退款");
				} else if (orderBean.tuidan_type.equals("1")) {
					tv_case.setText("退款成功");
					bu_pay.setVisibility(View.INVISIBLE);
					rl_edit_address_toggle3.setVisibility(View.GONE);
					bu_cansal.setVisibility(View.INVISIBLE);
				}
				if (orderBean.tuidan_type.equals("2")) {
					tv_case.setText("退款中");
					rl_edit_address_toggle3.setVisibility(View.GONE);
					bu_pay.setVisibility(View.INVISIBLE);
					bu_cansal.setVisibility(View.INVISIBLE);
				}

				bu_pay.setText("已申请退款");
			}
			bu_cansal.setVisibility(View.INVISIBLE);
			setview(2);
			break;
		case 4:// 服务中 确定完成
			tv_case.setText("服务中");
			// With no refund in progress, bu_pay confirms completion (okorder in onClick) and
			// bu_cansal opens the refund screen.
			if ((orderBean.tuidan_type.equals("0"))
					|| (orderBean.tuidan_type.equals("3"))) {
				bu_cansal.setText("申请退款");
				bu_pay.setText("确认完成");
				bu_cansal.setVisibility(View.VISIBLE);
			} else {
				if (orderBean.tuidan_type.equals("1")) {
					tv_case.setText("退款成功"); // 已退款
					bu_pay.setVisibility(View.INVISIBLE);
					rl_edit_address_toggle3.setVisibility(View.GONE);
					bu_cansal.setVisibility(View.INVISIBLE);
				} else if (orderBean.tuidan_type.equals("2")) {
					tv_case.setText("退款中"); // 退款 （退款订单）
					rl_edit_address_toggle3.setVisibility(View.GONE);
					bu_pay.setVisibility(View.INVISIBLE);
					bu_cansal.setVisibility(View.INVISIBLE);
				}
			}
			setview(2);
			break;
		case 5:// 待评价 发表评论 （立即评论界面） //可以进行售后“申请售后”
			// A type of "1" (refunded) or "2" (refunding) hides both buttons and the row. Any
			// other value offers a review on bu_pay and after-sales on bu_cansal.
			if (orderBean.tuidan_type.equals("1")) {
				tv_case.setText("退款成功"); // 已退款
				rl_edit_address_toggle3.setVisibility(View.GONE);
				bu_pay.setVisibility(View.INVISIBLE);
				bu_cansal.setVisibility(View.INVISIBLE);
			} else if (orderBean.tuidan_type.equals("2")) {
				tv_case.setText("退款中"); 
				rl_edit_address_toggle3.setVisibility(View.GONE);
				bu_pay.setVisibility(View.INVISIBLE);
				bu_cansal.setVisibility(View.INVISIBLE);

			}
			else{

				 tv_case.setText("待评价");
				 bu_cansal.setText("申请售后");
				 bu_pay.setText("立即评价");
			}
			setview(3);
			break;
		case 6:// 已完成
			tv_case.setText("已完成");
			bu_pay.setVisibility(View.INVISIBLE);
			bu_cansal.setVisibility(View.INVISIBLE);
			setview(3);
			break;
		}
		// The technician block is shown only when the order has an employee. Tapping it opens
		// PepeloNew2 with the employee id and the whole order.
		if (orderBean.employee != null) {
			ll_jishi.setVisibility(View.VISIBLE);
			AtyUtils.loadImageByUrl(mActivity, "http://www.carservice.example:6005"
					+ orderBean.employee.avatar_path, jishi_img);
			jishi_text.setText("技师：" + orderBean.employee.nick_name);
			jishi_price.setText("工龄：" + orderBean.employee.work_days);
			ll_jishi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mActivity, PepeloNew2.class)
							.putExtra("Bean", orderBean.employee.id)
							.putExtra("shopbean", orderBean)

					);
				}
			});
		}

	}

	/**
	 * Appends t rows to ll_time, where row i shows 0 the order time, 1 the payment time and 2 the
	 * finish time; for example, t=2 adds the order and payment rows. Rows are appended, never
	 * cleared, so a second call duplicates them.
	 */
	private void setview(int t) {
		for (int i = 0; i < t; i++) {
			View view = View.inflate(mActivity, R.layout.item_time, null);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			switch (i) {
			case 0:
				tv_state.setText("下单时间：");
				tv_time.setText(AtyUtils.truntime(orderBean.add_dtime));
				break;
			case 1:
				tv_state.setText("支付时间：");
				tv_time.setText(AtyUtils.truntime(orderBean.pay_dtime));
				break;
			case 2:
				tv_state.setText("完成时间：");
				tv_time.setText(AtyUtils.truntime(orderBean.finish_dtime));
				break;
			}
			ll_time.addView(view);
		}
	}

	/**
	 * Builds a geo URI for a map app. For example, (31.2, 121.4, 18, "X") gives
	 * "geo:31.2,121.4?z=18&q=X", the name URL-encoded. The caller passes latitude before
	 * longitude.
	 */
	private void navigation(double lat, double lng, int zoom, String name) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("geo:").append(lat).append(",").append(lng)
				.append("?").append("z=").append(zoom).append("&").append("q=")
				.append(Uri.encode(name));
		Uri mUri = Uri.parse(stringBuffer.toString());
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_pay:
			// bu_pay acts by status, and statuses without a case (1 and 6) do nothing here. In
			// those states initData hides the button.
			switch (Integer.parseInt(orderBean.status)) {
			case 2:
				ShowPayservice showPayservice = new ShowPayservice(mActivity);
				// The dialog is given the amount of the first service only, plus trade_no and id,
				// so services must hold at least one entry.
				showPayservice.setinfo(orderBean.services.get(0).amount,
						orderBean.trade_no, orderBean.id);
				showPayservice.setOnGoodsPayListener(new ShowPayservice.OnGoodsPayListener() {
					@Override
					public void onGoodsScreeningPrice(String msg, String orderNo) {
						// The time argument is an absolute uptime, and 10 ms has long passed, so
						// the message is delivered as soon as possible before this screen
						// finishes.
						ChefuApp.handler.sendEmptyMessageAtTime(16, 10);
						finish();
					}
				});
				showPayservice.showDialog();
				break;
			case 3:
				// 待服务
				startActivity(new Intent(mActivity, TuiKuan.class).putExtra(
						"bean", orderBean));

				break;
			case 4:
				// 服务中
				okorder();
				break;
			case 5:
				startActivity(new Intent(mActivity, PingLun.class).putExtra(
						"bean", orderBean));
				break;
			}

			break;
		case R.id.bu_cansal:
			// bu_cansal cancels through a dialog for status 2, while statuses 4 and 5 both open
			// the TuiKuan refund screen with the whole order.
			switch (Integer.parseInt(orderBean.status)) {
			case 2:
				// 取消
				ShowQuxiaoOrderDialog showQuxiaoOrderDialog = new ShowQuxiaoOrderDialog(
						mActivity, "");
				showQuxiaoOrderDialog.setdata(orderBean);
				showQuxiaoOrderDialog
						.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
							@Override
							public void onGoodsScreeningPrice() {

								// Same notification as after payment: message 16, then this screen
								// closes once the cancel dialog reports success.
								ChefuApp.handler.sendEmptyMessageAtTime(
										16, 10);
								finish();
							}
						});

				showQuxiaoOrderDialog.showDialog();
				break;
			case 4:
				// 服务中
				startActivity(new Intent(mActivity, TuiKuan.class).putExtra(
						"bean", orderBean));
				break;
			case 5:
				startActivity(new Intent(mActivity, TuiKuan.class).putExtra(
						"bean", orderBean));
				break;
			}

			break;
		case R.id.ll_shopnew:
			// Opens the shop page keyed by both the order's shop_id and the shop's merchant_id.
			startActivity(new Intent(mActivity, ShopNew2.class).putExtra(
					"data_id", orderBean.shop_id).putExtra("merchant_id",
					orderBean.shopinfo.merchant_id));
			break;
		case R.id.tv_adress:
			// Opens a map at the shop's coordinates, zoom 18, labelled with the shop area.
			navigation(orderBean.shopinfo.lat, orderBean.shopinfo.lng, 18,
					orderBean.shopinfo.area);
			break;
		case R.id.ll_call:
		case R.id.iv_call:
			// Both the call row and the call icon dial the shop's phone number.
			AtyUtils.callPhone(mActivity, orderBean.shopinfo.tel);
			break;
		}

	}

	// 确认完成订单
	private void okorder() {
		// A loading dialog covers the request and is dismissed on success and on error alike.
		ShowDialog("");
		// Starts from API.getmap's base parameters for the current user, then adds UID and the
		// order id.
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderBean.id);
		Loger.i("TAG", params.toString());
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.UserComfirmFinishServiceOrder, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						// Only a response that API.filterJson accepts notifies the handler and
						// closes the screen. Otherwise the screen stays open, and on a network
						// error nothing but the dialog dismissal happens.
						if (API.filterJson(response)) {
							ChefuApp.handler.sendEmptyMessageAtTime(
									16, 10);
							finish();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
					}

				});
		ZmNetUtils.request(zmStringRequest);
	}

	// 获取订单详情
	private void getingo() {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderBean.id);
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.UserGetServiceOrderInfo, params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						if (API.filterJson(response)) {
							// 将JSON的String 转成JSONObject
							try {
								// The response's "data" array holds the order, and its first
								// element's "qr_code" value is also the key into the top-level
								// "extra" object. For example, qr_code "A1" reads extra["A1"],
								// decodes it as a base64 bitmap and shows "序列号：A1".
								JSONObject jsStr = new JSONObject(response);
								JSONArray data = jsStr.getJSONArray("data");
								JSONObject object = data.getJSONObject(0);
								String qrcode = object.getString("qr_code");
								// An empty code, or the literal text "null", hides both the image
								// and the serial text.
								if (!TextUtils.isEmpty(qrcode)
										&& !qrcode.equals("null")) {
									JSONObject extra = jsStr
											.getJSONObject("extra");
									String deatil = extra.getString(qrcode);
									Bitmap bitmap = PotoCast
											.base64ToBitmap(deatil);
									iv_coder.setImageBitmap(bitmap);
									tv_code.setText("序列号：" + qrcode);
								} else {
									iv_coder.setVisibility(View.GONE);
									tv_code.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								// A malformed response is only logged, leaving the QR views as the
								// layout set them.
								e.printStackTrace();
							}

						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// Unlike okorder, a network failure here also tells the user to retry
						// later.
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}

}

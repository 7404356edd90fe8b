/*
 * Shows one service appointment order passed in through the intent and lets the user act on it.
 * initContent reads the order Bean before the layout is set, and initViews binds the widgets,
 * wires the clicks and starts getingo. getingo fetches the order info from the server to fill in
 * the QR code image and serial number. initData fills the text, prices, service list, time rows
 * and technician card from the same bean, and sets the button labels from its status strings.
 * onClick re-checks those status fields in a matching order, so each button opens the dialog or
 * screen its label names.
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
import cn.melvirio.chefutech.adapter.Orderlist_nextAdapter2;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ShowPayservice;
import cn.melvirio.chefutech.dialog.ShowPayservice.OnGoodsPayListener;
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
 * The activity is its own click listener for the pay and cancel buttons, the call row, the address
 * text and the shop row; the technician card gets a separate anonymous listener in initData.
 */
public class OrderNewsActvity3 extends ChefuBaesActivity implements
		OnClickListener 
{
	TextView tv_no;
	TextView tv_case;
	LinearLayout ll_time;
	ImageView iv_coder;
	TextView tv_stada;
	TextView tv_reson,tv_resons;
	TextView tv_phone;
	TextView tv_yuyutime;
	TextView tv_adress;
	TextView tv_servicename;
	TextView tv_allmoney;
	TextView tv_youhuijuan;
	TextView tv_jifen;
	NoScrollListView ll_list;
	/**
	 * The order shown on this screen, read once from the intent; every method here reads its
	 * status strings and its nested shopinfo, services and employee data, so it must be set before
	 * initViews or initData run.
	 */
	Bean orderBean;
	LinearLayout ll_call;
	Button bu_pay;
	Button bu_cansal;
	RelativeLayout rl_edit_address_toggle3;
	LinearLayout yuyue;
	TextView tv_code;
	LinearLayout ll_jishi;
	MyEaseImageView jishi_img;
	TextView jishi_text;
	TextView jishi_price;
	TextView jishi_titile;
	@Override
	public void initContent() {
		// A missing "orderBean" extra leaves the field null, and the first field read in initViews
		// or initData would then throw a NullPointerException.
		orderBean = (Bean) getIntent().getSerializableExtra("orderBean");
		setContent(R.layout.layout_ordernews);
	}

	@Override
	public void initViews() 
	{
		AtyUtils.initTitleBar(mActivity, true, "预约详情", "", false, null);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_case = (TextView) findViewById(R.id.tv_case);
		iv_coder = (ImageView) findViewById(R.id.iv_coder);
		tv_case = (TextView) findViewById(R.id.tv_case);
		tv_stada = (TextView) findViewById(R.id.tv_stada);
		iv_coder = (ImageView) findViewById(R.id.iv_coder);
		tv_reson = (TextView) findViewById(R.id.tv_reson);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_edit_address_toggle3 = (RelativeLayout) findViewById(R.id.rl_edit_address_toggle3);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_yuyutime = (TextView) findViewById(R.id.tv_yuyutime);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_servicename = (TextView) findViewById(R.id.tv_servicename);
		tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
		tv_youhuijuan = (TextView) findViewById(R.id.tv_youhuijuan);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		bu_pay = (Button) findViewById(R.id.bu_pay);
		bu_cansal = (Button) findViewById(R.id.bu_cansal);
		ll_list = (NoScrollListView) findViewById(R.id.ll_list);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		yuyue = (LinearLayout) findViewById(R.id.yuyue);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_jishi = (LinearLayout) findViewById(R.id.ll_jishi);
		jishi_price = (TextView) findViewById(R.id.jishi_price);
		tv_resons = (TextView) findViewById(R.id.tv_resons);
		jishi_titile = (TextView) findViewById(R.id.jishi_titile);
		jishi_text = (TextView) findViewById(R.id.jishi_text);
		jishi_img = (MyEaseImageView) findViewById(R.id.jishi_img);
		// Only these four views and the shop row get this listener; the ids they carry are the
		// cases handled in onClick.
		ll_call.setOnClickListener(this);
		bu_pay.setOnClickListener(this);
		bu_cansal.setOnClickListener(this);
		tv_adress.setOnClickListener(this);
		findViewById(R.id.ll_shopnew).setOnClickListener(this);
		// The detail request starts only after every view is bound, because its response writes
		// straight into iv_coder and tv_code.
		getingo();
	}

	@Override
	public void initData() 
	{
		tv_no.setText("订单号：" + orderBean.no);
		// Only the description is null-checked; the two reason lines are filled here, but only the
		// refused-appointment block below makes them visible.
		if(orderBean.merchant_refuse_reason_desc==null)
		{
			tv_reson.setText("详情：无");
			tv_resons.setText("拒绝原因：无");
		}else {
			tv_resons.setText("拒绝原因："+orderBean.merchant_refuse_reason_text+"");
			tv_reson.setText("详情：" + orderBean.merchant_refuse_reason_desc);
		}
		
		tv_phone.setText(Html .fromHtml("<font  color=\"#aaaaaa\">商家电话："
				+ "</font>"+orderBean.shopinfo.tel));
		tv_yuyutime.setText(Html .fromHtml("<font  color=\"#aaaaaa\">预约时间：" + "</font>"
				+ AtyUtils.truntime(orderBean.appointment_dtime)));
		tv_adress.setText(orderBean.shopinfo.area);
		tv_servicename.setText(orderBean.shopinfo.name);
		tv_allmoney.setText(Html .fromHtml("<font color=\"#398de3\" \"><small> ￥"
				+ "</small><b><big>"
				+ orderBean.om_order_amount
				+ "</big></b></font>"));
		// The server may send the literal text "null"; that and an empty value both mean no
		// discount, so 0.00 is shown with y_pay_amount as the paid amount. Example:
		// discount_amount "5.00" shows 5.00 and s_pay_amount instead.
		if(TextUtils.isEmpty(orderBean.discount_amount)||orderBean.discount_amount.equals("null"))
		{
			tv_youhuijuan.setText(Html .fromHtml("<font color=\"#398de3  \"><small>" + " ￥" + "</small><b><big>" + "0.00"
							+ "</big></b></font>"));
			tv_jifen.setText(Html .fromHtml("<font color=\"#398de3\" \"><small>" + " ￥"
							+ "</small><b><big>" + orderBean.y_pay_amount
							+ "</big></b></font>"));
		}else{
			tv_youhuijuan.setText(Html .fromHtml("<font color=\"#398de3\" \"><small>" + " ￥"
							+ "</small><b><big>" + orderBean.discount_amount
							+ "</big></b></font>"));
			tv_jifen.setText(Html .fromHtml("<font" + " color=\"#398de3\"  \"><small>" + " ￥"
							+ "</small><b><big>" + orderBean.s_pay_amount
							+ "</big></b></font>"));
		}
		
		// The list adapter gets the order's services together with the appointment time.
		ll_list.setAdapter(new Orderlist_nextAdapter2(orderBean.services,
				mActivity,orderBean.appointment_dtime));

		// The status blocks below are separate ifs, not else-if. When several match, later blocks
		// overwrite the button texts and visibility set by earlier ones, and each setview call
		// appends more rows to ll_time (the order time only once). A cancelled, paid order first
		// matches "预约确认中", then the cancel block relabels bu_pay as "申请退款". Keep the order,
		// because onClick relies on these final labels.
		Loger.i("TAG", "orderBean.pay_status"+ orderBean.pay_status);
		
		//待支付
		if(orderBean.pay_status.equals("2"))
		{
			// pay_status "2" means unpaid: both buttons show, as pay and cancel, the address
			// toggle row appears, and only the order time row is added.
			tv_case.setText("待支付");
			bu_cansal.setVisibility(View.VISIBLE);
			bu_pay.setText("支付");
			bu_cansal.setText("取消预约");
			rl_edit_address_toggle3.setVisibility(View.VISIBLE);
			setview(1, 3);
		}
		//预约确认中
		if (orderBean.appointment_status.equals("1")&& orderBean.pay_status.equals("1")) 
		{
			// A paid order still awaiting the merchant shows one action, a cancel on bu_pay, with
			// bu_cansal hidden.
			tv_case.setText("预约确认中");
			bu_cansal.setVisibility(View.INVISIBLE);
			bu_pay.setText("取消预约");
			setview(1, 3);
		}
		//预约成功
		if (orderBean.appointment_status.equals("2")&&orderBean.merchant_deal_status.equals("1")) 
		{
			tv_case.setText("预约成功");
			bu_cansal.setVisibility(View.INVISIBLE);
			bu_pay.setText("取消预约");
			// Adds the order time row and the accepted time row.
			setview(2, 0);
		}
		//预约失败
		if (orderBean.appointment_status.equals("2")&& orderBean.merchant_deal_status.equals("2")) 
		{
			// A refused appointment adds the refused time row and offers a rebook on bu_pay and a
			// refund on bu_cansal.
			tv_case.setText("预约失败");
			setview(2, 1);
			bu_pay.setText("重新预约");
			tv_reson.setVisibility(View.VISIBLE);
			tv_resons.setVisibility(View.VISIBLE);
			bu_cansal.setText("申请退款");
		}
		//用户已经取消预约
		if(orderBean.cancel_status.equals("1"))
		{
			// A cancelled order adds the cancel time row; if it was paid, both buttons return as
			// refund and rebook, otherwise the address toggle row is hidden.
			setview(2, 2);
			tv_case.setText("已取消");
			if(orderBean.pay_status.equals("1"))
			{
				rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				bu_cansal.setVisibility(View.VISIBLE);
				bu_pay.setVisibility(View.VISIBLE);
				bu_pay.setText("申请退款");
				bu_cansal.setText("重新预约");
			}else{
				rl_edit_address_toggle3.setVisibility(View.GONE);
			}
		}
		//待评价
		if(Integer.parseInt(orderBean.status)==5)
		{
			// status is parsed as an int, so a non-numeric value throws NumberFormatException.
			// Status 5 overrides every label set above and shows both buttons.
			tv_case.setText("待评价");
			bu_cansal.setText("申请售后");
			bu_pay.setText("立即评价");
			bu_pay.setVisibility(View.VISIBLE);
			bu_cansal.setVisibility(View.VISIBLE);
		}
		
		//技师的信息
		if(orderBean.employee!=null)
		{
			Loger.i("TAG", "技师的信息");
			ll_jishi.setVisibility(View.VISIBLE);
			// The avatar URL is the employee's avatar_path appended to a fixed server base
			// address.
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop-server.example:6005"+orderBean.employee.avatar_path, jishi_img);
			jishi_text.setText("技师："+orderBean.employee.nick_name);
			jishi_price.setText("工龄："+orderBean.employee.work_days);
			ll_jishi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// The technician screen gets the employee id under "Bean" and the whole order
					// under "shopbean".
					startActivity(new Intent(mActivity, PepeloNew2.class).putExtra("Bean", orderBean.employee.id).putExtra("shopbean", orderBean));
				}
			});
		}
	}

	/*状态 0成功1失败2取消*/
	private void setview(int count, int type) {
		// Row 0 is always the order time. Row 1 exists only when count is 2, and type picks its
		// label: 0 accepted, 1 refused, 2 cancelled. Example: setview(2, 1) adds "下单时间" and
		// "预约失败时间". setview(1, 3) adds only row 0, so type 3 is never read. Rows are appended,
		// never cleared, but row 0 only once: a later call adds just its row 1.
		for (int i = ll_time.getChildCount() > 0 ? 1 : 0; i < count; i++) {
			// Each row is inflated from item_time without a parent, then appended to ll_time.
			View view = View.inflate(mActivity, R.layout.item_time, null);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			switch (i) 
			{
			
			case 0:
				tv_state.setText("下单时间：");
				tv_time.setText(AtyUtils.truntime(orderBean.add_dtime));
				break;
			case 1:
				// A type outside 0 to 2 keeps whatever label text the item_time layout gives the
				// row.
				switch (type) {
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
				}
				break;

			}
			ll_time.addView(view);
		}
	}

	//地图
	private void navigation(double lat, double lng, int zoom, String addr) {
		// Example: lat 31.2, lng 121.5, zoom 18, addr A gives "geo:31.2,121.5?z=18&q=A". addr is
		// URL-encoded.
		StringBuffer sb = new StringBuffer();
		sb.append("geo:").append(lat).append(",").append(lng).append("?")
				.append("z=").append(zoom).append("&").append("q=").append(Uri.encode(addr));
		Uri mUri = Uri.parse(sb.toString());
		// ACTION_VIEW on a geo URI opens whichever installed app handles it; with no such app,
		// startActivity throws ActivityNotFoundException.
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View view) {
		// An order waiting for its review: 立即评价 and 申请售后, as labelled in initData.
		if (Integer.parseInt(orderBean.status) == 5 && (view.getId() == R.id.bu_pay || view.getId() == R.id.bu_cansal)) {
			// Checked before the switch because the status 5 labels override all others. bu_pay
			// opens PingLun and bu_cansal opens TuiKuan, both with the order under "bean".
			startActivity(new Intent(mActivity, view.getId() == R.id.bu_pay ? PingLun.class : TuiKuan.class).putExtra("bean", orderBean));
			return;
		}
		switch (view.getId()) 
		{
		case R.id.bu_pay:
			// Checked first because a paid order that is cancelled may also match the
			// awaiting-confirmation test below, yet initData labels this button as a refund
			// request.
			if(orderBean.cancel_status.equals("1")&&orderBean.pay_status.equals("1"))
			{
				startActivityForResult(
						new Intent(mActivity, TuiKuan.class).putExtra("bean", orderBean), 65);
				return;
			}
			//支付状态是1；但是预约状态是1；
			if(orderBean.pay_status.equals("1")&&orderBean.appointment_status.equals("1"))
			{
				// After the cancel dialog's callback, message 17 is sent to the app handler. Its
				// uptime of 10 ms is already past, so Android delivers it at once, and then this
				// screen closes.
				final ShowQuxiaoOrderDialog dialog = new ShowQuxiaoOrderDialog(mActivity, "");
				dialog.setdata(orderBean);
				dialog.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
					@Override
					public void onGoodsScreeningPrice() {
						ChefuApp.handler
								.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				dialog.showDialog();
				return;
			}
			//预约成功
			if(orderBean.appointment_status.equals("2")&&orderBean.merchant_deal_status.equals("1"))
			{
				// An accepted appointment is cancelled through the same dialog and callback as the
				// awaiting-confirmation case.
				final ShowQuxiaoOrderDialog dialog = new ShowQuxiaoOrderDialog(mActivity, "");
				dialog.setdata(orderBean);
				dialog.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
					@Override
					public void onGoodsScreeningPrice() {
						ChefuApp.handler
								.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				dialog.showDialog();
				return;
			}
			if(orderBean.pay_status.equals("2"))
			{
				final ShowPayservice dialog = new ShowPayservice(mActivity);
				// The pay dialog gets the amount of the first service only, plus trade_no and id;
				// an empty services list would throw IndexOutOfBoundsException. Both price
				// arguments of the callback are ignored.
				dialog.setinfo(orderBean.services.get(0).amount,orderBean.trade_no,orderBean.id);
				dialog.setOnGoodsPayListener(new OnGoodsPayListener() {
					@Override
					public void onGoodsScreeningPrice(String minPrice, String maxPrice) {
						ChefuApp.handler
								.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				dialog.showDialog();
				return;
			}
			//针对服务失败
			if(orderBean.appointment_status.equals("2")&&orderBean.merchant_deal_status.equals("2"))
			{
				// Rebooking hands the whole order to CreadOrder2 under "beans".
				startActivity(new Intent(mActivity, CreadOrder2.class).
						putExtra("beans", orderBean));
				return;
			}
			// A state that matches no branch leaves the click with no effect.
			break;
		case R.id.bu_cansal:
			
			//已经取消；并且支付了。
			if(orderBean.cancel_status.equals("1")&&orderBean.pay_status.equals("1"))
			{
				// For a cancelled, paid order this button is labelled as a rebook in initData, so
				// it opens CreadOrder2.
				startActivity(new Intent(mActivity, CreadOrder2.class).
						putExtra("beans", orderBean));
				return;
			}
			//待支付
			if(orderBean.pay_status.equals("2"))
			{
				// An unpaid order is cancelled from this button through the same dialog flow as on
				// bu_pay.
				final ShowQuxiaoOrderDialog dialog = new ShowQuxiaoOrderDialog(mActivity, "");
				dialog.setdata(orderBean);
				dialog.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
					@Override
					public void onGoodsScreeningPrice() {
						ChefuApp.handler
								.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				dialog.showDialog();
				return;
			}
			if(orderBean.appointment_status.equals("1")&&orderBean.pay_status.equals("1"))
			{
				final ShowQuxiaoOrderDialog dialog = new ShowQuxiaoOrderDialog(mActivity, "");
				dialog.setdata(orderBean);
				dialog.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
					@Override
					public void onGoodsScreeningPrice() {
						ChefuApp.handler
								.sendEmptyMessageAtTime(17, 10);
						finish();
					}
				});
				dialog.showDialog();
				return;
			}
			if(orderBean.appointment_status.equals("2")&&orderBean.merchant_deal_status.equals("2"))
			{
				// For a refused appointment this button is labelled as a refund, so it opens
				// TuiKuan with request code 65.
				startActivityForResult(
						new Intent(mActivity, TuiKuan.class).putExtra("bean", orderBean), 65);
				return;
			}
			break;
		case R.id.ll_shopnew:
			// The shop screen is opened by shop_id together with the merchant id from shopinfo.
			startActivity(new Intent(mActivity, ShopNew2.class).
					putExtra("data_id", orderBean.shop_id).
					putExtra("merchant_id", orderBean.shopinfo.merchant_id));
			break;
		case R.id.tv_adress:
			// 传入的值分别是x,y经纬度，surface缩放程度,和获取的城市
			navigation(orderBean.shopinfo.lat, orderBean.shopinfo.lng,
					18, orderBean.shopinfo.area);
			break;
		case R.id.ll_call:
			// Dials the same shop phone number shown in tv_phone.
			AtyUtils.callPhone(mActivity, orderBean.shopinfo.tel);
			break;
		default:
			break;
		}

	}
	
	// 确认完成服务
	private void okorder() {
		// Shows the progress dialog, then posts UID and order id to the confirm-finish endpoint.
		// On a response that API.filterJson accepts, it signals the handler and closes the screen.
		// On a network error it only dismisses the dialog.
		ShowDialog("");
		// API.getmap seeds the parameters from the user id; UID and id are then added to them.
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderBean.id);
		Loger.i("TAG", params.toString());
		ZmStringRequest request = new ZmStringRequest(API.UserComfirmFinishServiceOrder, params, new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				if(API.filterJson(response))
				{
					ChefuApp.handler.sendEmptyMessageAtTime(17, 10);
					finish();
				}
			}}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			});
		ZmNetUtils.request(request);
	}
	
	// 获取详情
	private void getingo() 
	{
		// Runs once from initViews; every path through the response and error handlers dismisses
		// the progress dialog.
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderBean.id);
		ZmStringRequest request = new ZmStringRequest(API.UserGetServiceOrderInfo,params, 
				new Listener<String>() {
			@Override
			public void onResponse(String response) 
			{
				dismissDialog();
				Loger.i("TAG", "二为嘛-----------" + response);
				if(API.filterJson(response))
				{
					try {
						JSONObject obj = new JSONObject(response);
						// The response must hold a "data" array whose first item carries qr_code;
						// a missing key or an empty array throws JSONException and lands in the
						// catch.
						JSONArray data = obj.getJSONArray("data");
						JSONObject firstItem = data.getJSONObject(0);
						String qr_code= firstItem.getString("qr_code");
						Loger.i("TAG", qr_code);
						// An empty qr_code or the text "null" hides both the image and the serial
						// number, and the method returns before "extra" is read.
						if(TextUtils.isEmpty(qr_code)||qr_code.equals("null"))
						{
							iv_coder.setVisibility(View.GONE);
							tv_code.setVisibility(View.GONE);
							return;
						}
						JSONObject extra = obj.getJSONObject("extra");
						// The "extra" object is keyed by the code value itself and holds the
						// Base64 image, which PotoCast decodes into the Bitmap shown.
						String qrImageBase64 = extra.getString(qr_code);
						Bitmap bitmap = PotoCast.base64ToBitmap(qrImageBase64);
						iv_coder.setImageBitmap(bitmap);
						tv_code.setText("序列号：" + qr_code );
				
					} catch (JSONException e) {
						// A parse failure is only logged, and the QR views keep their layout
						// defaults.
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				// On a network failure a short toast asks the user to try again later, and the QR
				// views stay as laid out.
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	
}

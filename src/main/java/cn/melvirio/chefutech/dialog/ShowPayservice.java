/*
 * Builds a bottom payment dialog for an order, where the user picks Alipay or WeChat and then
 * confirms. setinfo uses tv_pay, so initDialog must have run first; it writes the amount into the
 * pay button and stores the order id used by the request. Confirming with Alipay asks the server
 * for payment details through payRrder and then starts AliPay with them. The AliPay and WXPay
 * result callbacks close the dialog and show a toast, and on success they also notify the
 * OnGoodsPayListener. Choosing WeChat only shows a notice and closes the dialog.
 */
package cn.melvirio.chefutech.dialog;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.alipay.AliPay;
import cn.melvirio.chefutech.alipay.WXPay;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPayservice extends BaseDialog implements OnClickListener,
AliPay.OnAliPayResultListener, WXPay.OnWxPayResultListener {
	/**
	 * Only used for the button label; the request sends the order id, not this value, and the
	 * amount paid comes from the server reply.
	 */
	String reduceReward = "1";

	String NO = "";

	/**
	 * These codes are sent unchanged as pay_way and compared with equals to choose the branch,
	 * both on confirm and on reply.
	 */
	private static final String ALIPAY = "1";
	private static final String WCHATPAY = "2";
	private static final String YUE = "3";
	/**
	 * Alipay stays selected until a row is tapped.
	 */
	private String selectPay = ALIPAY;

	private LinearLayout ll_alipay;
	private ImageView iv_alipay;

	private LinearLayout ll_wechatpay;
	private ImageView iv_wechatpay;

	protected AliPay mAliPay;

	TextView tv_pay;
	private TextView tv_shuoming;

	public ShowPayservice(Context context) {

		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.layout_payservice, null);

		ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
		ll_wechatpay = (LinearLayout) view.findViewById(R.id.ll_wechatpay);

		ll_alipay.setOnClickListener(this);
		ll_wechatpay.setOnClickListener(this);

		iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
		iv_wechatpay = (ImageView) view.findViewById(R.id.iv_wechatpay);

		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_Toast);
	}

	/**
	 * Compares view identity to mark the tapped row checked and the other unchecked; for example,
	 * tapping ll_wechatpay gives iv_alipay the checke drawable and iv_wechatpay the checked one.
	 */
	private void setSelectPay(View v) {
		iv_alipay.setImageResource(ll_alipay == v?R.drawable.checked:R.drawable.checke);
		iv_wechatpay.setImageResource(ll_wechatpay == v?R.drawable.checked:R.drawable.checke);

	}

	public void setinfo(String reduceReward, String no, String id) {
		this.reduceReward = reduceReward;
		NO = no;
		this.id = id;
		tv_pay.setText("确认支付" + reduceReward + "元");
	}

	private String id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alipay:
			selectPay = ALIPAY;
			setSelectPay(v);
			break;
		case R.id.ll_wechatpay:
			selectPay = WCHATPAY;
			setSelectPay(v);
			break;
		case R.id.tv_pay:
			if (selectPay.equals(ALIPAY)) {
				// Casts context to Activity, so the dialog must be created with an Activity; each
				// confirm makes a new AliPay and keeps it in mAliPay for the reply handler.
				Activity activity = (Activity) context;
				mAliPay = new AliPay(activity);
				mAliPay.setOnAliPayResultListener(this);
				payRrder();
			} else if (selectPay.equals(WCHATPAY)) {
			    MyUtils.showToast(context, "暂无商户信息");
                dismissDialog();
			}
			break;
		default:
			break;
		}
	}

	private void payRrder() {
		// Common parameters come from API.getmap; coupon_id is always sent as 0.
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", id);
		params.put("coupon_id", "0");
		params.put("pay_way", selectPay);

		showLoading("");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GETPAYINFOBYORDER, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// Loading and the dialog close before parsing starts, so the AliPay
						// callbacks and toasts appear after the dialog is gone.
						dismissLoading();
						dismissDialog();
						MyHttpUtils.log(response);
						try {
							JSONObject json = new JSONObject(response);
							// Only code 200 continues, using the first element of the data array;
							// other codes show the server's message, and a reply that can't be read
							// says the payment failed.
							if (json.optInt("code") == 200) {
								JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);
								String trad_no = dataObj.optString("trade_no");
								String amount = dataObj.optString("amount");
								String aliUrl = dataObj
										.optString("alipay_back_url");
								String wechatUrl = dataObj
										.optString("weixin_back_url");
								if (selectPay.equals(ALIPAY)) {
									// The server's amount string is formatted by MyUtils.get2Point
									// for the description text and by AtyUtils.get2Point for the
									// amount argument, and is passed along with the trade number
									// and the Alipay notify URL.
									mAliPay.pay("支付",
											"支付：" + MyUtils.get2Point(Double.valueOf(amount)) + "元",
											AtyUtils.get2Point(Double
													.valueOf(amount)),
													trad_no, aliUrl);
								} else if (selectPay.equals(WCHATPAY)) {
									AtyUtils.showShort(context, "暂不支持微信支付", true);
								}

							} else {
								AtyUtils.showShort(context, json.optString("message"), false);
							}

						} catch (JSONException e) {
							AtyUtils.showShort(context, "支付失败", false);
						}// 解析json

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley leaves networkResponse null when no response arrived, and the
						// empty catch absorbs that, so loading and the dialog still close.
						try {
							MyHttpUtils.log(new String(
									error.networkResponse.data));
						} catch (Exception e) {
						}
						dismissLoading();
						dismissDialog();
					}
				}));
	}

	public interface OnGoodsPayListener {
		void onGoodsScreeningPrice(String msg, String orderNo);
	}

	private OnGoodsPayListener ongoodspayListener;

	public void setOnGoodsPayListener(OnGoodsPayListener ongoodspayListener) {
		this.ongoodspayListener = ongoodspayListener;
	}

	@Override
	public void payAliSuccess() {
		// The listener gets empty strings for both arguments, so it only signals success.
		if (ongoodspayListener != null) {
			ongoodspayListener.onGoodsScreeningPrice("", "");
		}
		dismissDialog();
		AtyUtils.showShort(context, "支付成功", false);

	}

	@Override
	public void payAliError() {
		dismissDialog();
		AtyUtils.showShort(context, "支付失败", false);
	}

	@Override
	public void payAliWaiting() {
		dismissDialog();
		AtyUtils.showShort(context, "支付结果确认中", false);
	}

	@Override
	public void payWxSuccess() {
		if (ongoodspayListener != null) {
			ongoodspayListener.onGoodsScreeningPrice("", "");
		}
		dismissDialog();
		MyUtils.showToast(context, "支付成功");
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		MyUtils.showToast(context, "充值失败");
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		MyUtils.showToast(context, "充值取消");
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

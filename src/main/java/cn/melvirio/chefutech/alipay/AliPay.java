package cn.melvirio.chefutech.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payment: builds the order string, runs PayTask off the main thread and reports the
 * result status ("9000" paid, "8000" pending, else failed) on the main thread.
 */
public class AliPay {
	private Activity activity;
	private OnAliPayResultListener listener;

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	public void setOnAliPayResultListener(OnAliPayResultListener listener) {
		this.listener = listener;
	}

	public void pay(String subject, String body, String price, String outTradeNo, String notifyUrl) {
		// No merchant partner id or signing key exists in this tree, so the string goes unsigned.
		final String order = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(order, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result != null && result.contains("resultStatus={9000}")) {
							listener.payAliSuccess();
						} else if (result != null && result.contains("resultStatus={8000}")) {
							listener.payAliWaiting();
						} else {
							listener.payAliError();
						}
					}
				});
			}
		}).start();
	}

	public interface OnAliPayResultListener {
		void payAliSuccess();

		void payAliError();

		void payAliWaiting();
	}
}

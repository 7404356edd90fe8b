package cn.melvirio.chefutech.alipay;

/**
 * WeChat Pay: only the result callbacks the pay screens implement; nothing starts a WeChat payment.
 */
public class WXPay {

	public interface OnWxPayResultListener {
		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();

		void initWxOrderSuccess();

		void initWxOrderFailed();
	}
}

/*
 * Top-anchored notice for a coupon earned on check-in. setinfo shows the amount, name and minimum
 * spend of the first coupon in bean.coupons, and the button opens MyJuan and then closes the
 * dialog. The text views come from initDialog, so setinfo must follow it.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.MyJuan;
import cn.melvirio.chefutech.bean.Bean;

import com.hyphenate.chat.EMConversation;

public class QianDaoDialog2 extends BaseDialog implements View.OnClickListener {

	TextView tv_price, tv_name, tv_max_amount;

	private OnDeleteConversationListener onDeleteConversationListener;

	public QianDaoDialog2(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_qiandao2, null);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_max_amount = (TextView) view.findViewById(R.id.tv_max_amount);
		view.findViewById(R.id.tv_cread_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, MyJuan.class));
				dismissDialog();
			}
		});
		return initMatchDialog(view, context, Gravity.TOP, android.R.style.Animation_Toast);
	}

	/**
	 * Reads only coupons.get(0), so the list must hold at least one coupon or this throws.
	 */
	public void setinfo(Bean bean) {
		// The amount is wrapped in HTML for a small currency sign and a large bold figure; e.g.
		// amount 20 shows "￥" then "20优惠劵".
		tv_price.setText(Html.fromHtml("<font \"><small> ￥</small><b><big>" + bean.coupons.get(0).amount + "优惠劵</big></b></font>"));
		tv_name.setText(bean.coupons.get(0).name);
		// e.g. a max_amount of 100 shows "（满100使用）".
		tv_max_amount.setText("（满" + bean.coupons.get(0).max_amount + "使用）");
	}

	@Override
	public void onClick(View v) {
	}

	public void setOnDeleteConversationListener(OnDeleteConversationListener onDeleteConversationListener) {
		this.onDeleteConversationListener = onDeleteConversationListener;
	}

	public interface OnDeleteConversationListener {
		void deleteConversation(int type, EMConversation conversation);
	}

}

/*
 * Lists service beans in item_service rows with single-choice selection. Tapping a row's check
 * icon clears chek on every bean, sets it on the tapped position, rebinds, and posts the checked
 * beans to ChefuApp.handler as message 0. Tapping the row body opens FuwuNew with the bean as the
 * "bean" extra. getView stores positions and beans in view tags, so the shared listener classes
 * know which item was hit.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.FuwuNew;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class ShopnewAdapter extends BaseAdapter {
	public List<Bean> list;
	public Context context;
	int type = 0;
	/**
	 * The same list instance is reused as msg.obj. addprice clears and refills it, so a receiver
	 * holding the reference sees later selections.
	 */
	List<Bean> chosebean = new ArrayList<Bean>();

	public ShopnewAdapter(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setdata(List<Bean> list, int type) {
		this.list = list;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (type == 0 && list.size() > 5)
			return list.size();
		else
			return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Bean bean = list.get(position);
		// Tags are reset on every bind because a recycled view would otherwise hand its previous
		// row's position or bean to the click listeners.
		holder.iv_check.setTag(position);
		holder.chos_ll.setTag(position);
		holder.iv_yuyue.setTag(position);
		holder.ll_fuwunew.setTag(bean);
		// The check icon mirrors the bean's chek flag, which check.onClick keeps true for at most
		// one bean.
		if (bean.chek) {
			holder.iv_check.setImageResource(R.drawable.checked);
		} else {
			holder.iv_check.setImageResource(R.drawable.checke);
		}

		holder.ll_yuyue.setText(bean.name);

		// The price is rendered as HTML: a small red ￥ followed by the price in big bold type. For
		// example, price 99 shows "￥ 99".
		holder.tv_pric
				.setText(Html.fromHtml("<font  color=\"#ff5152\"><small>￥ </small><b><big>"
						+ bean.price + "</big></b></font>"));
		// New listener objects are made on each bind. They read the item from the clicked view's
		// tag rather than from captured state.
		holder.iv_check.setOnClickListener(new check());
		holder.ll_fuwunew.setOnClickListener(new checknewfuwu());
		// setFlags replaces the paint's whole flag set with just the strike-through flag, so the
		// old price line is drawn crossed out.
		holder.tv_prics.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_prics.setText("门市价：" + bean.merchant_old_price);
		// The reservation icon is visible only when order_status is exactly "1". INVISIBLE keeps
		// its layout space, so row widths stay the same.
		if (!TextUtils.isEmpty(bean.order_status)
				&& bean.order_status.equals("1")) {
			holder.iv_yuyue.setVisibility(View.VISIBLE);
		} else {
			holder.iv_yuyue.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_check;
		private ImageView iv_yuyue;
		private TextView ll_yuyue;
		private TextView tv_pric;
		private TextView tv_prics;
		private LinearLayout chos_ll;
		private LinearLayout ll_fuwunew;

		public ViewHolder(View conView) {

			iv_check = (ImageView) conView.findViewById(R.id.iv_check);
			iv_yuyue = (ImageView) conView.findViewById(R.id.iv_yuyue);
			ll_yuyue = (TextView) conView.findViewById(R.id.ll_yuyue);
			tv_prics = (TextView) conView.findViewById(R.id.tv_prics);
			tv_pric = (TextView) conView.findViewById(R.id.tv_pric);
			chos_ll = (LinearLayout) conView.findViewById(R.id.chos_ll);
			ll_fuwunew = (LinearLayout) conView.findViewById(R.id.ll_fuwunew);
		}
	}

	class check implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The tag is the Integer position set in getView, unboxed here.
			int postion = (Integer) arg0.getTag();
			// Clearing every flag before setting one keeps the selection single-choice.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).chek = false;
			}
			list.get(postion).chek = true;
			// setdata with the same list and type only triggers a redraw, so every visible row
			// picks up its new check icon before the selection is posted.
			setdata(list, type);
			addprice();
		}

	}

	/**
	 * Collects each bean with chek set into chosebean and posts it to ChefuApp.handler with what =
	 * 0. Message.obtain takes a message from the pool instead of allocating one.
	 */
	private void addprice() {
		chosebean.clear();
		for (int i = 0; i < list.size(); i++) {
			Bean bean = list.get(i);
			if (bean.chek) {
				chosebean.add(bean);
			}
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = chosebean;
		ChefuApp.handler.sendMessage(msg);
	}

	class checkyuyue implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			int postion = (Integer) arg0.getTag();

		}

	}

	class checknewfuwu implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The tag is the bean set in getView. Passing it to putExtra requires Bean to be
			// Serializable or Parcelable.
			Bean bean = (Bean) arg0.getTag();
			context.startActivity(new Intent(context, FuwuNew.class).putExtra(
					"bean", bean));
		}

	}
}

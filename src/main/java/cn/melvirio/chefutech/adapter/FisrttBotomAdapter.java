/*
 * Draws one shop per Bean: its picture, name, address, distance, rating, order count, a booking
 * icon, and the service tags in itembusi2. Rows are recycled through a ViewHolder, so getView
 * resets every row-specific view each time. Tapping the row's ll_shopnew runs the check listener,
 * which reads the Bean from that row's tag and opens ShopNew with it as the shop extra.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import java.util.List;

public class FisrttBotomAdapter extends BaseAdapter {
	public Context context;
	public List<Bean> list;

	public FisrttBotomAdapter(Context context, List<Bean> list) {
		this.context = context;
		this.list = list;
	}

	public void setdata(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = list.get(position);

		// A recycled row still holds the tag views of the shop it last showed, so they are removed
		// before this shop's tags are added.
		holder.xiangmu.removeAllViews();

		if (bean.itembusi != null) {
			for (int i = 0; i < bean.itembusi2.size(); i++) {
				Bean.itembusis item = bean.itembusi2.get(i);
				// One grid_item view per service entry, with the entry's name as its text.
				View view = View.inflate(context, R.layout.grid_item, null);
				TextView text_item = (TextView) view
						.findViewById(R.id.text_item);
				text_item.setText(item.name);
				holder.xiangmu.addView(view);
			}
		}
		// The Bean goes in the tag rather than a captured variable, so check opens whichever shop
		// the row shows at the moment it is tapped.
		holder.ll_shopnew.setTag(bean);
		holder.ll_shopnew.setOnClickListener(new check());

		// Writes 无 into the Bean itself, so the change stays in the list and is seen by anything
		// else that reads comment_num later.
		if (TextUtils.isEmpty(bean.comment_num) || bean.comment_num.equals("0"))
			bean.comment_num = "无";
		// is_subscribe 2 hides the booking icon with INVISIBLE, which keeps its space so the row
		// layout does not shift. Any other value shows the icon. The field must be non-null.
		if (bean.is_subscribe.equals("2")) {
			holder.ic_yuyue.setVisibility(View.INVISIBLE);
		} else {
			holder.ic_yuyue.setVisibility(View.VISIBLE);
		}
		// Html.fromHtml renders the count bold, enlarged and in the given colour after the plain
		// label.
		holder.star.setText(Html.fromHtml("好评：" + "<font  color=\"#ff5152\"><small> "
				+ "</small>" + "<b><big>" + bean.comment_num + "</big></b>"
				+ "</font>"));
		holder.danshu
				.setText(Html
						.fromHtml("<font  color=\"#398de3\"><small> "
								+ "</small>"
								+ "<b>"
								+ bean.serviceOrder_num
								+ "</b>"
								+ "</font>" + "单"));
		holder.tv_shopname.setText(bean.name);
		holder.tv_adress.setText("地址：" + bean.area);
		// Distances up to 1000 are shown as they are, in 米. Larger ones are divided by 1000.0 and
		// shown in 千米. For example, m = 2500 gives get2Point(2.5) followed by 千米, while m = 1000
		// gives get2Point(1000) followed by 米.
		if (bean.m <= 1000) {
			holder.juli.setText("<" + AtyUtils.get2Point(bean.m) + "米");
		} else {
			holder.juli.setText("<" + AtyUtils.get2Point(bean.m / 1000.0)
					+ "千米");
		}
		// The same fixed server address prefix as in Caradapternext, followed directly by
		// avatar_path.
		AtyUtils.loadImageByUrl(context, "http://www.shop-service.example:6005"
				+ bean.avatar_path, holder.shop_pic);

		return convertView;
	}

	class ViewHolder {
		private MyEaseImageView shop_pic;
		private TextView tv_adress;
		private TextView tv_shopname;
		private TextView juli;
		private ImageView ic_yuyue;// 是否预约
		private TextView danshu;// 多少个单
		private TextView star;// 好评数
		private LinearLayout ll_shopnew;
		private LinearLayout xiangmu;

		public ViewHolder(View conView) {
			// The picture's shape, corner radius and press feedback are set once here when the row
			// is inflated, and recycled rows carry them over.
			shop_pic = (MyEaseImageView) conView.findViewById(R.id.shop_pic);
			shop_pic.setShapeType(2);
			shop_pic.setRadius(6);
			shop_pic.setClickable(false);
			shop_pic.setPressColor(0xFFFFFF);
			shop_pic.setPressAlpha(0);

			xiangmu = (LinearLayout) conView.findViewById(R.id.xiangmu);

			ll_shopnew = (LinearLayout) conView.findViewById(R.id.ll_shopnew);

			star = (TextView) conView.findViewById(R.id.star);

			danshu = (TextView) conView.findViewById(R.id.danshu);

			ic_yuyue = (ImageView) conView.findViewById(R.id.ic_yuyue);

			juli = (TextView) conView.findViewById(R.id.juli);

			tv_shopname = (TextView) conView.findViewById(R.id.tv_shopname);
			tv_adress = (TextView) conView.findViewById(R.id.tv_adress);
		}
	}

	class check implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// getView set this tag to the Bean the row currently shows.
			Bean bean = (Bean) v.getTag();
			context.startActivity(new Intent(context, ShopNew.class).putExtra(
					"shop", bean));

		}

	}
}

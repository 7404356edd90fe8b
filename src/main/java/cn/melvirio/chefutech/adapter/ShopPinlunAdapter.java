/*
 * Binds a list of review beans to item_pinglun rows. Each row shows the reviewer's avatar and
 * nickname when user info is present, the formatted time, the score, the review text, a picture
 * grid and the first merchant reply. Rows are recycled through a ViewHolder kept in the view tag,
 * so each bind rewrites the row's fields. setdata swaps the list and refreshes the view.
 */
package cn.melvirio.chefutech.adapter;

import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.NoScrollGridView;

import java.util.List;

public class ShopPinlunAdapter extends BaseAdapter {
	public List<Bean> list;
	public Context context;

	public ShopPinlunAdapter(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;

	}

	/**
	 * Replaces the backing list reference, then notifies so the list view re-queries getCount and
	 * rebinds the visible rows.
	 */
	public void setdata(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// The list given to the constructor or to setdata must be non-null, or this call throws.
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
		ViewHolder holder = null;
		// The first bind inflates the row and caches its child views in a holder on the tag. Later
		// binds reuse that holder, so the lookups run once per row view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pinglun, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = list.get(position);
		// When userinfo is null, the avatar and nickname are left untouched, so a recycled row
		// keeps whatever it showed before.
		if (bean.userinfo != null) {
			AtyUtils.loadImageByUrl(context, "http://www.shop-host.example:6005"
					+ bean.userinfo.avatar_path, holder.touxiang);
			holder.tv_nike_name.setText(bean.userinfo.nick_name);
		}
		holder.tv_time.setText(AtyUtils.truntime(bean.add_dtime));
		// The score is shown raw with a 分 suffix, so a score of 4 displays "4分". The same score is
		// passed to AtyUtils.handlestore along with the size layout.
		holder.tv_star.setText(bean.score + "分");
		holder.tv_cunt.setText(bean.content);
		AtyUtils.handlestore(holder.size, bean.score);
		// The adapter is set to null when there are no albums, so a recycled row does not keep an
		// earlier review's pictures.
		if (bean.albums != null && bean.albums.size() > 0) {
			holder.gv_picture.setAdapter(new MyadapterPic(context, bean.albums));
		} else {
			holder.gv_picture.setAdapter(null);
		}
		// Only the first merchant reply is shown. The text is blanked otherwise, so a recycled row
		// does not keep an old reply.
		if (bean.merchant_reply != null && bean.merchant_reply.size() > 0)
			holder.tv_cunts.setText("回复内容：" + bean.merchant_reply.get(0).content);
		else
			holder.tv_cunts.setText("");
		return convertView;
	}

	class ViewHolder {
		TextView tv_nike_name;
		TextView tv_time;
		TextView tv_star;
		TextView tv_cunt;
		TextView tv_cunts;
		LinearLayout size;
		NoScrollGridView gv_picture;
		CircularImage touxiang;

		public ViewHolder(View conView) {
			touxiang = (CircularImage) conView.findViewById(R.id.touxiang);
			tv_nike_name = (TextView) conView.findViewById(R.id.tv_nike_name);
			tv_time = (TextView) conView.findViewById(R.id.tv_time);
			tv_star = (TextView) conView.findViewById(R.id.tv_star);
			tv_cunts = (TextView) conView.findViewById(R.id.tv_cunts);
			tv_cunt = (TextView) conView.findViewById(R.id.tv_cunt);
			size = (LinearLayout) conView.findViewById(R.id.size);
			gv_picture = (NoScrollGridView) conView.findViewById(R.id.gv_picture);
		}
	}

	class check implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			context.startActivity(new Intent(context, ShopNew.class));
		}

	}
}

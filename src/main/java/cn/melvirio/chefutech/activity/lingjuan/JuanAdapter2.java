/*
 * Shows a list of coupons whose rows offer a claim button. getView binds each row from a Bean and
 * tags the button with that Bean. The shared click listener either reports an already-claimed
 * coupon or calls getjuan to post the claim. On success, coupons_count is set to a non-zero value
 * and notifyDataSetChanged redraws the row with the claimed label. When settype is given 1, the
 * claim button is hidden. Row titles come from coupons_name.
 */
package cn.melvirio.chefutech.activity.lingjuan;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class JuanAdapter2 extends BaseAdapter {
	/**
	 * Only the value 1 has an effect: getView then hides the claim button.
	 */
	int type = 0;
	public Context context;
	public List<Bean> list;

	public JuanAdapter2(Context context, List<Bean> list) {
		this.context = context;
		this.list = list;
	}

	public void setdata(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void settype(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// Throws if list is null; setdata and the constructor store the given reference unchecked.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Fixed null and 0 here mean positions can't be mapped back to items through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the five text views of a row layout, stored in the row's tag on first inflation.
	 */
	class ViewHolder {

		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_lingqu;
		private TextView t_MinPrice;
		private TextView tv_title;

		public ViewHolder(View conView) {
			tv_time = (TextView) conView.findViewById(R.id.tv_time);
			tv_money = (TextView) conView.findViewById(R.id.tv_money);
			tv_lingqu = (TextView) conView.findViewById(R.id.tv_lingqu);
			t_MinPrice = (TextView) conView.findViewById(R.id.t_MinPrice);
			tv_title = (TextView) conView.findViewById(R.id.tv_title);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_juan, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Bean bean = list.get(position);
		// The visibility is switched one way only; no branch restores VISIBLE.
		if (type == 1) {
			holder.tv_lingqu.setVisibility(View.INVISIBLE);
		}

		// The listener gets the row's Bean from this tag, since it is not given the row position.
		holder.tv_lingqu.setTag(bean);
		holder.tv_money.setText(Html
				.fromHtml("<font  color=\"#ff5152\"><small> ￥</small><b><big>"
						+ bean.amount + "</big></b></font>"));
		holder.tv_time.setText(Html
				.fromHtml("有效期：<font  color=\"#398de3\"><small> </small><b>"
						+ AtyUtils.truntime(bean.begin_dtime)
						+ "-"
						+ AtyUtils.truntime(bean.end_dtime) + "</b></font>"));
		holder.t_MinPrice.setText("满" + bean.min_amount + "元可用");
		// The title is taken from coupons_name rather than name.
		holder.tv_title.setText(bean.coupons_name);
		
		// Labels follow the count: "0" gives 领取, and any other non-empty value, such as "2", gives
		// 已领取. A null or empty count keeps whatever text the view already had.
		if(!TextUtils.isEmpty(bean.coupons_count)){
			if (!bean.coupons_count.equals("0")) {
				holder.tv_lingqu.setText("已领取");
			} else {
				holder.tv_lingqu.setText("领取");
			}
		}
		
		// The listener is stateless, so a new instance per bind behaves the same as a shared one.
		holder.tv_lingqu.setOnClickListener(new check());
		return convertView;
	}

	class check implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bean bean = (Bean) v.getTag();
			// Read as getView reads it: only a non-empty count other than "0" is claimed.
			if (!TextUtils.isEmpty(bean.coupons_count) && !bean.coupons_count.equals("0")) {
				AtyUtils.showShort(context, "您已领取该优惠券", true);
			} else {
				getjuan(bean);
			}
		}

	}

	/**
	 * Posts the user id and the coupon id. The Bean is final so the response callback can update
	 * it in place.
	 */
	private void getjuan(final Bean bean) {

		Map<String, String> maps = API.getmap(ChefuApp.mID);
		maps.put("UID", ChefuApp.mID);
		maps.put("coupons_id", bean.id);

		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.UserGetCoupons, maps, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						// If filterJson rejects the reply, nothing is shown and the row keeps its
						// current label.
						if (API.filterJson(response)) {
							// Setting "2" flips both the label and the click check to the claimed
							// state on the next draw.
							bean.coupons_count = "2";
							notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast; the Bean is left unclaimed, so the
						// user can tap again.
						AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}
}

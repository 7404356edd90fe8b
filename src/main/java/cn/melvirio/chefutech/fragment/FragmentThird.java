/*
 * Lists chat rooms fetched from the server and opens a chat with the tapped one. initData starts
 * the request and attaches the click listener. The response replaces ShopBeans with the parsed
 * list and sets a fresh adapter, which reads that field directly. A tapped row's easemob_id is
 * passed to ChatActivity together with the value 3.
 */
package cn.melvirio.chefutech.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.chat.ChatActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentThird extends BaseFragment {
	ListView ll_listviews;
	List<Bean> ShopBeans;

	public FragmentThird() {
		super();
		// Starting with an empty list keeps the adapter and the click handler from reading null
		// before the first response arrives.
		ShopBeans = new ArrayList<Bean>();
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.layout_talk, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		ll_listviews = (ListView) view.findViewById(R.id.ll_listviews);

	}

	@Override
	public void initData() {
		getShop();
		ll_listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the field at click time, so it uses whatever list the latest response
				// stored.
				ChatActivity.startChatActivity(context, ShopBeans.get(position).easemob_id, 3);
			}
		});
	}

	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap("0");
		ZmNetUtils.request(new ZmStringRequest(API.GetEasemobChatrooms, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", response);
				if (API.filterJson(response)) {
					// Replaces the list object instead of filling it, then builds a new adapter;
					// any earlier adapter is dropped rather than notified.
					ShopBeans = API.parseJson(response, Bean.class);
					ll_listviews.setAdapter(new PinglunAdapter());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

	public class PinglunAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the outer field on every call, so the count follows the list swapped in by
			// getShop.
			return ShopBeans.size();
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
			// Holder reuse: a new row is inflated and tagged only when the list offers no recycled
			// view; otherwise the stored holder is taken from the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_takle, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean = ShopBeans.get(position);
			// Each row, as it is drawn, registers its contact with the app's user provider,
			// passing easemob_id for both id arguments and easemob_name as the name.
			ChefuApp.userProvider.setUser(bean.easemob_id, bean.easemob_id,
					"2130837820", bean.easemob_name);
			holder.tv_name.setText(bean.easemob_name);
			// The image address is the fixed server host followed by the relative path in
			// easemob_head_path.
			AtyUtils.loadImageByUrl(context,
					"http://www.shop-host.example:6005" + bean.easemob_head_path,
					holder.iv_pic);
			return convertView;
		}

		class ViewHolder {
			MyEaseImageView iv_pic;// 头像
			TextView tv_name;// 名字

			public ViewHolder(View convertView) {
				super();
				iv_pic = (MyEaseImageView) convertView.findViewById(R.id.iv_pic);
				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			}
		}
	}
}

/*
 * Shows the user's points records in a pull-to-refresh list that pages through the server 40 items
 * at a time. getRecords sends a request built from PageIndex, and its callback appends the
 * returned page to records, which the inner adapter reads for both its count and its rows. Pulling
 * down resets PageIndex to 1 and empties records before reloading. Pulling up raises PageIndex
 * first, and a failed or empty later page lowers it back, so the next pull asks for the same page
 * again. initViews must run before initData, which uses the list view that initViews finds.
 */
package cn.melvirio.chefutech.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分记录
 */
public class MyrecoundList extends ChefuBaesActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	WRefreshListView ll_list;
	List<Bean> ShopBeans = new ArrayList<Bean>();
	Myadapter Myadapter;

	@Override
	public void initContent() {
		setContent(R.layout.layout_myrecoudlist);
	}

	TextView tv_nolist;

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "积分记录", "", false, null);
		ll_list = (WRefreshListView) findViewById(R.id.ll_list);
		tv_nolist = (TextView) findViewById(R.id.tv_nolist);
	}

	@Override
	public void initData() {
		// The adapter is created and attached before the first request so that the response
		// callback can call notifyDataSetChanged on it.
		Myadapter = new Myadapter();
		ll_list.setAdapter(Myadapter);
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh below.
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		getRecords();
		ll_list.setOnRefreshListener(this);
	}

	/**
	 * Holds every page loaded since the last pull-down, and is emptied only in
	 * onPullDownToRefresh.
	 */
	private List<Bean> records = new ArrayList<Bean>();
	
	/**
	 * A 1-based page number sent to the server. For example, after two pull-ups it is 3, and if
	 * that page fails it drops back to 2.
	 */
	int PageIndex = 1;

	/**
	 * Loads one page of points records (Type 3) for the current user into records; PageIndex
	 * decides which page.
	 */
	private void getRecords() {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("Type", "3");
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", "40");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetIntergralListBy, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				// Ends the refresh animation on every response, whether or not the response
				// carries records.
				ll_list.onRefreshComplete();
				dismissDialog();
				if (API.filterJson(response)) {
					List<Bean> page = API.parseJson(response, Bean.class);
					records.addAll(page);
					Myadapter.notifyDataSetChanged();
				} else if (PageIndex > 1) {
					PageIndex--;
				} else {
					tv_nolist.setVisibility(View.VISIBLE);
					ll_list.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				ll_list.onRefreshComplete();
				// A network error undoes a pull-up's increment but leaves page 1 and the rows
				// already shown as they are.
				if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}));
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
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
				convertView = View.inflate(mActivity, R.layout.item_recoudlist,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes records, the same list whose size getCount returns.
			Bean bean = records.get(position);
			holder.tv_count.setText("获得"+bean.ac_in_amount+"积分");
			holder.tv_remark.setText(bean.ac_remark);
			holder.tv_time.setText(AtyUtils.truntimehourss(bean.add_dtime));
			return convertView;
		}

		class ViewHolder {
			public TextView tv_remark, tv_count, tv_time;

			public ViewHolder(View conView) {
				tv_remark = (TextView) conView.findViewById(R.id.tv_remark);
				tv_count = (TextView) conView.findViewById(R.id.tv_count);
				tv_time = (TextView) conView.findViewById(R.id.tv_time);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		// Clearing and notifying before the request keeps stale rows off the screen. It also keeps
		// the fresh first page from being appended after the old rows.
		records.clear();
		Myadapter.notifyDataSetChanged();
		getRecords();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so that getRecords asks for the next page. Its callbacks lower
		// it again if that page fails.
		PageIndex++;
		getRecords();
	}
}

/*
 * Shows a paged list of coupons for the merchant held in Lingjuan.merchant_id, loading 20 items
 * per request into a pull-to-refresh list. Pulling down resets to page 1 and clears the shared
 * list before it fetches again. Pulling up advances PageIndex and appends the new items. Every
 * reply, success or error, closes the loading dialog and schedules the end of the refresh
 * indicator. A rejected or failed page rolls PageIndex back so the same page is asked for again.
 */
package cn.melvirio.chefutech.activity.lingjuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopFragment extends ChefuFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	WRefreshListView ll_list;
	JuanAdapter juanadapter;
	public List<Bean>list = new ArrayList<>();
	/**
	 * 1-based page number sent as PageIndex; only getinfo's callbacks decrease it, and never below
	 * 1.
	 */
	int PageIndex = 1;
	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.layout_quan, null);
	}

	@Override
	public void initViews(View view) {
		ll_list = (WRefreshListView) view.findViewById(R.id.ll_list);
		juanadapter = new JuanAdapter(context, list);
		ll_list.setAdapter(juanadapter);
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		getinfo();
	}

	private void getinfo() {
		ShowDialog("");
		Map<String, String>map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("type_id", "2");
		map.put("merchant_id", Lingjuan.merchant_id);
		map.put("PageIndex", PageIndex+"");
		map.put("PageSize", "20");
		Loger.i("TAG", map.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetCouponsListBy, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				stopRefresh();
				if (API.filterJson(response)) {
					List<Bean>lists = API.parseJson(response, Bean.class);
					list.addAll(lists);
					juanadapter.setdata(list);
				}else if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				stopRefresh();
				if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex=1;
		list.clear();
		juanadapter.notifyDataSetChanged();
		getinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex++;
		getinfo();
	}
	
	/**
	 * Ends the refresh indicator one second after a reply, posted through the list view so it runs
	 * on that view's message queue.
	 */
	private void stopRefresh() {
		ll_list.postDelayed(new Runnable() {

			@Override
			public void run() {
				ll_list.onRefreshComplete();
			}
		}, 1000);
	}

}

/*
 * Loads pages of coupons into a pull-to-refresh list that JuanAdapter draws. The request uses
 * type_id 1 and Lingjuan.merchant_id as filters. Pulling down resets to page 1 and clears the list
 * before fetching, and pulling up asks for the next page and appends it. PageIndex is raised
 * before the request and lowered again if the request fails or the reply is rejected, so the next
 * pull-up retries the same page.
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

public class QuanFragment extends ChefuFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	WRefreshListView ll_list;
	JuanAdapter juanadapter;
	/**
	 * The adapter holds this same list object. It is cleared on pull-down and appended to on each
	 * successful page.
	 */
	public List<Bean> list=new ArrayList<Bean>();
	int PageIndex=1;
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_quan, null);
	}

	@Override
	public void initViews(View view) {
		ll_list=(WRefreshListView) view.findViewById(R.id.ll_list);
		juanadapter=new JuanAdapter(context, list);
		ll_list.setAdapter(juanadapter);
		// BOTH enables pull-down (reload) and pull-up (next page), which call the two refresh
		// callbacks below.
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
	}
	@Override
	public void initData() {
		getinfo();
	}
	private void getinfo() {
		// Example: a pull-up from page 2 sends PageIndex "3" with PageSize "20".
		ShowDialog("");
		Map<String, String> maps = API.getmap(ChefuApp.mID);
		maps.put("UID", ChefuApp.mID);
		maps.put("type_id", "1");
		maps.put("merchant_id",Lingjuan.merchant_id);
		maps.put("PageIndex", PageIndex+"");
		maps.put("PageSize", "20");
		Loger.i("TAG", maps.toString());
		ZmStringRequest zmStringRequest=new ZmStringRequest(API.GetCouponsListBy, maps, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				// The refresh indicator is stopped on every reply, with a delay, whether or not
				// the page loaded.
				stopRefresh();
				if(API.filterJson(response)){
					List<Bean> lists = API.parseJson(response, Bean.class);
					// New rows are appended, so each page adds to the pages already loaded.
					list.addAll(lists);
					juanadapter.setdata(list);
				}else if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Loger.i("TAG", "错误"+error.toString());
				dismissDialog();
				stopRefresh();
				if (PageIndex > 1) {
					PageIndex--;
				}
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex=1;
		// Clearing before the request empties the list on screen until the first page arrives.
		list.clear();
		juanadapter.notifyDataSetChanged();
		this.getinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex++;
		this.getinfo();
	}

	private void stopRefresh() {
		// The pull-to-refresh completes one second after the reply instead of immediately.
		ll_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_list.onRefreshComplete();
			}
		}, 1000);
	}
}

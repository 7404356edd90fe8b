/*
 * Shows one status tab of the user's service orders as a paged pull-to-refresh list and handles
 * the buttons on each order row. The status to filter by comes from the "title" argument. Every
 * way of reloading resets PageIndex to 1, clears orderlist and requests page 1 again: pull-down, a
 * Handler message, return from a refund screen, a finished dialog or a confirmed order. The
 * visible tab puts its Handler in ChefuApp.handler so other screens can trigger that reload. Row
 * buttons carry their position in a tag and act on the order's numeric status.
 */
package cn.melvirio.chefutech.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.OrderNewsActvity;
import cn.melvirio.chefutech.activity.PingLun;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuan;
import cn.melvirio.chefutech.adapter.OrderlistAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ShowPayservice;
import cn.melvirio.chefutech.dialog.ShowQuxiaoOrderDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFragment extends ChefuFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String BUNDLE_TITLE = "title";
	/**
	 * Status filter sent to the server; it stays 0 when the fragment has no arguments.
	 */
	private Integer mTitle = 0;
	PullToRefreshListView ll_fast_new;
	OrderlistAdapter OrderlistAdapter;
	/**
	 * Any message, whatever its what value, triggers a full reload from page 1; the message itself
	 * is only logged.
	 */
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Loger.i("TAG", "收到的通知" + msg.what);
			PageIndex = 1;
			orderlist.clear();
			OrderlistAdapter.notifyDataSetChanged();
			getorderlist();
		};
	};

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			mTitle = arguments.getInt(BUNDLE_TITLE);
			// An argument of 1 is sent as 0, so the values 1 and 0 request the same status filter.
			if (mTitle == 1) {
				mTitle = 0;
			}
		}
		View view = inflater.inflate(R.layout.layout_list_order, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		ll_fast_new = (PullToRefreshListView) view.findViewById(R.id.ll_fast_new);
		ll_fast_new.setMode(PullToRefreshBase.Mode.BOTH);
		ll_fast_new.setOnRefreshListener(this);
	}

	// The tab the user sees takes the shared handler, so that the screens it opens reload it.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Only the visible tab assigns itself; a tab leaving view keeps the field pointing at
			// it until another tab becomes visible.
			ChefuApp.handler = Handler;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the current hint on resume, so after returning from another screen this tab
		// claims ChefuApp.handler again if it is visible.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public void initData() {
		// Builds the adapter over orderlist and registers this fragment for clicks on the row
		// buttons.
		OrderlistAdapter = new OrderlistAdapter(context, orderlist);
		ll_fast_new.setAdapter(OrderlistAdapter);
		OrderlistAdapter.setOnClickListener(this);
		ll_fast_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Clears before the first request so that running initData again does not append
		// duplicates onto an old list.
		orderlist.clear();
		OrderlistAdapter.notifyDataSetChanged();
		getorderlist();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the refund screens are started with code 65, so returning from either reloads the
		// list whatever the resultCode.
		if (requestCode == 65) {
			PageIndex = 1;
			orderlist.clear();
			OrderlistAdapter.notifyDataSetChanged();
			getorderlist();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bu_cansal: {// 取消订单
			// The row index is read from the button's tag and must be an Integer; bean.status must
			// parse as an int, or parseInt throws.
			int postion = (Integer) view.getTag();
			final Bean bean = orderlist.get(postion);
			// Cancel button: status 2 opens the cancel dialog and reloads when it calls back,
			// statuses 4 and 5 open the refund screen for result 65, and any other status does
			// nothing.
			switch (Integer.parseInt(bean.status)) {
			case 2:// 待服务
				final ShowQuxiaoOrderDialog showQuxiaoOrderDialog = new ShowQuxiaoOrderDialog(context, "");
				showQuxiaoOrderDialog.setdata(bean);
				showQuxiaoOrderDialog.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

					@Override
					public void onGoodsScreeningPrice() {
						PageIndex = 1;
						orderlist.clear();
						OrderlistAdapter.notifyDataSetChanged();
						getorderlist();
					}
				});
				showQuxiaoOrderDialog.showDialog();
				break;
			case 4:// 服务完成
			case 5:
				startActivityForResult(new Intent(context, TuiKuan.class).putExtra("bean", bean), 65);
				break;
			default:
				break;
			}
		}
			break;
		case R.id.bu_pay: {
			int postions = (Integer) view.getTag();
			final Bean beans = orderlist.get(postions);
			// Pay button: 2 opens the payment dialog, 3 the refund screen, 4 confirms completion
			// on the server, 5 opens the review screen and 6 the order detail screen.
			switch (Integer.parseInt(beans.status)) {
			case 2:// 待服务
				final ShowPayservice showPayservice = new ShowPayservice(context);
				// The amount charged comes from the first service of the order, so services must
				// not be empty here.
				showPayservice.setinfo(beans.services.get(0).amount, beans.order_no, beans.id);
				showPayservice.setOnGoodsPayListener(new ShowPayservice.OnGoodsPayListener() {

					@Override
					public void onGoodsScreeningPrice(String minPrice, String maxPrice) {
						PageIndex = 1;
						orderlist.clear();
						OrderlistAdapter.notifyDataSetChanged();
						getorderlist();
					}
				});
				showPayservice.showDialog();
				break;
			case 3:// 申请退款
				startActivityForResult(new Intent(context, TuiKuan.class).putExtra("bean", beans), 65);
				break;
			case 4:// 服务完成
				okorder(postions);
				break;
			case 5:// 待评价
				// Started without a request code, so returning from the review screen does not
				// reload the list by itself.
				startActivity(new Intent(context, PingLun.class).putExtra("bean", beans));
				break;
			case 6:
				context.startActivity(new Intent(context, OrderNewsActvity.class).putExtra("orderBean", beans));
			default:
				break;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the completion confirmation for the order at the given row and reloads from page 1
	 * only if API.filterJson accepts the response; on error the list stays as it was.
	 */
	private void okorder(int postions) {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderlist.get(postions).id);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserComfirmFinishServiceOrder, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				if (API.filterJson(response)) {
					PageIndex = 1;
					orderlist.clear();
					OrderlistAdapter.notifyDataSetChanged();
					getorderlist();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	}

	private void getorderlist() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", "15");
		// type_id 2 and the status from mTitle select which orders this tab lists, 15 to a page.
		params.put("type_id", "2");
		params.put("status", mTitle + "");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserGetServiceOrderListBy, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				stopRefresh();
				if (API.filterJson(response)) {
					List<Bean> orderlists = API.parseJson(response, Bean.class);
					// Appends the page; every reload path clears orderlist first, so pages stay in
					// order.
					orderlist.addAll(orderlists);
				} else if (PageIndex > 1) {
					// Example: a pull-up from page 1 requests page 2; if the server refuses it,
					// PageIndex returns to 1 and the next pull-up asks for page 2 again.
					PageIndex--;
				}
				// Runs for accepted and refused responses alike, so the adapter receives the
				// current list even when nothing was added.
				OrderlistAdapter.setdata(orderlist);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopRefresh();
				dismissDialog();
				if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		orderlist.clear();
		OrderlistAdapter.notifyDataSetChanged();
		getorderlist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// PageIndex is raised before the request and lowered again if the request fails or is
		// refused, so the next pull asks for the same page.
		PageIndex++;
		getorderlist();
	}

	private void stopRefresh() {
		// Delays onRefreshComplete by 1000 ms, ending the pull indicator a second after each
		// response.
		ll_fast_new.postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_fast_new.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Declared last but initialized when the object is built, so both are ready before any method
	 * or callback uses them.
	 */
	int PageIndex = 1;
	List<Bean> orderlist = new ArrayList<Bean>();
}

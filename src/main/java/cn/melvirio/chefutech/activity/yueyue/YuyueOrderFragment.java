/*
 * Shows one paged list of the user's appointment orders, filtered by the status number passed in
 * its arguments, and handles the two row buttons. getorderlist fetches a page of 15 rows and
 * appends it to orderlist, which the adapter draws. Every full reload first sets PageIndex to 1
 * and clears orderlist before fetching. Pull-down, the shared Handler, the cancel dialog callbacks
 * and okorder's success path all repeat that reset-then-fetch sequence. While its tab is visible,
 * the fragment publishes its Handler on ChefuApp.handler, so messages from outside can trigger the
 * reload.
 */
package cn.melvirio.chefutech.activity.yueyue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.CreadOrder2;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuan;
import cn.melvirio.chefutech.adapter.OrderlistAdapter2;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.ShowQuxiaoOrderDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YuyueOrderFragment extends ChefuFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * 订单状态，来自参数中的 title
	 */
	private Integer mTitle = 0;
	/**
	 * Argument key read in onCreateThisFragment; YuyueOrderListActvity stores each tab's index
	 * under a key with the same text.
	 */
	public static final String BUNDLE_TITLE = "title";
	/**
	 * Created in initData, and every reload path calls notifyDataSetChanged on it, so none of them
	 * may run before initData has.
	 */
	OrderlistAdapter2 OrderlistAdapter;
	/**
	 * Set to Mode.BOTH in initViews: pull-down reloads from page 1 and pull-up fetches the next
	 * page.
	 */
	PullToRefreshListView ll_fast_new;

	/**
	 * Published as ChefuApp.handler while its tab is shown. Any message throws away the loaded
	 * pages and reloads from page 1.
	 */
	Handler Handler = new Handler() {

		public void handleMessage(Message msg) {
			Loger.i("TAG", "收到的通知" + msg.what);
			// The reset must come before the fetch because getorderlist appends; without the
			// clear, the old pages' rows would stay above the new page 1.
			PageIndex = 1;
            orderlist.clear();
			OrderlistAdapter.notifyDataSetChanged();
			getorderlist();
		};
	};
	/**
	 * 1-based page number sent to the server. Pull-up raises it, and getorderlist lowers it again
	 * when that page's request fails, never below 1.
	 */
	int PageIndex = 1;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		orderlist.clear();
		OrderlistAdapter.notifyDataSetChanged();
		getorderlist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pages 1 and 2 loaded, pull-up asks for page 3. If that request fails,
		// getorderlist puts PageIndex back to 2, so the next pull-up asks for page 3 again.
		PageIndex++;
		getorderlist();
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, mTitle stays 0 and requests go out with status 0.
			mTitle = bundle.getInt(BUNDLE_TITLE);
		}
		return inflater.inflate(R.layout.layout_list_order, null);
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
			ChefuApp.handler = Handler;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reruns the visibility check on resume, so a tab that is visible at that moment puts its
		// Handler back on ChefuApp.handler.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public void initData() {
		OrderlistAdapter = new OrderlistAdapter2(context, orderlist);
		ll_fast_new.setAdapter(OrderlistAdapter);

		// onClick reads the row index from the clicked button's tag, so the adapter must set that
		// tag to the row's position in orderlist.
		OrderlistAdapter.setOnClickListener(this);
		orderlist.clear();
		getorderlist();
	}

	public void onClick(View v) {
		// Both buttons take the first status branch that matches, and a row that matches none does
		// nothing. The status fields are compared with equals on the field itself, so they must be
		// non-null.
		switch (v.getId()) {
		case R.id.bu_pay:
			int postions = (Integer) v.getTag();
			Bean beans = orderlist.get(postions);

			if (beans.cancel_status.equals("1") && beans.pay_status.equals("1")) {
				startActivity(new Intent(context, CreadOrder2.class)
						.putExtra("beans", beans));
			} else if (beans.appointment_status.equals("2")
					&& beans.merchant_deal_status.equals("1")) {
				// appointment_status 2 with merchant_deal_status 1 shows the cancel dialog. Its
				// callback reloads from page 1 so the changed order shows its new state.
				ShowQuxiaoOrderDialog showQuxiaoOrderDialog = new ShowQuxiaoOrderDialog(
						context, "");
				showQuxiaoOrderDialog.setdata(beans);
				showQuxiaoOrderDialog
						.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

							@Override
							public void onGoodsScreeningPrice() {
								PageIndex = 1;
								orderlist.clear();
								OrderlistAdapter.notifyDataSetChanged();
								getorderlist();
							}
						});
				showQuxiaoOrderDialog.showDialog();
			}

			else if (beans.appointment_status.equals("2")
					&& beans.merchant_deal_status.equals("2")) {
				startActivity(new Intent(context, CreadOrder2.class)
						.putExtra("beans", beans));
			}

			else if (beans.appointment_status.equals("2")
					&& beans.merchant_deal_status.equals("1")) {
				startActivity(new Intent(context, CreadOrder2.class)
						.putExtra("beans", beans));
			}

			break;

		case R.id.bu_cansal:
			int postion = (Integer) v.getTag();
			Bean bean = orderlist.get(postion);

			if (bean.cancel_status.equals("1") && bean.pay_status.equals("1")) {
				startActivity(new Intent(context, CreadOrder2.class)
						.putExtra("beans", bean));
			} else if (bean.appointment_status.equals("2")
					&& bean.merchant_deal_status.equals("1")) {
				ShowQuxiaoOrderDialog showQuxiaoOrderDialog = new ShowQuxiaoOrderDialog(
						context, "");

				showQuxiaoOrderDialog.setdata(bean);
				showQuxiaoOrderDialog
						.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

							@Override
							public void onGoodsScreeningPrice() {
								PageIndex = 1;
								orderlist.clear();
								OrderlistAdapter.notifyDataSetChanged();
								getorderlist();

							}
						});
				showQuxiaoOrderDialog.showDialog();
			}

			else if (bean.appointment_status.equals("2")
					&& bean.merchant_deal_status.equals("2")) {

				// On the pay button this same status pair opens CreadOrder2; here it opens TuiKuan
				// for a result, under request code 65.
				startActivityForResult(new Intent(context, TuiKuan.class)
						.putExtra("bean", bean), 65);
			}

			else if (bean.pay_status.equals("2")) {
				ShowQuxiaoOrderDialog showQuxiaoOrderDialog = new ShowQuxiaoOrderDialog(
						context, "");
				showQuxiaoOrderDialog.setdata(bean);
				showQuxiaoOrderDialog
						.setOnGoodsScreeningPriceListener(new ShowQuxiaoOrderDialog.OnGoodsScreeningPriceListener() {

							@Override
							public void onGoodsScreeningPrice() {
								PageIndex = 1;
								orderlist.clear();
								OrderlistAdapter.notifyDataSetChanged();
								getorderlist();
							}
						});
				showQuxiaoOrderDialog.showDialog();
			}

			break;
		}
	}

	/**
	 * Posts UserCancelServiceOrder for the order at index postions while a progress dialog is
	 * shown. The dialog is dismissed on either outcome. Only a response that API.filterJson
	 * accepts reloads from page 1; a network error leaves the list as it is.
	 */
	private void okorder(int postions) {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", orderlist.get(postions).id);

		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(
				API.UserCancelServiceOrder, params,
				new Response.Listener<String>() {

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

	List<Bean> orderlist = new ArrayList<Bean>();

	/**
	 * Requests page PageIndex of 15 rows with type_id 1 and status mTitle; for example, tab 2 asks
	 * for status 2. A successful page is appended to orderlist, never replacing it, so callers
	 * that want a fresh list must clear it and reset PageIndex first.
	 */
	private void getorderlist() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + 15);
		params.put("type_id", "1");
		params.put("status", "" + mTitle);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(
				API.UserGetServiceOrderListBy, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						// The pull animation ends on both outcomes. A rejected or failed response
						// steps PageIndex back so the same page is retried next time.
						stopRefresh();
						if (API.filterJson(response)) {
							List<Bean> orderlists = API.parseJson(response,
									Bean.class);
							orderlist.addAll(orderlists);

							OrderlistAdapter.setdata(orderlist);
						}else if (PageIndex > 1) {
							PageIndex--;
						}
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

	/**
	 * Delays onRefreshComplete by 1000 ms, so the pull header stays up for that long after the
	 * response, even if it arrived at once.
	 */
	private void stopRefresh() {
		ll_fast_new.postDelayed(new Runnable() {

			@Override
			public void run() {

				ll_fast_new.onRefreshComplete();
			}
		}, 1000);

	}

}

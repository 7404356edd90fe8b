/*
 * Loads the user's coupons in one request, sending an empty type_id, PageIndex 1 and a PageSize of
 * 2000, and shows them through JuanAdapter2 in type 1. The adapter is built in initViews around
 * the same list and is handed that list again after each successful load. No refresh listener is
 * set and PageIndex never changes, so loading happens once per initData.
 */
package cn.melvirio.chefutech.activity;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.lingjuan.JuanAdapter2;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyJuan extends ChefuBaesActivity {

	WRefreshListView ll_list;
	public List<Bean> list = new ArrayList<Bean>();
	JuanAdapter2 juanadapter;
	int PageIndex = 1;

	@Override
	public void initContent() {
		setContent(R.layout.layout_myrecoudlist);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的优惠劵", "",
				false, null);
		ll_list = (WRefreshListView) findViewById(R.id.ll_list);
		juanadapter = new JuanAdapter2(mActivity, list);
		ll_list.setAdapter(juanadapter);

	}

	@Override
	public void initData() {
		getinfo();
	}

	private void getinfo() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("type_id", "");
		map.put("PageIndex", PageIndex + "");
		// With 2000 per page and no paging gestures, the whole coupon list is expected in this
		// single page.
		map.put("PageSize", "2000");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetCouponListBy, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						if (API.filterJson(response)) {
							List<Bean> coupons = API.parseJson(response, Bean.class);
							list.addAll(coupons);
							// The adapter type is set before the data is handed over, so the rows
							// are drawn in mode 1.
							juanadapter.settype(1);
							juanadapter.setdata(list);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
					}
				}));
	}

}

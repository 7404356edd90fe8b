/*
 * Coupon picker for an order. It reads the order total ("allpric") and the shop id ("id") from the
 * Intent and loads every coupon as MyJuan does. It then keeps only the coupons that apply to this
 * order. Tapping one returns it as the "Bean" extra with result code 114 and closes the screen.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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

public class MyJuan2 extends ChefuBaesActivity {

	WRefreshListView ll_list;
	public List<Bean> list = new ArrayList<Bean>();
	JuanAdapter2 juanadapter;
	int PageIndex = 1;
	String shop_id;
	String allpric;

	@Override
	public void initContent() {
		setContent(R.layout.layout_myrecoudlist);
	}

	@Override
	public void initViews() {
		// If either extra is missing, the filter below keeps nothing for a missing total and no
		// shop-specific coupon for a missing shop id.
		allpric = getIntent().getStringExtra("allpric");
		shop_id = getIntent().getStringExtra("id");
		Loger.i("TAG", shop_id);
		Loger.i("TAG", allpric);
		AtyUtils.initTitleBar(mActivity, true, "我的优惠劵", "",
				false, null);
		ll_list = (WRefreshListView) findViewById(R.id.ll_list);
		juanadapter = new JuanAdapter2(mActivity, list);
		ll_list.setAdapter(juanadapter);
	}

	@Override
	public void initData() {
		getinfo();
		ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intent=new Intent();
				// As in MyCar, the position is reduced by one to skip the list's header row before
				// indexing list.
				intent.putExtra("Bean", list.get(arg2-1));
				setResult(114, intent);
				finish();
			}
		});
	}

	private void getinfo() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("type_id", "");
		map.put("PageIndex", PageIndex + "");
		map.put("PageSize", "2000");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetCouponListBy, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						if (API.filterJson(response)) {
							List<Bean> coupons = API.parseJson(response, Bean.class);
							// keep only coupons usable for this order: type 1 coupons, or coupons of this shop,
							// whose minimum amount the order total reaches
							for(int i=0;i<coupons.size();i++){
								Bean bean = coupons.get(i);
								// A coupon is skipped when the total or its min_amount is empty.
								// For example, with allpric "100" and min_amount "80", a type "1"
								// coupon is kept, since 100 ≥ 80. A coupon of another type is kept
								// only when coupons_merchant_id also equals shop_id. With
								// min_amount "120", both kinds are dropped.
								if(!TextUtils.isEmpty(allpric)&&!TextUtils.isEmpty(bean.min_amount)){
									if(bean.coupons_type_id.equals("1")){
										if(Double.parseDouble(allpric)>=Double.parseDouble(bean.min_amount)){
											list.add(bean);
										}
									}else{
										if(bean.coupons_merchant_id.equals(shop_id)){
											if(Double.parseDouble(allpric)>=Double.parseDouble(bean.min_amount)){
												list.add(bean);
											}
										}
									}
								}
							}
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

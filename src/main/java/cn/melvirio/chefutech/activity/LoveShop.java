/*
 * Shows the user's saved shops and lets them remove one by swiping or open one by tapping.
 * initViews sets up a one-item delete swipe menu and immediately loads up to 1500 favourites. Each
 * successful load replaces chosebean and passes it to the adapter. A swipe delete sends
 * UserDoCollection for that shop and, when the response is accepted, removes the entry locally. A
 * tap opens ShopNew2 with the shop and merchant ids of the entry at that position.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.CreatOrderAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveShop extends ChefuBaesActivity {
	SwipeMenuListView ll_fast_new;
	/**
	 * Backs the adapter; list positions from clicks and swipes index directly into it, so it must
	 * stay in the adapter's order.
	 */
	List<Bean> chosebean = new ArrayList<Bean>();
	CreatOrderAdapter creatorderadapter;
	 /**
	  * Only read, as the page number of the single load request.
	  */
	 int PageIndex = 1;

	@Override
	public void initContent() {
		setContent(R.layout.layout_lovelist);

	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的收藏", "", false, null);
		ll_fast_new = (SwipeMenuListView) findViewById(R.id.ll_fast_new);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				// Each delete button is one fifth of the screen width.
				deleteItem.setWidth(MyUtils.getWindowWidth(mActivity) / 5);
				deleteItem.setBackground(R.color.red);
				deleteItem.setIcon(ContextCompat.getDrawable(mActivity, R.drawable.deleteshaop));
				menu.addMenuItem(deleteItem);

			}
		};
		ll_fast_new.setMenuCreator(creator);
		creatorderadapter = new CreatOrderAdapter(mActivity, chosebean);
		ll_fast_new.setAdapter(creatorderadapter);
		// The load starts here, before initData registers the click listeners; results only arrive
		// later through the callback.
		getloveshop();

	}

	@Override
	public void initData() {
		
		

		ll_fast_new.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the delete button built in the creator above.
				switch (index) {
				case 0:
					
					getlove(position);
					break;
				}

			}
		});
		ll_fast_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the ids of the tapped entry; relies on chosebean matching what the
				// adapter shows.
				startActivity(
						new Intent(mActivity, ShopNew2.class).putExtra("data_id", chosebean.get(position).shop_id)
								.putExtra("merchant_id", chosebean.get(position).merchant_id));

			}
		});

	}

	
	/**
	 * Sends the collection request for the entry at position, then drops that entry from the list
	 * and adapter if the response passes API.filterJson.
	 */
	private void getlove(final int position) {
		

		Map<String, String> params = API.getmap(ChefuApp.mID);
		// MID carries the merchant id, MSID the shop id and UID the current user.
		params.put("MID", chosebean.get(position).merchant_id);
		params.put("MSID", chosebean.get(position).shop_id);
		params.put("UID", ChefuApp.mID);
	
		Loger.i("TAG", params.toString());

		ZmNetUtils.request(new ZmStringRequest(API.UserDoCollection, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Loger.i("TAG", "收藏===" + s);
				try {
					// Built only so that a body that is not JSON throws JSONException and skips
					// the removal.
					new JSONObject(s);
					
					if (API.filterJson(s)) {
						chosebean.remove(position);
						creatorderadapter.setdata(chosebean);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();

			}
		}));
	}
	
	
	
	private void getloveshop() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("PageIndex", PageIndex+"");
		// A page size of 1500 fetches up to 1500 favourites in one request, so no further pages
		// are requested.
		params.put("PageSize", 1500 + "");
		params.put("name", "");
		Loger.i("TAG", params.toString());
		

		ZmNetUtils.request(new ZmStringRequest(API.GetCollectionListBy, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Loger.i("TAG", s);
				dismissDialog();
				if (API.filterJson(s)) {
					// Replaces the list reference; the adapter is given the new list so positions
					// match again.
					chosebean = API.parseJson(s, Bean.class);
					creatorderadapter.setdata(chosebean);
			
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();

			}
		}));
	}
}

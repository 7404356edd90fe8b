/*
 * Fragment that shows a paged, pull-to-refresh list of shops from API.GetMSListBy, filtered by a
 * search word, a district, a category and a sort order. Each filter choice, search tap, category
 * call or pull-down sets PageIndex back to 1, empties ShopBeans and calls getShop; a pull-up
 * raises PageIndex and appends the next page of 15. getShop reads all filter fields each time it
 * builds a request, so a handler must set its field before calling it. District choices come from
 * one getaddress request started in initViews, and initData relies on ll_list having been found
 * there.
 */
package cn.melvirio.chefutech.activity.threfenlei;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.FisrttBotomAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.ChoseBean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.pop.Showchosepop;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Xiche extends ChefuFragment implements OnClickListener, OnRefreshListener2<ListView> {
	WRefreshListView ll_list;
	TextView all_adress, allshaop, juli, tv_serch;
	ImageView showview;
	/**
	 * Built in initData around ShopBeans itself, so clearing or appending to that list and then
	 * calling setdata or notifyDataSetChanged is how the screen is updated.
	 */
	FisrttBotomAdapter fisrttbotomadapter;
	EditText et_location_city;

	@Override
	public View onCreateThisFragment(LayoutInflater Inflater, ViewGroup container) {
		return Inflater.inflate(R.layout.layout_xiche, null);
	}

	@Override
	public void initViews(View view) {
		getaddress();
		// Order matters: the sort popup's item position indexes this list, so picking the third
		// option (position 2) sends "e_desc".
		sort_types.add("auto");
		sort_types.add("d_asc");
		sort_types.add("e_desc");
		sort_types.add("o_desc");
		// Publishes the handler so other code can send message 0 to reset the arrows; the field is
		// set when the fragment is built, so it is not null here.
		ChefuApp.handler = Handler;
		ll_list = (WRefreshListView) view.findViewById(R.id.ll_list);
		all_adress = (TextView) view.findViewById(R.id.all_adress);
		allshaop = (TextView) view.findViewById(R.id.allshaop);
		juli = (TextView) view.findViewById(R.id.juli);
		tv_serch = (TextView) view.findViewById(R.id.tv_serch);
		showview = (ImageView) view.findViewById(R.id.showview);
		et_location_city = (EditText) view.findViewById(R.id.et_location_city);
		all_adress.setOnClickListener(this);
		allshaop.setOnClickListener(this);
		juli.setOnClickListener(this);
		// BOTH turns on both gestures: pulling down calls onPullDownToRefresh, pulling up calls
		// onPullUpToRefresh.
		ll_list.setMode(Mode.BOTH);
		ll_list.setOnRefreshListener(this);
		tv_serch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The search text is read only when the user taps search or pulls the list, so
				// typing alone does not reload anything.
				sechname = AtyUtils.getText(et_location_city);
				PageIndex = 1;
				ShopBeans.clear();
				fisrttbotomadapter.setdata(ShopBeans);
				getShop();
			}
		});
	}

	@Override
	public void initData() {
		// Starts the city filter at the app's current city; the sort popup copies it again on each
		// choice.
		address_shi=ChefuApp.City;
		fisrttbotomadapter = new FisrttBotomAdapter(context, ShopBeans);
		ll_list.setAdapter(fisrttbotomadapter);
	}

	// Message 0 resets all filter arrows to the collapsed state
	android.os.Handler Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
				allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
				juli.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sends one asynchronous page request; the reply appends to ShopBeans, so callers that want a
	 * fresh list must clear it first.
	 */
	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("lng", ChefuApp.Longitude+"");
		params.put("lat", ChefuApp.Latitude+"");
		params.put("PageIndex", PageIndex + "");
		// Page size is fixed at 15, so page 3 asks the server for items 31 to 45.
		params.put("PageSize", 15 + "");
		params.put("name", sechname);
		params.put("address_shi", address_shi);
		params.put("address_xian", address_xian);
		params.put("category_id", category_id);
		params.put("sort_type", sort_type);
		// Every request from this screen sends is_subscribe as -1.
		params.put("is_subscribe", -1 + "");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSListBy, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				// The refresh spinner is stopped whatever the reply holds, so a rejected reply
				// does not leave the list stuck loading.
				stopRefresh();
				if (API.filterJson(response)) {
					List<Bean> ShopBeanss = API.parseJson(response, Bean.class);
					ShopBeans.addAll(ShopBeanss);
				}else if (PageIndex > 1) {
					PageIndex--;
				}
				// The adapter is refreshed even when nothing was added, so a list cleared before
				// the request shows as empty.
				fisrttbotomadapter.setdata(ShopBeans);

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				stopRefresh();
				dismissDialog();
				// Same rollback as a rejected reply, so a network error does not skip a page.
				if (PageIndex > 1) {
					PageIndex--;
				}
			}
		}));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Empty by default, so requests send an empty name until a search or pull reads the text box.
	 */
	String sechname = "";
	List<String> sort_types = new ArrayList<String>();
	/**
	 * Replaced, not filled, by getaddress; it stays empty until that reply succeeds.
	 */
	List<ChoseBean> ChoseBeans = new ArrayList<ChoseBean>();
	List<Bean> ShopBeans = new ArrayList<Bean>();
	/**
	 * Pages count from 1; the reply handlers never lower it below 1.
	 */
	int PageIndex = 1;
	String address_xian = "";
	String sort_type = "";
	String address_shi = "";
	String category_id="";

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.all_adress:
			all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.uppic), null);
			allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			juli.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			// Until getaddress has filled the list, a tap only flips the arrow and opens no popup.
			if (ChoseBeans.size() > 0) {
				Showchosepop showchosepop1 = new Showchosepop(context);
				showchosepop1.setinfo(ChoseBeans);
				showchosepop1.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
					@Override
					public void onClickMore(int position, ChoseBean text) {
						// The district is sent by its name, not by an id.
						address_xian = text.name;
						all_adress.setText(text.name);
						PageIndex=1;
						ShopBeans.clear();
						fisrttbotomadapter.setdata(ShopBeans);
						getShop();

					}
				});
				showchosepop1.showAsDown(showview, 0, 0);
			}
			break;
		case R.id.allshaop:
			all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.uppic), null);
			juli.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			// This popup gets no items, and its choice only resets the other two labels; no filter
			// field changes and no reload starts.
			Showchosepop showchosepop2 = new Showchosepop(context);
			showchosepop2.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
				@Override
				public void onClickMore(int position, ChoseBean text) {
					all_adress.setText("区域");
					juli.setText("只能排序");
				}
			});
			showchosepop2.showAsDown(showview, 0, 0);
			break;
		case R.id.juli:
			all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.down), null);
			juli.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.uppic), null);
			Showchosepop showchosepop3 = new Showchosepop(context);
			// These four labels are in the same order as sort_types, which maps each position to
			// its sort code.
			List<ChoseBean> sortOptions = new ArrayList<ChoseBean>();
			ChoseBean smartSort = new ChoseBean();
			smartSort.name = "智能排序";
			ChoseBean nearest = new ChoseBean();
			nearest.name = "离我最近";
			ChoseBean bestRated = new ChoseBean();
			bestRated.name = "好评优先";
			ChoseBean mostPopular = new ChoseBean();
			mostPopular.name = "人气最高";
			sortOptions.add(smartSort);
			sortOptions.add(nearest);
			sortOptions.add(bestRated);
			sortOptions.add(mostPopular);
			showchosepop3.setinfo(sortOptions);
			showchosepop3.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
				@Override
				public void onClickMore(int position, ChoseBean text) {
					// position must be 0 to 3, the range of sort_types.
					sort_type = sort_types.get(position);
					juli.setText(text.name);
					PageIndex=1;
					// Picking a sort order also puts the city filter back to the app's current
					// city.
					address_shi = ChefuApp.City;
					ShopBeans.clear();
					fisrttbotomadapter.setdata(ShopBeans);
					getShop();
				}
			});
			showchosepop3.showAsDown(showview, 0, 0);
			break;
		}
	}

	/**
	 * Sets the category filter from outside and reloads from page 1.
	 */
	public void checkinfo(String category_id) {
		this.category_id  =category_id;
		// The adapter is told of the emptied list at once, before the reply.
		PageIndex = 1;
		ShopBeans.clear();
		fisrttbotomadapter.notifyDataSetChanged();
		getShop();
	}

	private void getaddress() {
		// Asks for the districts under the app's current city id.
		Map<String, String> params = API.getmap("0");
		params.put("p_id", ChefuApp.city_id);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetSSQXListBy2, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				if (API.filterJson(response)) {
					// Swaps in a new list, which the district popup reads the next time it is
					// opened.
					ChoseBeans = API.parseJson(response, ChoseBean.class);
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-reads the search box so a pull-down uses whatever text is there now.
		sechname = AtyUtils.getText(et_location_city);
		PageIndex = 1;
		ShopBeans.clear();
		fisrttbotomadapter.notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		sechname = AtyUtils.getText(et_location_city);
		// Raised before the request; getShop's reply handlers lower it again if that page fails.
		PageIndex++;
		getShop();
	}

	/**
	 * Ends the refresh animation 1000 ms later, after the list has had time to update.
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

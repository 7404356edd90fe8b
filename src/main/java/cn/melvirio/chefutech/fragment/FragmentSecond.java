/*
 * Shows two service-listing child fragments in one layout and switches between them with two tab
 * labels. While the views are set up, it creates both children and fires two requests. The
 * category list goes to both children, and the area list for the current city goes only to the
 * first. initData then commits each child into its own frame, and onClick swaps which frame is
 * visible while restyling the tabs. Because only visibility changes, both children stay attached
 * and keep whatever data they were given.
 */
package cn.melvirio.chefutech.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.ChoseBean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class FragmentSecond extends BaseFragment implements View.OnClickListener {

	FrameLayout fl_contacts_fragment;
	FrameLayout fl_contacts_fragments;
	FragmentManager fragmentmanager;
	/**
	 * Each child is created once in initViews and kept for the fragment's life, so the network
	 * callbacks and the transactions in initData refer to the same instances.
	 */
	ShopInmap1 ShopInmap1;
	ShopInmap2 ShopInmap2;
	TextView xiche, baoyang;

	public void notifyAllList() {

	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.layout_shop_inmap, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		fl_contacts_fragment = (FrameLayout) view.findViewById(R.id.fl_contacts_fragment);
		fl_contacts_fragments = (FrameLayout) view.findViewById(R.id.fl_contacts_fragments);
		xiche = (TextView) view.findViewById(R.id.xiche);
		baoyang = (TextView) view.findViewById(R.id.baoyang);
		// The child fragment manager is used because the two children live inside this fragment's
		// own view.
		fragmentmanager = getChildFragmentManager();
		ShopInmap1 = new ShopInmap1();
		ShopInmap2 = new ShopInmap2();
		// Both requests start here, before initData commits the children; their callbacks push
		// data into the instances created just above.
		getcatore();
		getaddress();

	}

	@Override
	public void initData() {
		xiche.setOnClickListener(this);
		baoyang.setOnClickListener(this);
		// Each child gets its own container, so switching tabs later needs no further fragment
		// transaction.
		fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, ShopInmap1).commit();
		fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragments, ShopInmap2).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiche:
			// The tapped label takes the theme text color and a white rounded background, and the
			// other label gets white text on a transparent background; the two cases mirror each
			// other with separate drawables.
			xiche.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
			baoyang.setTextColor(ContextCompat.getColor(context, R.color.white));
			xiche.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_white_5dp3));
			baoyang.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			// Only visibility toggles here; the hidden child stays attached with its data.
			fl_contacts_fragment.setVisibility(View.VISIBLE);
			fl_contacts_fragments.setVisibility(View.GONE);
			break;
		case R.id.baoyang:
			baoyang.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
			xiche.setTextColor(ContextCompat.getColor(context, R.color.white));
			baoyang.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_white_5dp4));
			xiche.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			fl_contacts_fragment.setVisibility(View.GONE);
			fl_contacts_fragments.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void getcatore() {
		ShowDialog("");
		// Asks for page 1 with up to 130 categories of type 1, so the whole list is expected in
		// one response with no paging.
		Map<String, String> params = API.getmap("0");
		params.put("type_id", "1");
		params.put("parent_id", "");
		params.put("PageSize", "130");
		params.put("PageIndex", "1");
		ZmNetUtils.request(new ZmStringRequest(API.GetCategoryListBy2, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "获取平台商家店铺服务类型==" + response);
				dismissDialog();
				// The response is parsed only when API.filterJson accepts it, and the same parsed
				// list is handed to both children.
				if (API.filterJson(response)) {
					List<ChoseBean> bean = API.parseJson(response, ChoseBean.class);
					ShopInmap1.setinfos(bean);
					ShopInmap2.setinfos(bean);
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

	private void getaddress() {

		Map<String, String> params = API.getmap("0");
		// Filters the area list by the city id held in ChefuApp at the moment of this call.
		params.put("p_id", ChefuApp.city_id);
		Loger.i("TAG", "城市" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetSSQXListBy2, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				// This callback dismisses the progress dialog too, so whichever of the two
				// requests returns first closes it.
				dismissDialog();
				if (API.filterJson(response)) {
					List<ChoseBean> ChoseBeans = API.parseJson(response, ChoseBean.class);

					ShopInmap1.setinfo(ChoseBeans);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures of this request show nothing; only the category request shows a toast.
				dismissDialog();

			}
		}));
	}
}

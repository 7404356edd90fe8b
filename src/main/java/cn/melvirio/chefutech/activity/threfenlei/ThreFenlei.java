/*
 * Screen with three tabs that each show a service category in one shared Xiche fragment. initViews
 * builds the fragment and starts fetching up to three categories; initData wires the tab clicks
 * and places the fragment in fl_contacts_fragment. When the list arrives it is kept in bean, the
 * tab picked by the "type" extra is highlighted, and that tab's category id is passed to the
 * fragment's checkinfo. Tab taps restyle the tabs and pass the category at a fixed index (xiche 0,
 * meirong 1, baoyang 2), but only when the list holds that index.
 */
package cn.melvirio.chefutech.activity.threfenlei;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class ThreFenlei extends ChefuBaesActivity implements View.OnClickListener {
	
	/**
	 * fl_contacts_fragment is the container the shared fragment is placed in.
	 */
	FrameLayout
	fl_contacts_fragment, 
	fl_contacts_fragments,
	fl_contacts_fragmentss;
	
	TextView xiche,meirong,baoyang;
	
	/**
	 * One fragment serves all three tabs; a tab switch reloads it through checkinfo rather than
	 * swapping fragments.
	 */
	Xiche Xichefragment;
	FragmentManager fragmentmanager;
	/**
	 * Categories from the last accepted reply, in server order; null until then, so taps made
	 * before it arrives only change the tab styles.
	 */
	public List<Bean>bean;
	
	/**
	 * Starting tab read from the intent extra "type": 1 is xiche, 2 meirong, 3 baoyang, and the
	 * default is 1; any other value highlights no tab.
	 */
	int type;
	
	

	@Override
	public void initContent() {
		type = getIntent().getIntExtra("type", 1);
		setContent(R.layout.layout_thre_fenlei);
	}

	
	@Override
	public void initViews() {
		fl_contacts_fragment = (FrameLayout) findViewById(R.id.fl_contacts_fragment);
		fl_contacts_fragments = (FrameLayout) findViewById(R.id.fl_contacts_fragments);
		fl_contacts_fragmentss = (FrameLayout) findViewById(R.id.fl_contacts_fragmentss);
		xiche = (TextView) findViewById(R.id.xiche);
		meirong = (TextView) findViewById(R.id.meirong);
		baoyang = (TextView) findViewById(R.id.baoyang);
		findViewById(R.id.iv_title_bar_back).setOnClickListener(this);
		fragmentmanager = getSupportFragmentManager();
		// Created before getcatore starts the request, so the reply callback always has a fragment
		// to pass the category id to.
		Xichefragment = new Xiche();
		getcatore();
	}

	@Override
	public void initData() {
		xiche.setOnClickListener(this);
		meirong.setOnClickListener(this);
		baoyang.setOnClickListener(this);
		// The same instance stays in the container and receives category ids from later taps.
		fragmentmanager.beginTransaction()
		.replace(R.id.fl_contacts_fragment, Xichefragment).commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		// Each tab case follows the same steps: the chosen tab gets themeColor text and its own
		// rounded drawable, the other two get white text and a transparent background, then the
		// category at that tab's index is loaded.
		case R.id.xiche:
			xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			xiche.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp3));
			meirong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			baoyang.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			if (bean != null && bean.size()>0) {
				Xichefragment.checkinfo(bean.get(0).id);	
			}
			break;
		case R.id.baoyang:
			baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			
			baoyang.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp4));
			xiche.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			meirong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			// Index 2 needs at least three categories; with a shorter list only the styles change.
			if (bean != null && bean.size()>2) {
				Xichefragment.checkinfo(bean.get(2).id);	
			}
			break;
		case R.id.meirong:
			meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			
			meirong.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp2));
			xiche.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			baoyang.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			if (bean != null && bean.size()>1) {
				Xichefragment.checkinfo(bean.get(1).id);	
			}
			break;

		default:
			break;
		}
	}

	private void getcatore() {
		ShowDialog("");
		// Asks for page 1 of type_id 1 with an empty parent_id and three items per page, one
		// category per tab.
		Map<String, String>map=API.getmap("0");
		map.put("type_id", "1");
		map.put("parent_id", "");
		map.put("PageSize", "3");
		map.put("PageIndex", "1");

		ZmNetUtils.request(new ZmStringRequest(
				API.GetCategoryListBy,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "获取平台商家店铺服务类型=="+response);
						dismissDialog();
						// A rejected reply leaves bean unchanged; an empty or null parse result
						// applies no tab.
						if (API.filterJson(response)) {
							bean = API.parseJson(response, Bean.class);
							if (bean!=null && bean.size()>0) {
								// Applies the starting tab from type. Cases 2 and 3 load their
								// category only if the list reaches that index, as a tab tap does.
								switch (type) {
								case 1:
									xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
									meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									xiche.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp3));
									meirong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									baoyang.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									// Index 0 is present here because the list was just checked to
									// be non-empty.
									Xichefragment.checkinfo(bean.get(0).id);
									break;
								case 2:
									meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
									xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									meirong.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp2));
									xiche.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									baoyang.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									if (bean.size()>1) {
										Xichefragment.checkinfo(bean.get(1).id);
									}
									break;
								case 3:
									baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
									xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									meirong.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
									baoyang.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp4));
									xiche.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									meirong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
									if (bean.size()>2) {
										Xichefragment.checkinfo(bean.get(2).id);
									}
									break;

								default:
									break;
								}
								
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// A failure only closes the loading dialog and shows a short toast; bean
						// keeps its previous value and nothing is retried.
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}

}

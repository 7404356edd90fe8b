/*
 * Shows service categories in one Xiche2 fragment, switched by three tabs. initViews creates the
 * fragment and fetches up to three categories; initData wires the taps and places the fragment in
 * fl_contacts_fragment. When the list arrives it is stored in bean and the first category is
 * loaded, while the tab styles stay as the layout sets them. Later taps restyle the tabs and load
 * the category at index 0, 1 or 2 for xiche, meirong and baoyang, when the list holds it.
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

public class ThreFenlei2 extends ChefuBaesActivity implements View.OnClickListener {
	
	FrameLayout
	fl_contacts_fragment, 
	fl_contacts_fragments,
	fl_contacts_fragmentss;
	
	TextView xiche,meirong,baoyang;
	
	/**
	 * One fragment for all tabs; each tab reloads it through checkinfo with a category id.
	 */
	Xiche2 Xichefragment;
	FragmentManager fragmentmanager;
	/**
	 * Null until the category reply is accepted, so taps made before then change only the tab
	 * styles.
	 */
	public List<Bean>bean;

	@Override
	public void initContent() {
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
		// Built before getcatore starts the request, so the reply always finds a fragment to call.
		Xichefragment = new Xiche2();
		getcatore();
	}

	@Override
	public void initData() {
		xiche.setOnClickListener(this);
		meirong.setOnClickListener(this);
		baoyang.setOnClickListener(this);
		fragmentmanager.beginTransaction()
		.replace(R.id.fl_contacts_fragment, Xichefragment).commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		// The chosen tab gets themeColor text and its own rounded drawable; the other two get
		// white text and a transparent background.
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
			// Index 2 needs three categories; with a shorter list the fragment stays on its
			// current category.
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
		// Requests page 1 of type_id 1 with an empty parent_id and three items per page, one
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
						if (API.filterJson(response)) {
							bean = API.parseJson(response, Bean.class);
							// Loads the first category without restyling the tabs, so the
							// highlighted tab is whatever the layout or an earlier tap set.
							if (bean!=null && bean.size()>0) {
									Xichefragment.checkinfo(bean.get(0).id);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure closes the dialog and shows a short toast; bean keeps its
						// previous value and nothing is retried.
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}

}

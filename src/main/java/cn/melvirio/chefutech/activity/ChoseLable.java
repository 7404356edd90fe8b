/*
 * Shows a grid of categories fetched in one request and returns the one the user taps. getBankList
 * posts to API.GetCategoryListBy, parses the reply into datas and builds the Caradapternext
 * adapter. filterData narrows that list from the search box text or from a letter picked in
 * ShowAzPop, then hands the result to the adapter. The chose flag decides whether a tapped
 * position is looked up in filterDateList or in datas. The tapped Bean goes back to the caller as
 * extra "Bean" with result code 113, and the screen then finishes.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.Caradapternext;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.pop.ShowAzPop;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.CharacterParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoseLable extends ChefuBaesActivity implements View.OnClickListener,
		ShowAzPop.OnShopChoosePriceListener {
	GridView gv_botem;
	TextView tv_yanzheng;
	Caradapternext caradapter;
	TextView AZ;
	/**
	 * Becomes true on the first text change or letter pick and is never reset, so from then on
	 * taps index filterDateList.
	 */
	boolean chose;
	ShowAzPop showazPop;
	ImageView iv;
	EditText et_location_city;

	@Override
	public void initContent() {
		setContent(R.layout.layout_caractvitynext);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "汽车品牌", "", false, null);
		gv_botem = (GridView) findViewById(R.id.gv_botem);
		tv_yanzheng = (TextView) findViewById(R.id.tv_yanzheng);
		AZ = (TextView) findViewById(R.id.AZ);
		iv = (ImageView) findViewById(R.id.iv);
		et_location_city = (EditText) findViewById(R.id.et_location_city);
	}

	@Override
	public void initData() {
		getBankList();
		gv_botem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position refers to the list the adapter last received: filterDateList once
				// chose is set, datas before that.
				if (chose) {
					Intent intent = new Intent();
					intent.putExtra("Bean", filterDateList.get(arg2));
					setResult(113, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("Bean", datas.get(arg2));
					setResult(113, intent);
				}
				finish();
			}
		});
		tv_yanzheng.setOnClickListener(this);
		AZ.setOnClickListener(this);
		gv_botem.setAdapter(caradapter);
		et_location_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters, including clearing the box, and an empty box brings back
				// the full list.
				filterData(s.toString());
				chose = true;
			}
		});
	}

	private void filterData(String filterStr) {
		// While datas is null nothing filters, so filtering only starts once the request has
		// succeeded.
		if (datas == null) {
			return;
		}
		filterDateList = new ArrayList<Bean>();

		// Both the "全部" entry and empty text show everything, and filterDateList is then the datas
		// list itself rather than a copy.
		if (filterStr.equals("全部")) {
			filterDateList = datas;
		} else if (TextUtils.isEmpty(filterStr)) {
			filterDateList = datas;
		} else {
			filterDateList.clear();
			for (Bean sortModel : datas) {
				String name = sortModel.name;
				// An item matches when its name contains the text, or when CharacterParser's
				// getSelling of the name, uppercased, starts with it. For example, "B" from the
				// letter popup keeps the names whose uppercased getSelling string begins with B.
				if (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.getInstance().getSelling(name)
								.toUpperCase()
								.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		caradapter.setdata(filterDateList);
	}

	private boolean isWord(String letter) {
		if (letter != null) {
			return letter.matches("[a-zA-Z]+");
		}
		return false;
	}

	List<Bean> filterDateList;

	private List<Bean> datas;

	private void getBankList() {
		// Without a connection no request is made and the grid stays empty. PageIndex 1 with
		// PageSize 10000 asks for the whole list in a single page.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> params = API.getmap("0");
			params.put("parent_id", "0");
			params.put("type_id", "7");
			params.put("PageIndex", "1");
			params.put("PageSize", "10000");
			ZmNetUtils.request(new ZmStringRequest(API.GetCategoryListBy,
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Loger.i("TAG", response);
							dismissDialog();
							if (API.filterJson(response)) {
								datas = API.parseJson(response, Bean.class);
								// The adapter is built only here, when the response passes
								// filterJson; text typed before then is applied now.
								caradapter=new Caradapternext(mActivity,datas);
								gv_botem.setAdapter(caradapter);
								filterData(AtyUtils.getText(et_location_city));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
						}
					}));
		}

	}

	@Override
	public void onShopChoosePrice(String letter) {
		filterData(letter);
		chose = true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.AZ:
			// The popup is built once and keeps this activity as its listener, and each tap on AZ
			// shows it below iv.
			if (showazPop == null) {
				showazPop = new ShowAzPop(mActivity);
				showazPop.setOnShopChoosePriceListener(this);
			}
			showazPop.showAsDown(iv);
			break;
		default:
			break;
		}
	}
}

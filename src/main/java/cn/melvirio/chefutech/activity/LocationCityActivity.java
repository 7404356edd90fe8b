/*
 * Lets the user pick a city from a server-supplied list. initViews creates the adapter over
 * datasAll. initData fetches the cities, and storeCities turns each one into a bean with a
 * one-character index letter, appends it to datasAll, sorts the list and refreshes the adapter.
 * The search box refilters datasAll on every edit, and the sidebar scrolls the list to the first
 * city under the touched letter. Tapping a city whose open_status is "1" returns that bean as the
 * "data" extra with RESULT_OK and closes the screen.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.LocationCity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.CharacterParser;
import cn.melvirio.chefutech.side.PinyinComparator;
import cn.melvirio.chefutech.side.SideBar;
import cn.melvirio.chefutech.side.SortAdapter;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocationCityActivity extends BaseActivity {

	private EditText et_location_city;
	private TextView tv_location_city;
	private ListView lv_citys;
	private SortAdapter adapter;
	/**
	 * Master list shared by storeCities, which fills and sorts it, and filterData, which reads it
	 * or hands it to the adapter when the search text is empty.
	 */
	private List<LocationCity.DataBean> datasAll = new ArrayList<>();
	
	private TextView mTextDialog;
    private SideBar sidebar_citys;

	@Override
	public void onCreateThisActivity() {
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the list stays visible
		// above the search box while typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_location_city);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "选择城市", "", false, null);
		et_location_city = (EditText) findViewById(R.id.et_location_city);
		tv_location_city = (TextView) findViewById(R.id.tv_location_city);
		// ChefuApp.City is read once here, so a later change to it is not shown until the screen
		// is recreated.
		tv_location_city.setText("当前城市："+ChefuApp.City);
		mTextDialog = (TextView) findViewById(R.id.tv_dialog);
        sidebar_citys = (SideBar) findViewById(R.id.sidebar_citys);
        // The sidebar uses mTextDialog to show the letter currently under the user's finger.
        sidebar_citys.setTextView(mTextDialog);
		lv_citys = (ListView) findViewById(R.id.lv_citys);
		adapter = new SortAdapter(mActivity, datasAll);
		lv_citys.setAdapter(adapter);
		
		// The listeners reference adapter and the views, so this must run after they are assigned
		// above.
		initListener();
	}
	
	private void initListener() {
		et_location_city.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit; clearing the box passes an empty string, which restores
				// the full list.
				filterData(s.toString());
			}
		});
		
		sidebar_citys.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no city is filed under that letter, so the list is left where it is.
                if (position != -1) {
                	lv_citys.setSelection(position);
                }
            }
        });
		
		lv_citys.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so normal scrolling and item clicks
				// still happen.
				return false;
			}
		});
		
		adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, String pinyin, LocationCity.DataBean bean) {
				// Only cities with open_status "1" can be chosen; any other value keeps the screen
				// open and shows the not-yet-available toast.
				if (bean.open_status.equals("1")) {
					setResult(RESULT_OK, new Intent().putExtra("data", bean));
					finish();
				} else MyUtils.showToast(mActivity, "非常抱歉，此城市尚未开通业务。");
			}
		});
	}

	@Override
	public void initData() {
		// The progress dialog stays up until either the success or the error listener dismisses
		// it.
		ShowDialog("");
		Map<String, String> params = API.getmap("0");
		ZmNetUtils.request(new ZmStringRequest(API.GetCityList, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Loger.i("TAG", s);
				MyHttpUtils.log(s);
				dismissDialog();
				JSONObject obj = JSON.parseObject(s);
				String code = obj.getString("code");
				// Only a "code" of "200" is treated as success; any other code shows the server's
				// "message" text.
				if (code.equals("200")) {
					JSONArray jsonArray = obj.getJSONArray("data");
					// storeCities appends to datasAll without clearing it first.
					storeCities(mActivity, jsonArray);
				}else MyUtils.showToast(mActivity,obj.getString("message"));

				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

	
	// 遍历数组，并进行处理
	@SuppressLint("DefaultLocale")
	public void storeCities(Context cxt, JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			// Each array element is cast to JSONObject, so the server must send an array of
			// objects.
			JSONObject object = (JSONObject) array.get(i);
			LocationCity.DataBean city = new LocationCity.DataBean();
			city.Id = object.getString("id");
			city.t_CityName = object.getString("name");
			city.open_status = object.getString("open_status");
			city.pinyin_first = object.getString("first_letter");
			// letter starts as the full city name and is reduced below to one index character: A–Z
			// or "#".
			String letter = object.getString("name");
			if(letter != null){
                // getSelling converts the name to its spelling, and the whole result is uppercased
                // before its first character is taken.
                String sell = CharacterParser.getInstance().getSelling(letter).toUpperCase();
                if(sell != null && sell.length() > 0){
                	// Names starting with these three characters get a fixed letter instead of the
                	// first character of the converted spelling.
                	if (letter.startsWith("亳")) {
                		letter = "B";
					}else if (letter.startsWith("漯")) {
                		letter = "L";
					}else if (letter.startsWith("濮")) {
                		letter = "P";
					}else {
						letter = sell.substring(0, 1);
					}
                	// A first character that is not a Latin letter, such as a digit, is filed
                	// under "#"; a null name or empty spelling also ends as "#".
                	if(!isWord(letter)){
                		letter = "#";
                	}
                }else {
                	letter = "#";
                }
            }else {
            	letter = "#";
            }
			city.pinyin = letter;
			datasAll.add(city);
		}
		
		// 根据a-z进行排序源数据
		Collections.sort(datasAll, new PinyinComparator());
		adapter.updateListView(datasAll);
	}
	
	private boolean isWord(String letter) {
		// Returns false for null; because letter is a single character here, only one letter A–Z
		// passes.
		return letter != null ? letter.matches("[a-zA-Z]+") : false; 
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<LocationCity.DataBean> filterDateList = new ArrayList<LocationCity.DataBean>();
		if(TextUtils.isEmpty(filterStr)){
			// This reuses datasAll itself rather than a copy, so the sort below reorders the
			// master list in place.
			filterDateList = datasAll;
		}else{
			filterDateList.clear();
			for(LocationCity.DataBean sortModel : datasAll){
				String name = sortModel.t_CityName;
				// A city matches if its name contains the typed text, or if getSelling's output
				// for the name starts with it. That spelling is not uppercased here, unlike in
				// storeCities.
				if(name.indexOf(filterStr.toString()) != -1 || 
					CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		adapter.updateListView(filterDateList);
	}
}

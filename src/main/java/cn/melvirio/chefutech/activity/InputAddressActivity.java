/*
 * Address picker that lets the user choose a place from map keyword suggestions and hands it back
 * to the caller. Past picks are kept in shared preferences as one string of "address#area" entries
 * joined by ";". At start that string is parsed into historyList for lv_history. Typing sends a
 * suggestion request for ChefuApp.City, and onGetSuggestionResult fills addressList for
 * lv_address. Tapping a suggestion appends it to the stored history and finishes with it as the
 * "address" extra. Touching either list or the history area hides the keyboard.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.HistoryAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.History;
import cn.melvirio.chefutech.constant.SpUtils;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputAddressActivity extends BaseActivity implements View.OnTouchListener, OnGetSuggestionResultListener {

	protected InputMethodManager zmInputMethodManager;
	private AutoCompleteTextView keyWorldsView;
	private ListView lv_history;
	private ListView lv_address;
	/**
	 * Raw "address#area" entries split from the stored history string.
	 */
	private List<String> list = new ArrayList<String>();
	private HistoryAdapter historyAdapter;
	private HistoryAdapter addressAdapter;
	private List<History> historyList = new ArrayList<History>();
	private List<History> addressList = new ArrayList<History>();
	/**
	 * Stored history string as read at start, or empty after a clear. New picks are appended to
	 * this value.
	 */
	private String history;
	private SuggestionSearch mSuggestionSearch = null;

	public void hideSoftKeyboard() {
		if (zmInputMethodManager != null && getCurrentFocus() != null) {
			zmInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateThisActivity() {
		zmInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_input_address);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideSoftKeyboard();
		// Returns false so the list still gets the touch for scrolling and item clicks.
		return false;
	}

	@Override
	public void initViews() {
		findViewById(R.id.rl_history).setOnTouchListener(this);
		findViewById(R.id.iv_address_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.et_address_search);
		lv_history = (ListView) findViewById(R.id.lv_history);
		lv_history.setOnTouchListener(this);
		// The clear footer is added before setAdapter, which older ListView versions require.
		lv_history.addFooterView(clearView());
		lv_address = (ListView) findViewById(R.id.lv_address);
		lv_address.setOnTouchListener(this);
		
		// 获取本地缓存历史填写
		history = (String) SpUtils.getData(mActivity, "history", "");
		if (!TextUtils.isEmpty(history)) {
			// "Home#Dist A;Shop#Dist B" gives two entries; an empty preference leaves list empty.
			Collections.addAll(list, history.split(";"));
		}
		
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String str = list.get(i);
				History h = new History();
				// Each entry is expected to contain "#". Text before the first "#" is the address
				// and text after it is the area, so "Shop#Dist B" gives address "Shop" and area
				// "Dist B".
				h.address = str.substring(0, str.indexOf("#"));
				h.area = str.substring(str.indexOf("#") + 1);
				historyList.add(h);
			}
			historyAdapter = new HistoryAdapter(mActivity, historyList);
			lv_history.setAdapter(historyAdapter);
			// With no stored history, neither list's visibility is changed here.
			lv_history.setVisibility(View.VISIBLE);
			lv_address.setVisibility(View.GONE);
		}
		addressAdapter = new HistoryAdapter(mActivity, addressList);
		lv_address.setAdapter(addressAdapter);
		
		// This search object is released in onDestroy.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}

	@Override
	public void initData() {
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Putting the area in the search box fires afterTextChanged. That requests
				// suggestions for it instead of returning the entry directly.
				keyWorldsView.setText(historyList.get(position).area);
			}
		});
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				History h = addressList.get(position);
				// Appends the picked place as another "address#area" entry. The same place picked
				// twice is stored twice.
				if (TextUtils.isEmpty(history)) {
					SpUtils.putData(mActivity, "history", h.address + "#" + h.area);
				} else {
					SpUtils.putData(mActivity, "history", history + ";" + h.address + "#" + h.area);
				}
				Intent intent = new Intent();
				intent.putExtra("address", h);
				// The caller receives the History, coordinates included, under "address".
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared text shows the history only when entries exist, and always hides the
				// suggestions.
				if (s.length() == 0) {
					if (historyList.size() == 0) {
						lv_history.setVisibility(View.GONE);
					} else {
						lv_history.setVisibility(View.VISIBLE);
					}
					lv_address.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(s.toString())) {
						// Old suggestions are cleared before the new request so stale rows do not
						// show while it is pending.
						addressList.clear();
						addressAdapter.setList(addressList);
						mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(ChefuApp.City));
					}
				}
			}
		});
	}

	private View clearView() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_clear_history, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the stored history and resets the in-memory copy, so the next pick
				// starts a new history string.
				SpUtils.removeValue(mActivity, "history");
				history = "";
				historyList.clear();
				historyAdapter.setList(historyList);
				
				lv_history.setVisibility(View.GONE);
				lv_address.setVisibility(View.GONE);
			}
		});
		return view;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// The suggestion list is shown even for a null or empty result. In that case it keeps the
		// empty state left by afterTextChanged.
		lv_history.setVisibility(View.GONE);
		lv_address.setVisibility(View.VISIBLE);
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		List<SuggestionResult.SuggestionInfo> allSuggestions = res.getAllSuggestions();
		if (allSuggestions != null && allSuggestions.size() > 0) {
			addressList.clear();
			for (int i = 0; i < allSuggestions.size(); i++) {
				SuggestionResult.SuggestionInfo suggest = allSuggestions.get(i);
				System.out.println(suggest.city);
				// Suggestions without a coordinate are dropped, so there may be fewer rows than
				// suggestions. The area joins city and district with no separator.
				if (suggest.pt != null) {
					History h = new History();
					h.latitude = suggest.pt.latitude;
					h.longitude = suggest.pt.longitude;
					h.area = suggest.city + suggest.district;
					h.address = suggest.key;
					addressList.add(h);
				}
			}
			addressAdapter.setList(addressList);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the suggestion search before the base class tears down the activity.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
}

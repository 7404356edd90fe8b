/*
 * Shows a Baidu map whose center drives a shop search: each new center is reverse geocoded, its
 * coordinates and city are stored, and the shops for the selected category are fetched and drawn
 * as map overlays. The center changes when the map starts at the app's stored location, when a pan
 * ends, when the locate button is tapped, or when an address comes back from the search screen. A
 * horizontal category strip, filled by setinfos, sets category_id, and selecting a tab resets
 * paging and reloads. The Tuo flag links these paths: a finished pan clears it, a successful
 * geocode sets it again, and shop responses draw overlays only while it is set.
 */
package cn.melvirio.chefutech.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.InputAddressActivity;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.ChoseBean;
import cn.melvirio.chefutech.bean.History;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.map.addOverlay;
import cn.melvirio.chefutech.pop.ShowMapShop;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopInmap2 extends ChefuFragment implements OnClickListener {
	ShowMapShop ShowMapShop;
	ImageView showview;
	private ImageView showpic;
	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Center used for shop queries; it starts null, and getShop sends nothing until a search
	 * result, a pan or a geocode has set it.
	 */
	private LatLng mCenterLatLng;
	private GeoCoder mSearch;
	ImageView iv_tocenter;
	LinearLayout ll_serche;
	private addOverlay addOverlay;
	private LinearLayout ll_storecates;
	private TextView tv_main_sends;
	/**
	 * Public static copy of the latest successfully geocoded location, overwritten on each
	 * success.
	 */
	public static LatLng mLatLngs;
	private ImageView iv_center;// 中心点图标
	List<ChoseBean> ChoseBeans = new ArrayList<ChoseBean>();
	List<Bean> Shopbeans = new ArrayList<Bean>();
	List<ChoseBean> bean = new ArrayList<ChoseBean>();
	private HorizontalScrollView hsv_title;
	/**
	 * Index of the selected tab in bean, or -1 for none; select compares against it to skip a
	 * repeat selection.
	 */
	private int currentSelect = -1;
	/**
	 * Parsed shops for the current query; cleared on each tab selection and again when a
	 * first-page response arrives, and handed whole to the overlay helper on each draw.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	/**
	 * These filters are sent in every request; in this class only category_id and address_shi are
	 * ever set, so sort_type and address_xian stay empty.
	 */
	private String category_id = ""; // 类别
	private String address_shi = ""; // 市
	private String sort_type = ""; // 排序
	private String address_xian = "";// 县
	/**
	 * Reset to 1 on each tab selection and never raised here, so every load asks for the first
	 * page of 15 shops.
	 */
	private int PageIndex = 1;// 索引
	/**
	 * Cleared when a pan ends and set after a successful reverse geocode, so a shop response that
	 * arrives between a pan and the next geocode is stored but not drawn.
	 */
	boolean Tuo = true;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_shop_inmaps, null);
	}

	@Override
	public void initViews(View view) {
		showview = (ImageView) view.findViewById(R.id.showview);// 大图
		tv_main_sends = (TextView) view.findViewById(R.id.tv_main_sends);// 定位地址
		iv_center = (ImageView) view.findViewById(R.id.iv_center);// 定位图片
		showpic = (ImageView) view.findViewById(R.id.showpic);
		iv_tocenter = (ImageView) view.findViewById(R.id.iv_tocenter);
		ll_serche = (LinearLayout) view.findViewById(R.id.ll_serche);// 搜索
		mMapView = (TextureMapView) view.findViewById(R.id.mv_main);
		initMap();
		addOverlay = new addOverlay(context);
		ll_storecates = (LinearLayout) view.findViewById(R.id.ll_storecates);
		hsv_title = (HorizontalScrollView) view.findViewById(R.id.hsv_title);
	}

	@Override
	public void initData() {
		iv_tocenter.setOnClickListener(this);
		ll_serche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 555 is the one onActivityResult checks for the chosen address.
				startActivityForResult(new Intent(context, InputAddressActivity.class), 555);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked, not resultCode; the returned
		// History becomes the new center and is reverse geocoded, which in turn reloads the shops.
		if (requestCode == 555 && data != null) {
			History h = (History) data.getSerializableExtra("address");
			mCenterLatLng = new LatLng(h.latitude, h.longitude);
			initSearch(mCenterLatLng);
		}
	}

	/**
	 * Rebuilds the category strip from bean and selects its first tab, if it has one. Each item is
	 * window/4.5 wide, so about four and a half tabs fit on screen and the rest scroll.
	 */
	private void addViews() {
		ll_storecates.removeAllViews();
		for (int i = 0; i < bean.size(); i++) {
			View item = getView(bean.get(i));
			ll_storecates.addView(item);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
			layoutParams.width = (int) ((float) MyUtils.getWindowWidth(context) / 4.5);
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			item.setLayoutParams(layoutParams);
			// The tag holds the tab's index so the click handler can pass it to select.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					select(i);
				}
			});
		}
		// The rebuilt strip has no selection yet, so its first tab is selected and loaded anew.
		currentSelect = -1;
		if (bean.size() > 0) {
			select(0);
		}
	}

	/**
	 * 分类列表项
	 * 
	 * @param choseBean
	 * @return
	 */
	private View getView(ChoseBean choseBean) {
		// The underline starts GONE; select later switches it between VISIBLE and INVISIBLE, so
		// after the first selection unselected tabs keep its space.
		View itemV = View.inflate(context, R.layout.cateitem_scroll, null);
		TextView tv_titletext = (TextView) itemV.findViewById(R.id.tv_catename1);
		tv_titletext.setText(choseBean.name);
		tv_titletext.setTextColor(Color.BLACK);
		itemV.findViewById(R.id.v_v1).setVisibility(View.GONE);
		return itemV;
	}

	/**
	 * 选择
	 * 
	 * @param i
	 */
	private void select(int i) {
		// select ignores an index equal to currentSelect, so repeated taps on the same tab never
		// reload. addViews clears currentSelect first, so its select(0) always selects and loads.
		if (currentSelect != i) {
			currentSelect = i;
			for (int j = 0; j < ll_storecates.getChildCount(); j++) {
				View child = ll_storecates.getChildAt(j);
				TextView tv_titletext = (TextView) child.findViewById(R.id.tv_catename1);
				View v_titleline = child.findViewById(R.id.v_v1);
				if (i == j) {
					v_titleline.setVisibility(View.VISIBLE);
					tv_titletext.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
				} else {
					v_titleline.setVisibility(View.INVISIBLE);
					tv_titletext.setTextColor(Color.BLACK);
				}
			}
			// A width of 0 means the strip has not been laid out yet, as right after addViews adds
			// children, so scrolling and loading wait for the next layout pass; the listener
			// removes itself to run once and loads without the progress dialog, while the other
			// branch shows it.
			if (ll_storecates.getWidth() == 0) {
				ViewTreeObserver mViewTreeObserver = ll_storecates.getViewTreeObserver();
				mViewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ll_storecates.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Puts the tab's left edge 1.5 tab widths from the strip's start: with a
						// 1080 px window each tab is 240 px, so tab 3 (at x 720) scrolls by (3 -
						// 1.5) * 240 = 360; for tabs 0 and 1 the value is negative and
						// HorizontalScrollView keeps the strip at its start.
						int leftSX = (int) ((i - 1.5f) * MyUtils.getWindowWidth(context) / 4.5);
						hsv_title.smoothScrollTo(leftSX, 0);
						ShopBeans.clear();
						PageIndex = 1;
						// currentSelect equals i here, so this is the tapped tab's category.
						category_id = bean.get(currentSelect).id;
						getShop(false);
					}
				});
			} else {
				int leftSX = (int) ((i - 1.5f) * MyUtils.getWindowWidth(context) / 4.5);
				hsv_title.smoothScrollTo(leftSX, 0);
				ShopBeans.clear();
				PageIndex = 1;
				category_id = bean.get(currentSelect).id;
				getShop(true);
			}
		}
	}

	/**
	 * Requests page PageIndex of shops near mCenterLatLng with the current filters; shouldShow
	 * only decides whether a progress dialog appears, and both callbacks dismiss it.
	 */
	private void getShop(boolean shouldShow) {
		if (mCenterLatLng!=null) {
			Map<String, String> params = API.getmap(ChefuApp.mID);
			params.put("UID", ChefuApp.mID);
			params.put("lng", mCenterLatLng.longitude + "");
			params.put("lat", mCenterLatLng.latitude + "");
			params.put("PageIndex", PageIndex + "");
			params.put("PageSize", "15");
			params.put("name", "");
			params.put("address_shi", address_shi);
			params.put("address_xian", address_xian);
			params.put("category_id", category_id);
			params.put("sort_type", sort_type);
			params.put("is_subscribe", "-1");
			Loger.i("TAG", params.toString());
			if (shouldShow) {
				ShowDialog("");
			}
			ZmNetUtils.request(new ZmStringRequest(API.GetMSListBy, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Loger.i("TAG", "地图数据--------------" + response);
					dismissDialog();
					// On a failed check the dialog is closed and the list and overlays stay as
					// they were.
					if (API.filterJson(response)) {// 验证数据是否请求成功
						// PageIndex is always 1 in this class, so each successful response
						// replaces the list rather than extending it.
						if (PageIndex == 1) {
							ShopBeans.clear();
						}
						List<Bean> ShopBeanss = API.parseJson(response, Bean.class);
						ShopBeans.addAll(ShopBeanss);
						Loger.i("TAG", "地图数据--------------" + Tuo);
						if (Tuo) {
							if (mBaiduMap != null) {
								addOverlay.addOverlay(ShopBeans, mBaiduMap);
								addOverlay.setonclikmap(context, mBaiduMap, 1);
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only closes the dialog; the list and overlays are unchanged.
					dismissDialog();
				}
			}));
		}
	}

	/**
	 * Enables the my-location layer, animates to zoom 17, listens for pans and creates the
	 * GeoCoder, then geocodes the app's stored location as the first center.
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				// The address label stays hidden while the map moves and reappears only after a
				// successful geocode's animation.
				tv_main_sends.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// The map's resting center becomes the search center; drawing is held off and the
				// open info window hidden until the geocode of this point returns.
				mCenterLatLng = arg0.target;
				Tuo = false;
				addOverlay.hideInfoWindow(mBaiduMap);
				initSearch(mCenterLatLng);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		// initSearch does nothing while mSearch is null, so the GeoCoder must be created before
		// the first call.
		mSearch = GeoCoder.newInstance();
		initSearch(new LatLng(ChefuApp.Latitude, ChefuApp.Longitude));
	}

	/**
	 * Starts a reverse geocode of the given point; each call installs a new result listener in
	 * place of the previous one.
	 */
	private void initSearch(LatLng mLatLng) {
		if (mSearch != null) {
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));

			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
					// On success the result's location becomes both mLatLngs and the new center,
					// its city becomes the address_shi filter, old shop overlays are cleared and
					// shops reloaded without a dialog, then a marker is placed and the map
					// recentred.
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						mLatLngs = result.getLocation();
						mCenterLatLng = result.getLocation();
						address_shi = result.getAddressDetail().city;
						addOverlay.clear(mBaiduMap);
						Tuo = true;
						getShop(false);
						mBaiduMap.addOverlay(
								new MarkerOptions().position(mCenterLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.signs)));
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCenterLatLng));
						// When the center icon's translate animation finishes, the icon and label
						// are shown with the address in bold blue.
						AtyUtils.startTranslateAnim(iv_center, new TitleBarInterface() {
							@Override
							public void clickMenu() {
								iv_center.setVisibility(View.VISIBLE);
								tv_main_sends.setVisibility(View.VISIBLE);
								tv_main_sends.setText(Html
										.fromHtml("我在<font  color=\"#398de3\"><small> </small><b>" + result.getAddress() + "</b></font>附近"));
							}
						});
					} else {
						// On a null result or an error the center keeps the value set before the
						// call; only a toast is shown and the icon and label are hidden.
						AtyUtils.showShort(context, "抱歉，未能找到结果", false);
						iv_center.setVisibility(View.GONE);
						tv_main_sends.setVisibility(View.GONE);
					}
				}

				@Override
				public void onGetGeoCodeResult(GeoCodeResult arg0) {
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view is created in initViews, so the check covers lifecycle calls that arrive
		// before it exists.
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The locate button geocodes the app's stored location again, which recentres the map and
		// reloads shops.
		initSearch(new LatLng(ChefuApp.Latitude, ChefuApp.Longitude));
	}

	public void setinfo(List<ChoseBean> ChoseBeans) {
		this.ChoseBeans = ChoseBeans;
	}

	/**
	 * Replaces the categories and rebuilds the strip; addViews then selects the first tab, whose
	 * load sends nothing while mCenterLatLng is still null.
	 */
	public void setinfos(List<ChoseBean> bean) {
		this.bean = bean;
		addViews();
	}
}

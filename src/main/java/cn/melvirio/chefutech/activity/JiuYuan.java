/*
 * Lets the user file a rescue request on a Baidu map. It reverse-geocodes a point, loads nearby
 * shops, lets the user pick one, and posts the contact details with the chosen location. The
 * boolean SOU decides how each geocode result is used. When it is false, the point is the user's
 * position or the map centre, so the result becomes mCenterLatLng, gets a marker and reloads the
 * shops. When it is true, a shop was picked, so that shop's overlay is drawn instead. onClick
 * checks the form, and then comit sends Soubean's ids with mCenterLatLng and the address label.
 */
package cn.melvirio.chefutech.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.map.addOverlay;
import cn.melvirio.chefutech.pop.ShowMapShop;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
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

public class JiuYuan extends ChefuBaesActivity implements View.OnClickListener {

	private TextView tv_main_sends;
	private TextView tv_chose_shop;
	
	private ImageView showpic;
	private TextView tv_adress;

	private TextView tv_cread_order;
	private EditText name;
	private EditText phone;
	private EditText et_message;
	
	/**
	 * Picks the branch in the geocode listener. It is set false before geocoding a map centre or
	 * the user's position, and true before geocoding a picked shop and after a centre result is
	 * handled.
	 */
	boolean SOU;
	
	/** 地图相关 */
	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	
	private addOverlay addOverlay;
	/**
	 * Shop chosen from the list. It starts as a fresh Bean, so the submit check on its id fails
	 * until onClickMore replaces it.
	 */
	Bean Soubean = new Bean();
	
	/**
	 * Nearby shops from the latest getShop response. It only gains items right before ShowMapShop
	 * is built for it, and onClick relies on that.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	/**
	 * Sent as the page number and not changed in this class, so getShop asks for page 1 of 20
	 * shops.
	 */
	int PageIndex = 1;
	ShowMapShop ShowMapShop;
	/** 中心点坐标 */
	private LatLng mCenterLatLng;
	
	/** 地图中心点图标 */
	private ImageView iv_center;	
	ImageView iv_tocenter;
	@Override
	public void initContent() {
		setContent(R.layout.layout_jiuyuan);
	}
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "维护救援", "", false, null);
		tv_main_sends = (TextView) findViewById(R.id.tv_main_sends);
		tv_chose_shop = (TextView) findViewById(R.id.tv_chose_shop);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_cread_order = (TextView) findViewById(R.id.tv_cread_order);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		et_message = (EditText) findViewById(R.id.et_message);
		iv_center = (ImageView) findViewById(R.id.iv_center);
		showpic = (ImageView) findViewById(R.id.showpic);
		iv_tocenter = (ImageView) findViewById(R.id.iv_tocenter);
		mMapView = (TextureMapView) findViewById(R.id.mv_main);
		// initMap reads mMapView, so it must run after the view lookup above.
		initMap();
	    addOverlay = new addOverlay(mActivity);
	}
	@Override
	public void initData() {
		iv_tocenter.setOnClickListener(this);
		tv_chose_shop.setOnClickListener(this);
		tv_cread_order.setOnClickListener(this);
		
	}
	/**
	 * 初始化地图
	 */
	private void initMap() {		
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置地图缩放级别
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.animateMapStatus(u);
		// 地图状态发生改变的监听器
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				// 地图开始移动，隐藏地址提示
				tv_main_sends.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// 地图结束移动后，需要重新获取地图中心的坐标
				mCenterLatLng = arg0.target;
				// Clearing the flag makes the coming result count as a new centre, which moves the
				// marker and reloads the shop list.
				SOU = false;
				initSearch(mCenterLatLng);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		mSearch = GeoCoder.newInstance();
		// The first lookup uses the position stored in ChefuApp, so the first marker and the first
		// shop list follow the user's location.
		initSearch(new LatLng(ChefuApp.Latitude,ChefuApp.Longitude));
	}

	private void initSearch(final LatLng mLatLng) {
		if (mSearch != null) {
			// 逆地理编码
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
			// 设置监听器
			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {

					if (result != null
							&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					// 对地图中点进行标记
					 if(SOU){
						// Closes the dialog that onClickMore opened before geocoding the shop.
						dismissDialog(); 
					  iv_center.setVisibility(View.GONE);
					  tv_main_sends.setVisibility(View.GONE);
					  if (mBaiduMap != null) {
						  // Draws the picked shop from Soubean rather than from the geocode
						  // result; only the re-centring uses the result's location.
						  addOverlay.addOverlayOne(Soubean, mBaiduMap);
						  addOverlay.setonclikmap(mActivity, mBaiduMap, 0);
						// 将指定的经纬度设置为地图的中心。 
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
						}
					}else{
						// The geocoded centre becomes the location that comit sends; a picked
						// shop's position (the branch above) does not.
						mCenterLatLng = result.getLocation();
						SOU = true;
						// Runs before the new marker is added, so the clear cannot remove the
						// marker placed next.
						addOverlay.clear(mBaiduMap);
						mBaiduMap.addOverlay(new MarkerOptions()
						.position(mCenterLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.signs)));
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCenterLatLng));
						// Each centre result reloads the nearby shops.
						getShop();
						// The label text is set only when the centre icon animation finishes,
						// through the clickMenu callback.
						AtyUtils.startTranslateAnim(iv_center, new TitleBarInterface() {
							@Override
							public void clickMenu() {
								// 地图中心图标移动动画完成后显示中心图标和地址
								iv_center.setVisibility(View.VISIBLE);
								tv_main_sends.setVisibility(View.VISIBLE);
								tv_main_sends.setText(result.getAddress());
							}
						});
					 }
					 // Both branches show the geocoded address in the form.
					 tv_adress.setText("地理位置："+result.getAddress());  
					} else {
						// On failure, the icon and the label are hidden, while the previous
						// mCenterLatLng stays in place.
						AtyUtils.showShort(mActivity, "抱歉，未能找到结果", false);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cread_order:

	          // Checks run in order and break at the first gap, so only one prompt shows. For
	          // example, with the name filled and the phone empty, the phone prompt appears and
	          // comit is never reached.
	          if(TextUtils.isEmpty(AtyUtils.getText(name))){
	        	  AtyUtils.showShort(mActivity, "请填写联系人", true);
	        	  break;
	          }
	          if(TextUtils.isEmpty(AtyUtils.getText(phone))){
	        	  AtyUtils.showShort(mActivity, "请填写联系人电话", true);
	        	  break;
	          }
	          if(TextUtils.isEmpty(AtyUtils.getText(et_message))){
	        	  AtyUtils.showShort(mActivity, "请填写救援原因", true);
	        	  break;
	          }
	          if(TextUtils.isEmpty(Soubean.id)){
	        	  AtyUtils.showShort(mActivity, "请选择救援店铺", true);
	        	  break;
	          }
			comit();
			
			break;
		case R.id.iv_tocenter:
			SOU = false;
			// Goes back to the stored user position; with SOU false, the result re-centres the map
			// and reloads the shops.
			initSearch(new LatLng(ChefuApp.Latitude, ChefuApp.Longitude));
			break;
		case R.id.tv_chose_shop:
			 // A non-empty ShopBeans means ShowMapShop has already been created in the same
			 // response.
			 if(ShopBeans.size()!=0){
			     ShowMapShop.shows(showpic);
			 }else{
			    	AtyUtils.showShort(mActivity, "附近没有店铺", true);		 
			 }
			
			break;
		}
		
	}
	
	@Override  
	 protected void onResume() {  
	  //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理  
	  super.onResume();  
	  if(mMapView != null){  
	     mMapView.onResume();  
	   }  
	 }

	@Override  
	 protected void onPause() {  
	  //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理  
	  super.onPause();  
	  if(mMapView != null){  
	  mMapView.onPause();  
	  }  
	 }

	@Override  
	 protected void onDestroy() {  
	  //在activity执行onDestroy时执行mMapView.onDestroy (),实现地图生命周期管理  
	  super.onDestroy();  
	  if(mMapView != null){  
	  mMapView.onDestroy();  
	  }  
	  // The geocoder is released after the map view.
	  mSearch.destroy();
	 }
	private void getShop() {
		// Cleared before the request, so while it is pending, or if it fails, the picker reports
		// that no shops are near.
		ShopBeans.clear();
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		// Shops are searched around ChefuApp's stored coordinates, not around the map centre being
		// geocoded.
		params.put("lng", String.valueOf(ChefuApp.Longitude));
		params.put("lat", String.valueOf(ChefuApp.Latitude));
		params.put("PageIndex", String.valueOf(PageIndex));
		params.put("PageSize", "20");
		params.put("name", "");
		params.put("address_shi", "");
		params.put("address_xian", "");
		params.put("category_id", "");
		params.put("sort_type", "d_asc");
		params.put("is_subscribe", "-1");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSListByFirstaid, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Loger.i("TAG", s);
						dismissDialog();
						// Only a response accepted by API.filterJson fills the list.
						if (API.filterJson(s)) {
							List<Bean> ShopBeanss = API.parseJson(s, Bean.class);
							ShopBeans.addAll(ShopBeanss);
							ShowMapShop = null;
							// A new popup is built for each response and bound to the refreshed
							// list.
							ShowMapShop = new ShowMapShop(mActivity,ShopBeans);
							ShowMapShop
							  .setOnClickMoreListener(new ShowMapShop.OnClickMoreListener() {
								@Override
								public void onClickMore(int pos, String msg) {
									ShowDialog("");
									// Set before geocoding so that the shop branch of the listener
									// handles the result.
									SOU = true;
									tv_chose_shop.setText(msg);
									Soubean = ShopBeans.get(pos);
									// pos indexes ShopBeans, the same list the popup was built
									// with.
									initSearch(new LatLng(ShopBeans.get(pos).lat,ShopBeans.get(pos).lng));
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

	/**
	 * Sends the rescue request. lat and lng come from mCenterLatLng, the last centre result rather
	 * than the picked shop, and address_details is whatever the centre label currently shows.
	 */
	private void comit() {
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("area_ids", "");
		params.put("name", AtyUtils.getText(name));
		params.put("contact_way", AtyUtils.getText(phone));
		params.put("reason_desc", AtyUtils.getText(et_message));
		params.put("merchant_id", Soubean.merchant_id);
		params.put("shop_id", Soubean.id);
		params.put("address_sheng", "");
		params.put("address_shi", "");
		params.put("address_xian", "");
		params.put("address_details", AtyUtils.getText(tv_main_sends));
		params.put("lat", mCenterLatLng.latitude + "");
		params.put("lng", mCenterLatLng.longitude + "" );
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserPubRescue, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						dismissDialog();
						Loger.i("TAG", s);
						if (API.filterJson(s)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							// Returns result code 0 to the launching activity before closing.
							setResult(0);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						// On a network error the form stays filled, so the user can submit again.
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}
}

/*
 * Shows one shop taken from the "shop" intent extra and lets the user pick services and an
 * employee, then start an order. initViews and initData each send independent Volley requests
 * (shop info, services, employees, rating categories), and each response fills its own views, so
 * they can finish in any order. Service choices arrive as message 0 on handler, which
 * ChefuApp.handler points to while this screen is resumed. That message sets allpric, chosebean
 * and category_id and reloads the employees. The rating-category response starts the first comment
 * page, and pull-to-refresh reloads it or appends pages. The two order buttons open CreadOrder
 * with the chosen services, the checked employee and the shop ids.
 */
package cn.melvirio.chefutech.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.lingjuan.Lingjuan;
import cn.melvirio.chefutech.adapter.ShopPinlunAdapter;
import cn.melvirio.chefutech.adapter.ShopnewAdapter;
import cn.melvirio.chefutech.adapter.ZmImageAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.chat.ChatActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;
import cn.melvirio.chefutech.weidgt.MyRollViewPager;
import cn.melvirio.chefutech.weidgt.NoScrollListView;
import cn.melvirio.chefutech.weidgt.WRefreshScrollView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.time_selector.utils.TextUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopNew extends ChefuBaesActivity implements OnClickListener,OnRefreshListener2<ScrollView>{
	TextView tv_all_service;
	LinearLayout xiangmu,xiangmus,Pinlin_xiangmu,ll_banner_point,ll_juan;
	ImageView iv_love;
	NoScrollListView ll_list;
	NoScrollListView ll_listpinlun;
	LinearLayout ll_love;
	TextView danshu;
	TextView tv_cread_order;
	LinearLayout ll_shifu;
	TextView tv_pay_price,shopname,tv_adress;
	ImageView iv_adress;
	TextView tv_cread_order_yuyue;
	/**
	 * Replaced as a whole by the list carried in message 0, and passed to CreadOrder as a
	 * Serializable extra by both order buttons.
	 */
	List<Bean> chosebean = new ArrayList<Bean>();
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 0 recomputes the total from scratch. For example, checked prices 30 and 50
			// with one unchecked 20 give 80.0. If msg.obj is null, allpric still drops to 0 but
			// the price label keeps its old text.
			switch (msg.what) {
			case 0:
				allpric = 0.0;
				chosebean =  (List<Bean>) msg.obj;
				if(chosebean!=null){
				for (int i = 0; i < chosebean.size(); i++) {
					Bean chosen = chosebean.get(i);
					// Each checked bean overwrites category_id and the booking-button visibility,
					// and sends its own employee request. With two checked beans, two requests go
					// out and the last checked bean decides what is shown.
					if(chosen.chek){
						allpric = chosen.price+allpric;
						if(!TextUtil.isEmpty(chosen.order_status)&&chosen.order_status.equals("1")){
							tv_cread_order_yuyue.setVisibility(View.VISIBLE);
						}else{
							tv_cread_order_yuyue.setVisibility(View.GONE);
						}
						category_id = chosen.category_id;
						getShopjishi();
					}
				}
				tv_pay_price.setText(Html.fromHtml("实付金额：<font  color=\"#ff5152\"><small>￥ </small><b><big>"+allpric+"</big></b></font>"));
				}
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Running total of the checked services. Zero counts as "nothing chosen" and blocks both order
	 * buttons in onClick.
	 */
	double allpric = 0;
	
	Bean shopbean = new Bean();
	List<String> urls = new ArrayList<String>();
	//轮播
	MyRollViewPager vp_banner;
	
	WRefreshScrollView freshview;
	ShopnewAdapter shopnewadapter;
	/**
	 * Filter shared by the service and employee requests. It starts at "0" and is changed by a
	 * category tile tap or by message 0.
	 */
	private String category_id ="0";
	ShopPinlunAdapter ShopPinlunAdapter;
	List<Bean> pinluns = new ArrayList<Bean>();
	/**
	 * One-based comment page. Pull-up increments it, and every fresh load resets it to 1 and
	 * clears pinluns.
	 */
	int PageIndex =1;
	/**
	 * Comment category filter, kept apart from category_id so that picking a service category does
	 * not change which comments are listed.
	 */
	String category_ids = "";
	List<Bean> ShopBeans = new ArrayList<Bean>();
	
	List<Bean> jishibeans = new ArrayList<Bean>();
	String employee_id = "";
	
	/**
	 * The shop passed in by the caller. Every request reads its merchant_id and id, and initViews
	 * dereferences it right away, so the "shop" extra must be present.
	 */
	Bean bean ;
	@Override
	public void initContent() {
		setContent(R.layout.layout_shopnew);	
	}

	// Registers this screen's handler globally each time it comes to the front, so selection
	// changes from elsewhere reach the total computed above.
	@Override
	protected void onResume() {
		super.onResume();
		ChefuApp.handler=handler;
	}

	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("shop");
		AtyUtils.initTitleBar(mActivity, true, bean.name, R.drawable.liaotian, new TitleBarInterface() {
			
			@Override
			public void clickMenu() {
				// An mID of "0" is treated as not logged in, so the chat button opens the login
				// screen instead.
				if(ChefuApp.mID.equals("0")){
					startActivity(new Intent(mActivity,LoginActivity.class));
				}else{
					// shopbean holds the GetMerchantInfo result only after that response has
					// arrived. Before that, the chat opens with whatever the initial Bean holds.
					ChatActivity.startChatActivity(mActivity, shopbean.hx_login_name,1);	
				}
			}
		});
		xiangmu=(LinearLayout) findViewById(R.id.xiangmu);
		ll_juan=(LinearLayout) findViewById(R.id.ll_juan);
		xiangmus=(LinearLayout) findViewById(R.id.xiangmus);
		ll_shifu=(LinearLayout) findViewById(R.id.ll_shifu);
		Pinlin_xiangmu=(LinearLayout) findViewById(R.id.Pinlin_xiangmu);
		ll_banner_point=(LinearLayout) findViewById(R.id.ll_banner_point);
		ll_list=(NoScrollListView) findViewById(R.id.ll_list);
		ll_listpinlun=(NoScrollListView) findViewById(R.id.ll_listpinlun);
		tv_all_service = (TextView) findViewById(R.id.tv_all_service);
		danshu=(TextView) findViewById(R.id.danshu);
		tv_cread_order=(TextView) findViewById(R.id.tv_cread_order);
		tv_pay_price=(TextView) findViewById(R.id.tv_pay_price);
		shopname=(TextView) findViewById(R.id.shopname);
		tv_adress= (TextView) findViewById(R.id.tv_adress);
		ll_love=(LinearLayout) findViewById(R.id.ll_love);
		iv_love=(ImageView) findViewById(R.id.iv_love);
		tv_cread_order_yuyue = (TextView) findViewById(R.id.tv_cread_order_yuyue);
		vp_banner =  (MyRollViewPager) findViewById(R.id.vp_banner);
		freshview = (WRefreshScrollView) findViewById(R.id.freshview);
		tv_all_service.setOnClickListener(this);
		tv_cread_order.setOnClickListener(this);
		ll_love.setOnClickListener(this);
		tv_cread_order_yuyue.setOnClickListener(this);
		danshu.setOnClickListener(this);
		tv_adress.setOnClickListener(this);
		findViewById(R.id.iv_adress).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		findViewById(R.id.ll_juan).setOnClickListener(this);
		// The adapter starts with the empty ShopBeans list. getShopservice later replaces that
		// reference and pushes the new list through setdata.
		shopnewadapter = new ShopnewAdapter(mActivity, ShopBeans);
		ll_list.setAdapter(shopnewadapter);
		// None of these requests waits for another. getShopservice(false) loads without a progress
		// dialog, and getShopjishi uses the initial category_id of "0".
		getShopservice(false);
		getShopjishi();
		setFocus();
		getinfofmustar();
		
		// Both pull directions are enabled: pulling down reloads comments and pulling up fetches
		// the next page.
		freshview.setMode(Mode.BOTH);
		freshview.setOnRefreshListener(this);
	}
private void setFocus(){
	vp_banner.requestFocus();
	vp_banner.setFocusable(true);
	vp_banner.setFocusableInTouchMode(true) ;
}

	@Override
	public void initData() {
		
		// Shows a zero total until message 0 supplies one.
		tv_pay_price.setText(Html.fromHtml("实付金额：<font  color=\"#ff5152\"><small>￥ </small><b><big>0.0</big></b></font>"));
	
		ShopPinlunAdapter = new ShopPinlunAdapter(mActivity, pinluns);
		ll_listpinlun.setAdapter(ShopPinlunAdapter);
		
		getshopinfo();
		
	}
	/**
	 * Sends MID, MSID and UID. If the filtered response holds at least one Bean, the first becomes
	 * shopbean and the views are filled; an empty list leaves shopbean and the views as they were.
	 */
	private void getshopinfo() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		params.put("UID", ChefuApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.GetMerchantInfo, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "店铺详情==="+response);
			if(API.filterJson(response)){
				List<Bean> shopbeans = API.parseJson(response, Bean.class);
				if(shopbeans.size()!=0){
					shopbean=shopbeans.get(0);
					setshopinfo();
				}
			}	
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	}
	private void setshopinfo() {
		Loger.i("TAG",shopbean.toString());
		
		// INVISIBLE keeps the coupon row's space. The row is hidden when coupons_count is empty or
		// "0", and left as laid out otherwise.
		if(!TextUtils.isEmpty(shopbean.coupons_count)){
			if(shopbean.coupons_count.equals("0")){
				ll_juan.setVisibility(View.INVISIBLE);
			}
		}else{
			ll_juan.setVisibility(View.INVISIBLE);
		}
		
		// Banner images come from the album paths when any exist; otherwise the single fallback is
		// the intent shop's avatar_path. urls is appended to, never cleared, here.
		if(shopbean.albums != null && shopbean.albums.size() > 0){
			for (int i = 0; i < shopbean.albums.size(); i++) {
				urls.add("http://www.carservice.example:6005"+shopbean.albums.get(i).original_path);
			}
		}else{
			urls.add("http://www.carservice.example:6005"+bean.avatar_path);
		}
		
		initBanner(urls);
		//为环信聊天设置商家的用户信息
		MyHttpUtils.log("xinxi ::::::"+shopbean.hx_login_name);
		MyHttpUtils.log("xinxi ::::::"+shopbean.shop_info.merchant_id);
		MyHttpUtils.log("xinxi ::::::http://www.carservice.example:6005"+shopbean.shop_info.avatar_path);
		MyHttpUtils.log("xinxi ::::::"+shopbean.shop_info.name);
		// Registers the shop's chat display details under its hx_login_name, so the chat screen
		// opened from the title bar can show them.
		ChefuApp.userProvider.setUser(shopbean.hx_login_name, shopbean.shop_info.merchant_id, "http://www.carservice.example:6005"+shopbean.shop_info.avatar_path, shopbean.shop_info.name);
		
		shopname.setText(bean.name);
		// Order count, business hours and address come from the intent bean, not from shopbean.
		// The hours are formatted by AtyUtils.truntimehour.
		danshu.setText(Html.fromHtml("总订单：<font  color=\"#398de3\"><small> </small><b>"+bean.serviceOrder_num+"</b></font> &nbsp;&nbsp;&nbsp;&nbsp;       营业时间："+AtyUtils.truntimehour(bean.busi_begin)+"-"+AtyUtils.truntimehour(bean.busi_end)+""));
		tv_adress.setText("地址："+bean.area);
		xiangmu.removeAllViews();
		xiangmus.removeAllViews();
		// A status of "1" shows the favourited star. Any other value shows the plain icon.
		if(shopbean.user_collection_status.equals("1")){
			iv_love.setImageResource(R.drawable.stared);
		}else{
			iv_love.setImageResource(R.drawable.love);
		}
		// itembusi2 entries become name-only tiles. The itembusi entries below also get a logo and
		// act as the category filter.
		if(shopbean.itembusi2!=null){
			for (int i = 0; i < shopbean.itembusi2.size(); i++) {
				Bean.itembusis itembusis = shopbean.itembusi2.get(i);
				View view = View.inflate(mActivity, R.layout.grid_item, null);
				TextView text_item = (TextView)view.findViewById(R.id.text_item);
				text_item.setText(itembusis.name);
				xiangmus.addView(view);
				
				
			}
		}
		
		if(shopbean.itembusi!=null){
			for (int i = 0; i < shopbean.itembusi.size(); i++) {
				final Bean.itembusis itembusis = shopbean.itembusi.get(i);
				View views = View.inflate(mActivity, R.layout.itrm_pic_fenlei, null);
				ImageView easeImageView1_1 = (ImageView) views.findViewById(R.id.xiangmus);
				TextView tv_name = (TextView) views.findViewById(R.id.tv_name);
				tv_name.setText(itembusis.name);
				views.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap switches the service filter and reloads both services (with a
						// dialog) and employees for that category.
						category_id = itembusis.category_id;
						getShopservice(true);
						getShopjishi();
						
					}
				});
				AtyUtils.loadImageByUrl(mActivity, "http://www.carservice.example:6005"+itembusis.logo_path, easeImageView1_1);
				xiangmu.addView(views);
			}
		}

	}
	
	/**
	 * Builds one FIT_XY ImageView per URL. The adapter and the dot indicator are set only when
	 * there is at least one image, so an empty list leaves the banner untouched.
	 */
	private void initBanner(List<String> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ScaleType.FIT_XY);
			AtyUtils.loadImageByUrl(mActivity, list.get(i), iv);
			imageList.add(iv);
		}
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			vp_banner.setMyAdapter(adapter);
			vp_banner.initPointList(imageList.size(), ll_banner_point);
		}
	}
	
	/**
	 * Asks for page PageIndex of 15 comments in category_ids. Results are appended to pinluns and
	 * the whole list is handed to the adapter, so a caller wanting a fresh list must clear pinluns
	 * and reset PageIndex first.
	 */
	private void getinfopinglun(){
		Map<String, String> params = API.getmap("0");
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		params.put("MSEID", "");
		
		params.put("category_id", category_ids);
		params.put("PageIndex", PageIndex+"");
		params.put("PageSize", "15");
		Loger.i("TAG", "params-----------"+params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSCommentListBy, params,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The refresh indicator is stopped on success and on error alike, so a failed page
				// never leaves the pull spinner running.
				stopRefresh();
				Loger.i("TAG", "评论------------"+response);
				if(API.filterJson(response)){
					List<Bean> pinlun = API.parseJson(response, Bean.class);
					pinluns.addAll(pinlun);
					ShopPinlunAdapter.setdata(pinluns);
					}
				
			}
		},new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopRefresh();
				dismissDialog();
			}
		}));
	}
	
	/**
	 * Loads page 1 of up to 100 services for category_id. dia says whether a progress dialog is
	 * shown while waiting.
	 */
	private void getShopservice(boolean dia){
		Map<String, String> params = API.getmap(bean.merchant_id);
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		params.put("category_id", category_id);
		params.put("PageIndex", "1");
		params.put("PageSize", "100");
		Loger.i("TAG", params.toString());
		if(dia){
		ShowDialog("");
		}
		ZmNetUtils.request(new ZmStringRequest(API.GetMSServicestListBy, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "店铺服务==="+response);
				if(API.filterJson(response)){
				ShopBeans = API.parseJson(response, Bean.class);
				// The "see all" link appears only from five services upward. For example, 7
				// services show it with the count 7, while 4 services hide it. Mode 0 is passed to
				// setdata on each load, and mode 1 is passed when the link is tapped.
				if(ShopBeans.size()<5){
					tv_all_service.setVisibility(View.GONE);
				}else{
					tv_all_service.setVisibility(View.VISIBLE);
					tv_all_service.setText("查看全部（"+ShopBeans.size()+"）");
				}
				shopnewadapter.setdata(ShopBeans,0);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	}
	
	/**
	 * Loads up to 1000 employees for category_id. jishibeans is replaced by the server's list, so
	 * the checked marks now show only what that list carries.
	 */
	private void getShopjishi(){
		Map<String, String> params = API.getmap(bean.merchant_id);
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		params.put("PageIndex", "1");
		params.put("PageSize", "1000");
		params.put("category_id", category_id);
		Loger.i("TAG", "店铺服务中的技师==="+params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSEmployeeListBy, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "店铺服务中的技师==="+response);
				MyHttpUtils.log(response);
				if(API.filterJson(response)){
					jishibeans =  API.parseJson(response, Bean.class);
					
					setjishiinfo();
				}
					
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	
	}
	/**
	 * Rebuilds the employee row from jishibeans every time, since the check icons are drawn only
	 * here. Each item's tag is its Bean, for checknew, and each check icon's tag is its index, for
	 * check.
	 */
	private void setjishiinfo(){
		ll_shifu.removeAllViews();
		for (int i = 0; i < jishibeans.size(); i++) {
			final Bean jishibean = jishibeans.get(i);
		View jishi = View.inflate(mActivity, R.layout.item_jishi, null);
		jishi.setOnClickListener(new checknew());
		jishi.setTag(jishibean);
		MyEaseImageView easeImageView = (MyEaseImageView) jishi.findViewById(R.id.xiangmus);
		easeImageView.setClickable(false);
		ImageView iv_check = (ImageView) jishi.findViewById(R.id.iv_check);
		if(jishibean.chek){
			iv_check.setImageResource(R.drawable.checked);
		}else{
			iv_check.setImageResource(R.drawable.checke);
		}
		iv_check.setTag(i);
		iv_check.setOnClickListener(new check());
		easeImageView.setShapeType(2);
		easeImageView.setRadius(6);
		easeImageView.setPressAlpha(0);
		easeImageView.setPressColor(0xFFFFFF);
		AtyUtils.loadImageByUrl(mActivity, "http://www.carservice.example:6005"+jishibean.avatar_path, easeImageView);
		
		ll_shifu.addView(jishi);
		}
	}
	
	/**
	 * Fetches per-category rating data for this shop. Its response also starts the first comment
	 * load.
	 */
	private void getinfofmustar(){
		Map<String, String> params = API.getmap("0");
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		ZmNetUtils.request(new ZmStringRequest(API.GetMSCommentByCategory, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "评论项目评分-----------"+response);
				if(API.filterJson(response)){
					List<Bean> Pinlin_xiangmus = API.parseJson(response, Bean.class);
					setpinglunxinfmustar(Pinlin_xiangmus);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	
	}
	/**
	 * Builds one tile per category, filled by AtyUtils.handlestore from the bean's ss value. A
	 * one-pixel divider goes between tiles, so n categories get n-1 dividers. With an empty list,
	 * category_ids keeps its old value and comments are still requested below.
	 */
	private void setpinglunxinfmustar(final List<Bean> Pinlin_xiangmus){
		Pinlin_xiangmu.removeAllViews();
		for (int i = 0; i < Pinlin_xiangmus.size(); i++) {
			// The comment filter defaults to the first category's category_id, the field a tap
			// uses. It is set on every pass, but always from index 0.
			category_ids = Pinlin_xiangmus.get(0).category_id;
			View categoryView = View.inflate(mActivity, R.layout.item_shopnew_pinglun_xiangmu, null);
			LinearLayout size = (LinearLayout) categoryView.findViewById(R.id.size);
			TextView name= (TextView) categoryView.findViewById(R.id.name);
			final Bean bean = Pinlin_xiangmus.get(i);
			AtyUtils.handlestore(size, bean.ss);
			categoryView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A category tap restarts the comment list at page 1 for that category.
					category_ids = bean.category_id;
					PageIndex=1;
					pinluns.clear();
					getinfopinglun();
				}
			});
			name.setText(bean.category_name);
			Pinlin_xiangmu.addView(categoryView);
			if(i!=Pinlin_xiangmus.size()-1){
				Pinlin_xiangmu.addView(getimgeview());
			}
		
		}
		// The first page of comments is asked for once its category is known.
		PageIndex=1;
		pinluns.clear();
		getinfopinglun();
	}
	
	/**
	 * Toggles the tapped employee and unchecks every entry not equal to it, so at most one stays
	 * checked. Tapping the checked one again leaves none checked.
	 */
	class check implements OnClickListener{

		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			jishibeans.get(postion).chek = !jishibeans.get(postion).chek;
			for (int i = 0; i < jishibeans.size(); i++) {
				if(!jishibeans.get(postion).equals(jishibeans.get(i))){
					jishibeans.get(i).chek = false;
				}
			}
			setjishiinfo();
		}
		
	}
	
	/**
	 * Opens PepeloNew with the employee id and the intent shop bean.
	 */
	class checknew implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			Bean jishibean = (Bean) v.getTag();
			startActivity(new Intent(mActivity, PepeloNew.class).putExtra("Bean", jishibean.id).putExtra("shopbean", bean));
		}
		
	}
	
	/**
	 * A 1-pixel-wide, full-height line used as the divider between rating tiles.
	 */
	private ImageView getimgeview() {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		imageView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_line));
		return imageView;
	}
	
	/**
     * 导航
     */
    private void navigation(String lat,String lng,int zoom,String addr) {
    	// 纬度,经度,缩放比例,查询字符串
    	StringBuffer sb = new StringBuffer();
    	// Builds a geo URI such as "geo:lat,lng?z=18&q=address", the address URL-encoded, and
    	// hands it to whatever app handles ACTION_VIEW.
    	sb.append("geo:").append(lat).append(",").append(lng).append("?").append("z=").append(zoom).append("&").append("q=").append(Uri.encode(addr));
    	Loger.i("TAG", "地图----"+sb.toString());
    	Uri mUri = Uri.parse(sb.toString());
    	Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
    	startActivity(mIntent);
    }

	@Override
	public void onClick(View v) {
		// Every click handled here, including phone and navigation, needs a logged-in user; with
		// mID "0" the login screen opens instead.
		if(ChefuApp.mID.equals("0")){
			startActivity(new Intent(mActivity, LoginActivity.class));
		}else{
		switch (v.getId()) {
		
		case R.id.tv_cread_order:
			
			// The exact compare against 0 works because allpric is reset to 0.0 and only sums are
			// added to it.
			if(allpric==0){
				AtyUtils.showShort(mActivity, "请选择服务", true);
			}else{
			// If several were checked, the last one wins. If none is checked, employee_id is "".
			employee_id = "";
			for (int i = 0; i < jishibeans.size(); i++) {
				if(jishibeans.get(i).chek){
					employee_id = jishibeans.get(i).id;
				}
			}
			// Opens CreadOrder with typeid "2". The booking button below sends the same extras
			// with typeid "1".
			startActivity(new Intent(mActivity, CreadOrder.class).putExtra("chosebean", (Serializable)chosebean).putExtra("merchant_id", bean.merchant_id).putExtra("shop_id", bean.id).putExtra("employee_id", employee_id).putExtra("shopname", bean.name).putExtra("typeid", "2"));
			}
			break;
		case R.id.ll_juan:
			startActivity(new Intent(mActivity,Lingjuan.class).putExtra("merchant_id", bean.merchant_id));
			break;
		case R.id.ll_love:
			getlove();
			break;
		case R.id.iv_phone:

			// Phone and navigation read shopbean.shop_info, which is filled only by the
			// GetMerchantInfo response.
			AtyUtils.callPhone(mActivity, shopbean.shop_info.contact_way);
			break;
		case R.id.iv_adress:
			navigation(shopbean.shop_info.lat, shopbean.shop_info.lng, 18, shopbean.shop_info.area);
			break;
		case R.id.tv_all_service:
			// Switches the list to mode 1 with the same data and hides the link.
			shopnewadapter.setdata(ShopBeans,1);
			tv_all_service.setVisibility(View.GONE);
			break;
		case R.id.tv_cread_order_yuyue:
			if(allpric==0){
				AtyUtils.showShort(mActivity, "请选择服务", true);
			}else{
			employee_id = "";
			for (int i = 0; i < jishibeans.size(); i++) {
				if(jishibeans.get(i).chek){
					employee_id = jishibeans.get(i).id;
				}
			}
			startActivity(new Intent(mActivity, CreadOrder.class).putExtra("chosebean", (Serializable)chosebean).putExtra("merchant_id", bean.merchant_id).putExtra("shop_id", bean.id).putExtra("employee_id", employee_id).putExtra("shopname", bean.name).putExtra("typeid", "1"));
			}
			break;
		default:
			break;
		}
		}
	}
	
	/**
	 * Sends a collection request. The server's "message" text decides which icon is shown: the
	 * star only for the exact already-collected text, the plain icon otherwise. A JSONException is
	 * only printed, and the icon stays as it was.
	 */
	private void getlove(){
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("MID", bean.merchant_id);
		params.put("MSID", bean.id);
		params.put("UID", ChefuApp.mID);
		Loger.i("TAG",params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserDoCollection, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "收藏==="+response);
				try {
					JSONObject obj = new JSONObject(response);
					if(API.filterJson(response)){
						if(obj.getString("message").equals("已收藏!")){
							iv_love.setImageResource(R.drawable.stared);
						}else{
							iv_love.setImageResource(R.drawable.love);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pulling down restarts the comment list at page 1 for the current category.
		PageIndex=1;
		pinluns.clear();
		getinfopinglun();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pulling up requests the next page, which getinfopinglun appends to what is already
		// shown.
		PageIndex++;
		getinfopinglun();
	}
	/**
	 * Ends the pull-to-refresh state one second after a comment response or error.
	 */
	private void stopRefresh(){
		freshview.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			freshview.onRefreshComplete();
			}
		}, 1000);
		
		
		
	}
}

/*
 * Shows one shop's detail page, loaded by the merchant_id and data_id extras of the launching
 * intent. From it the user picks services and at most one technician, then goes on to order, book,
 * chat, call, navigate, claim coupons or bookmark the shop. initViews starts the service,
 * technician and comment-category requests, and initData starts the shop-info request; each
 * response fills its own section, and the category response then loads the first comment page.
 * Chosen services arrive through the handler registered in onResume, which recomputes allpric, and
 * the order buttons read allpric, chosebean and the checked technician in jishibeans. category_id
 * filters services and technicians, while category_ids and PageIndex drive the paged comment list
 * that pull-to-refresh resets or extends.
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
import android.widget.AbsListView;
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
import cn.melvirio.chefutech.weidgt.MyEaseImageView;
import cn.melvirio.chefutech.weidgt.MyRollViewPager;
import cn.melvirio.chefutech.weidgt.NoScrollListView;
import cn.melvirio.chefutech.weidgt.RoundImageView1_1;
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

/**
 * 店铺详情
 * 
 */
public class ShopNew2 extends ChefuBaesActivity implements OnClickListener,OnRefreshListener2<ScrollView>{
	LinearLayout ll_juan;
	LinearLayout xiangmu,xiangmus;
	LinearLayout ll_shifu;
	TextView tv_all_service;
	LinearLayout Pinlin_xiangmu;
	NoScrollListView ll_list;
	TextView danshu;
/**
 * Latest service list delivered to the handler. It starts empty, is replaced rather than appended
 * to, and is what the order buttons pass on.
 */
List<Bean> chosebean =new ArrayList<Bean>();
TextView tv_cread_order;

	NoScrollListView ll_listpinlun;	
	TextView tv_pay_price;
	TextView shopname;
	TextView tv_adress;
	TextView tv_bar_title;
	ImageView iv_love;
	TextView tv_cread_order_yuyue;
	LinearLayout ll_love;
	MyRollViewPager vp_banner;
	LinearLayout ll_banner_point;
	WRefreshScrollView freshview;
	/**
	 * Messages with what 0 carry the current list of service beans, which replaces chosebean.
	 * Registering this handler on ChefuApp.handler (in onResume) is what lets code outside this
	 * class post them.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// allpric is zeroed so each message yields a fresh total. For example, checked
				// beans priced 30 and 20 give 50.0.
				allpric = 0;
				chosebean=(List<Bean>) msg.obj;
				if (chosebean!=null) {
					for (int i = 0; i < chosebean.size(); i++) {
						Bean bean = chosebean.get(i);
						if (bean.chek) {
							allpric=bean.price+allpric;
							// Each checked bean sets the booking button's visibility in turn, so
							// the last checked bean's order_status decides. "1" shows the button,
							// anything else hides it, and with nothing checked it keeps its
							// previous state.
							if (!TextUtil.isEmpty(bean.order_status)&&bean.order_status.equals("1")) {
								tv_cread_order_yuyue.setVisibility(View.VISIBLE);
							}else {
								tv_cread_order_yuyue.setVisibility(View.GONE);
							}
						}
					}
					tv_pay_price.setText(Html.fromHtml("实付金额：<font  color=\"#ff5152\"><small>￥ </small><b><big>"
							+ allpric + "</big></b></font>"));
				}
				break;
			}

		};
	};


	ShopnewAdapter shopnewadapter;
	/**
	 * Both come from intent extras in initViews and go into every request in this class,
	 * merchant_id as MID and dataid as MSID.
	 */
	String dataid = "";
	String merchant_id = "";
	/**
	 * Sum of the checked beans' prices from the last handler message. The two order buttons treat
	 * 0 as nothing chosen.
	 */
	double allpric =0;
	/**
	 * Starts as an empty Bean and is replaced only when GetMerchantInfo returns at least one
	 * record, so taps before that read the empty Bean's fields.
	 */
	Bean shopbean = new Bean();
	@Override
	public void initContent() {
		setContent(R.layout.layout_shopnew);	
	}

	// The screens this page opens take the shared handler, so it takes it back when it comes to
	// the front.
	@Override
	protected void onResume() {
		super.onResume();
		ChefuApp.handler=handler;
	}

	@Override
	public void initViews() {
		dataid = getIntent().getStringExtra("data_id");
		merchant_id = getIntent().getStringExtra("merchant_id");
		// A missing merchant_id shows a toast and skips all view lookup and loading, so none of
		// the view fields are assigned, and initData leaves them alone too.
		if (TextUtil.isEmpty(merchant_id)) {
			AtyUtils.showShort(mActivity, "无此店铺，merchant_id为空", true);
		}else {
			// The title-bar menu opens LoginActivity while ChefuApp.mID is "0", and otherwise
			// opens chat with shopbean.hx_login_name as read at tap time.
			AtyUtils.initTitleBar(mActivity, true, "", R.drawable.liaotian, new TitleBarInterface() {
				@Override
				public void clickMenu() {
					if (ChefuApp.mID.equals("0")) {
						startActivity(new Intent(mActivity, LoginActivity.class));
					}else {
						ChatActivity.startChatActivity(mActivity,shopbean.hx_login_name, 1);
					}
				}
			});
			ll_juan=(LinearLayout) findViewById(R.id.ll_juan);
			xiangmu=(LinearLayout) findViewById(R.id.xiangmu);
			xiangmus=(LinearLayout) findViewById(R.id.xiangmus);
			ll_shifu=(LinearLayout) findViewById(R.id.ll_shifu);
			Pinlin_xiangmu=(LinearLayout) findViewById(R.id.Pinlin_xiangmu);
			ll_banner_point=(LinearLayout) findViewById(R.id.ll_banner_point);
			ll_list = (NoScrollListView) findViewById(R.id.ll_list);
			ll_listpinlun = (NoScrollListView) findViewById(R.id.ll_listpinlun);
			tv_all_service=(TextView) findViewById(R.id.tv_all_service);
			danshu=(TextView) findViewById(R.id.danshu);
			tv_cread_order=(TextView) findViewById(R.id.tv_cread_order);
			tv_pay_price=(TextView) findViewById(R.id.tv_pay_price);
			shopname=(TextView) findViewById(R.id.shopname);
			tv_adress=(TextView) findViewById(R.id.tv_adress);
			tv_bar_title=(TextView) findViewById(R.id.tv_bar_title);
			ll_love=(LinearLayout) findViewById(R.id.ll_love);
			iv_love=(ImageView) findViewById(R.id.iv_love);
			tv_cread_order_yuyue=(TextView) findViewById(R.id.tv_cread_order_yuyue);
			vp_banner=(MyRollViewPager) findViewById(R.id.vp_banner);
			freshview=(WRefreshScrollView) findViewById(R.id.freshview);
			tv_all_service.setOnClickListener(this);
			tv_cread_order.setOnClickListener(this);
			tv_adress.setOnClickListener(this);
			ll_juan.setOnClickListener(this);
			ll_love.setOnClickListener(this);
			findViewById(R.id.iv_adress).setOnClickListener(this);
			findViewById(R.id.iv_phone).setOnClickListener(this);
			tv_cread_order_yuyue.setOnClickListener(this);
			// The adapter is attached before the requests start because the service response calls
			// shopnewadapter.setdata. It begins on the empty ShopBeans list and gets each parsed
			// list through setdata.
			shopnewadapter =new ShopnewAdapter(mActivity,ShopBeans);
			ll_list.setAdapter(shopnewadapter);
			getShopservice();
			getShopjishi();
			setFocus();
			// This response chains into getinfopinglun, which uses the comment adapter created in
			// initData, so that adapter must exist by the time the response is handled.
			getinfofmustar();
			// Pulling down reloads comments from page 1, and pulling up asks for the next page.
			freshview.setMode(Mode.BOTH);
			freshview.setOnRefreshListener(this);
		}
	}
	private void setFocus() {
		vp_banner.requestFocus();
		vp_banner.setFocusable(true);
		vp_banner.setFocusableInTouchMode(true);
	}


	@Override
	public void initData() {
		// initData uses views that initViews looks up, so it stops under the same
		// empty-merchant_id condition that skipped them.
		if (TextUtil.isEmpty(merchant_id)) {
			return;
		}
		// A zero total shows until the handler reports chosen services.
		tv_pay_price.setText(Html.fromHtml("实付金额：<font  color=\"#ff5152\"><small>￥ </small><b><big>"
				+ 0.0 + "</big></b></font>"));
		ShopPinlunAdapter = new ShopPinlunAdapter(mActivity, pinluns);
		ll_listpinlun.setAdapter(ShopPinlunAdapter);
		getshopinfo();
	}
	private void getshopinfo() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		params.put("UID", ChefuApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.GetMerchantInfo, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "店铺详情==="+response);
				// Only a filtered response with at least one record replaces shopbean and fills
				// the page; an empty list leaves everything as it was.
				if (API.filterJson(response)) {
					List<Bean> shopbeans = API.parseJson(response, Bean.class);
					if (shopbeans.size() == 0) {
						return;
					}else {
						shopbean = shopbeans.get(0);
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
		// The coupon entry is hidden when coupons_count is empty or "0"; any other value leaves it
		// visible.
		if (!TextUtils.isEmpty(shopbean.coupons_count)) {
			if (shopbean.coupons_count.equals("0")) {
				ll_juan.setVisibility(View.INVISIBLE);
			}
		}else {
			ll_juan.setVisibility(View.INVISIBLE);
		}
		// Each album's original_path is prefixed with the fixed server address. With no albums,
		// the shop avatar becomes the single banner image, so the banner always gets at least one
		// URL; for example, 3 albums give 3 images and 3 points.
		if (shopbean.albums!=null&&shopbean.albums.size()>0) {
			for (int i = 0; i < shopbean.albums.size(); i++) {
				urls.add("http://www.shop-server.example:6005"+shopbean.albums.get(i).original_path);
			}
		}else {
			urls.add("http://www.shop-server.example:6005"+shopbean.shop_info.avatar_path);
		}
		initBanner(urls);
		tv_bar_title.setText(shopbean.shop_info.name);
		// Registers the shop's chat login name, merchant id, avatar URL and name with
		// ChefuApp.userProvider.
		ChefuApp.userProvider.setUser(shopbean.hx_login_name,shopbean.shop_info.merchant_id,"http://www.shop-server.example:6005"+shopbean.shop_info.avatar_path,shopbean.shop_info.name);
		shopname.setText(shopbean.shop_info.name);
		danshu.setText(Html.fromHtml("总订单：<font  color=\"#398de3\"><small> </small><b>"
				+ shopbean.serviceOrder_num + "</b></font> &nbsp;&nbsp;&nbsp;&nbsp;       营业时间："  + 
				AtyUtils.truntimehour(shopbean.shop_info.busi_begin)+"-"+AtyUtils.truntimehour(shopbean.shop_info.busi_end)));
		tv_adress.setText("地址："+shopbean.shop_info.area);
		
		// Both rows are cleared first, so a repeated call rebuilds them instead of appending.
		xiangmu.removeAllViews();
		xiangmus.removeAllViews();
		// user_collection_status "1" shows the starred icon, and any other value shows the plain
		// one.
		if (shopbean.user_collection_status.equals("1")) {
			iv_love.setImageResource(R.drawable.stared);
		}else {
			iv_love.setImageResource(R.drawable.love);
		}
		// itembusi2 entries become plain name tiles in xiangmus with no click handling.
		if (shopbean.itembusi2!=null) {
			for (int i = 0; i < shopbean.itembusi2.size(); i++) {
				Bean.itembusis itembusis = shopbean.itembusi2.get(i);
				View view = View.inflate(mActivity, R.layout.grid_item, null);
				TextView text_item=(TextView) view.findViewById(R.id.text_item);
				text_item.setText(itembusis.name);
				xiangmus.addView(view);
			}
		}
		if (shopbean.itembusi!=null) {
			for (int i = 0; i < shopbean.itembusi.size(); i++) {
				final Bean.itembusis itembusis = shopbean.itembusi.get(i);
				View views = View.inflate(mActivity, R.layout.itrm_pic_fenlei, null);
				RoundImageView1_1 easeImageView1_1=(RoundImageView1_1) views.findViewById(R.id.xiangmus);
				TextView tv_name=(TextView) views.findViewById(R.id.tv_name);
				AtyUtils.loadImageByUrl(mActivity, "http://www.shop-server.example:6005"+itembusis.logo_path, easeImageView1_1);
				// Tapping a category tile sets category_id and reloads both services and
				// technicians for it. The comment list keeps its own category in category_ids.
				views.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						category_id = itembusis.category_id;
						getShopservice();
						getShopjishi();
					}
				});
				tv_name.setText(itembusis.name);
				xiangmu.addView(views);
			}
		}
	}
	/**
	 * Builds one FIT_XY ImageView per URL. The adapter and the point indicator are set only for a
	 * non-empty list, with one point per image.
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
	ShopPinlunAdapter ShopPinlunAdapter;

	/**
	 * Requests one page of 15 comments for category_ids at PageIndex and appends it to pinluns.
	 * Callers that want a fresh list must first clear pinluns and set PageIndex to 1, as the
	 * category tap and pull-down do. Example: after two pull-ups PageIndex is 3, and that page is
	 * appended after the 30 comments already shown.
	 */
	private void getinfopinglun() {
		Map<String, String> params = API.getmap("0");
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		params.put("MSEID", "");
		params.put("category_id", category_ids);
		params.put("PageIndex", PageIndex+"");
		params.put("PageSize", "15");
		ZmNetUtils.request(new ZmStringRequest(API.GetMSCommentListBy, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh indicator is stopped on both success and error, so a pull does not
				// stay spinning after any reply.
				stopRefresh();
				Loger.i("TAG", "评论------------"+response);
				if (API.filterJson(response)) {
					List<Bean> pinlun = API.parseJson(response, Bean.class);
					pinluns.addAll(pinlun);
					ShopPinlunAdapter.setdata(pinluns);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				stopRefresh();
				dismissDialog();
			}
		}));
	}
	/**
	 * Replaced by each service response; the view-all tap re-sends this same list.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	/**
	 * Stays "0" until a category tile is tapped, and is sent as the filter for services and
	 * technicians.
	 */
	private String category_id = "0";
	private void getShopservice() {
		Map<String, String> params = API.getmap(merchant_id);
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		params.put("category_id", category_id);
		params.put("PageIndex", "1");
		params.put("PageSize", "100");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSServicestListBy, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "店铺服务==="+response);
				if (API.filterJson(response)) {
					ShopBeans = API.parseJson(response, Bean.class);
					// Fewer than 5 services hides the view-all link; otherwise it shows the count,
					// so 7 services give "查看全部（7）".
					if (ShopBeans.size()<5) {
						tv_all_service.setVisibility(View.GONE);
					}else {
						tv_all_service.setVisibility(View.VISIBLE);
						tv_all_service.setText("查看全部（"+ShopBeans.size()+"）");
					}
					// The second argument is 0 here and 1 from the view-all tap; that is the only
					// difference between the two setdata calls.
					shopnewadapter.setdata(ShopBeans,0);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}
	/**
	 * Technicians of the current category. It holds the chek flags that the check listener toggles
	 * and the order buttons read.
	 */
	List<Bean> jishibeans =new ArrayList<Bean>();
	private void getShopjishi() {
		Map<String, String> params = API.getmap(merchant_id);
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		params.put("PageIndex", "1");
		params.put("PageSize", "1000");
		params.put("category_id", category_id);
		ZmNetUtils.request(new ZmStringRequest(API.GetMSEmployeeListBy, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "店铺服务中的技师==="+response);
				if (API.filterJson(response)) {
					// The new list replaces the old one, so the checks shown afterwards come from
					// the new beans, not from the earlier list.
					jishibeans=API.parseJson(response, Bean.class);
					setjishiinfo();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}
	/**
	 * Rebuilds every technician row from jishibeans. The row is tagged with its Bean for checknew,
	 * and the check icon is tagged with its index for check, so the two taps do different things.
	 */
	private void setjishiinfo() {
		ll_shifu.removeAllViews();
		for (int i = 0; i < jishibeans.size(); i++) {
			final Bean bean = jishibeans.get(i);
			View jishi = View.inflate(mActivity, R.layout.item_jishi, null);
			jishi.setOnClickListener(new checknew());
			jishi.setTag(bean);
			MyEaseImageView easeImageView=(MyEaseImageView) jishi.findViewById(R.id.xiangmus);
			easeImageView.setClickable(false);
			ImageView iv_check=(ImageView) jishi.findViewById(R.id.iv_check);
			if (bean.chek) {
				iv_check.setImageResource(R.drawable.checked);
			}else {
				iv_check.setImageResource(R.drawable.checke);
			}
			iv_check.setTag(i);
			iv_check.setOnClickListener(new check());
			easeImageView.setShapeType(2);
			easeImageView.setRadius(6);
			easeImageView.setPressAlpha(0);
			easeImageView.setPressColor(0XFFFFFF);
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop-server.example:6005"+bean.avatar_path, easeImageView);
			ll_shifu.addView(jishi);
		}
	}

	/**
	 * Fetches the comment categories. Its response builds the category strip and then loads the
	 * first comment page.
	 */
	private void getinfofmustar() {
		Map<String, String> params = API.getmap("0");
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		ZmNetUtils.request(new ZmStringRequest(API.GetMSCommentByCategory, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "评论项目-----------"+response);
				if (API.filterJson(response)) {
					List<Bean> Pinlin_xiangmus = API.parseJson(response, Bean.class);
					setpinglunxinfmustar(Pinlin_xiangmus);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}

	/**
	 * A divider is added after every category except the last, so 3 categories give 5 children:
	 * category, divider, category, divider, category.
	 */
	private void setpinglunxinfmustar(final List<Bean> Pinlin_xiangmus) {
		Pinlin_xiangmu.removeAllViews();
		for (int i = 0; i < Pinlin_xiangmus.size(); i++) {
			// category_ids is set to the first category's category_id, the field a tap uses, so the
			// comment list has a category to ask for.
			category_ids = Pinlin_xiangmus.get(0).category_id;
			View categoryView = View.inflate(mActivity, R.layout.item_shopnew_pinglun_xiangmu, null);
			LinearLayout size=(LinearLayout) categoryView.findViewById(R.id.size);
			TextView name=(TextView) categoryView.findViewById(R.id.name);
			final Bean bean = Pinlin_xiangmus.get(i);
			AtyUtils.handlestore(size, bean.ss);
			name.setText(bean.category_name);
			// Tapping a category switches the comment list to it, starting again from an empty
			// list at page 1.
			categoryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					category_ids = bean.category_id;
					PageIndex = 1;
					pinluns.clear();
					getinfopinglun();
				}
			});
			Pinlin_xiangmu.addView(categoryView);
			if (i!=Pinlin_xiangmus.size()-1) {
				Pinlin_xiangmu.addView(getimgeview());
			}
		}
		// The first page of comments is asked for once its category is known.
		PageIndex = 1;
		pinluns.clear();
		getinfopinglun();
	}

	/**
	 * Returns a 1-pixel-wide, full-height view in color_line, used as the separator between
	 * comment categories.
	 */
	private ImageView getimgeview() {
		ImageView imageView=new ImageView(this);
		imageView.setLayoutParams(new AbsListView.LayoutParams(1, AbsListView.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_line));
		return imageView;
	}
	/**
	 * Banner URLs gathered by setshopinfo.
	 */
	List<String> urls = new ArrayList<String>();
	String category_ids="";
	/**
	 * Set just before either order screen opens: "" when no technician is checked, otherwise the
	 * checked technician's id.
	 */
	String employee_id="";
	List<Bean> pinluns = new ArrayList<Bean>();
	/**
	 * 1-based comment page number. It is reset to 1 with pinluns cleared on a fresh load and
	 * raised by one on each pull-up.
	 */
	int PageIndex=1;
	/**
	 * Builds a geo URI for any map app that handles ACTION_VIEW. Example: lat "30.1", lng "120.2",
	 * zoom 18 give "geo:30.1,120.2?z=18&q=" followed by addr, URL-encoded.
	 */
	private void navigation(String lat,String lng,int zoom,String addr) {
		StringBuffer sb =new StringBuffer();
		sb.append("geo:")
		.append(lat)
		.append(",")
		.append(lng)
		.append("?")
		.append("z=")
		.append(zoom)
		.append("&")
		.append("q=")
		.append(Uri.encode(addr));
		Uri mUri = Uri.parse(sb.toString());
		Intent mIntent = new Intent(Intent.ACTION_VIEW,mUri);
		startActivity(mIntent);
	}
	@Override
	public void onClick(View v) {
		// While ChefuApp.mID is "0", every click handled here opens LoginActivity, so none of the
		// shop actions run.
		if (ChefuApp.mID.equals("0")) {
			startActivity(new Intent(mActivity, LoginActivity.class));
		}else {
			switch (v.getId()) {
			case R.id.tv_cread_order:
				// allpric stays 0 until the handler reports a checked service with a price, so
				// until then the button only shows a toast. Example: checked services priced 30
				// and 20 make allpric 50, and the order goes ahead.
				if (allpric==0) {
					AtyUtils.showShort(mActivity, "请选择服务", true);
					break;
				}
				// check keeps at most one technician checked, so this finds a single id. With none
				// checked, employee_id is "".
				employee_id="";
				for (int i = 0; i < jishibeans.size(); i++) {
					if (jishibeans.get(i).chek) {
						employee_id=jishibeans.get(i).id;
					}
				}
				// Passes the whole chosebean list to CreadOrder, along with the shop's merchant
				// id, shop id and name, the chosen technician and typeid "2".
				startActivity(new Intent(mActivity, CreadOrder.class)
						.putExtra("chosebean", (Serializable) chosebean)
						.putExtra("merchant_id", shopbean.shop_info.merchant_id)
						.putExtra("shop_id", shopbean.shop_info.id)
						.putExtra("employee_id", employee_id)
						.putExtra("shopname", shopbean.shop_info.name).putExtra("typeid", "2"));
				break;
			case R.id.ll_juan:
				startActivity(new Intent(mActivity,Lingjuan.class).putExtra("merchant_id", merchant_id));
				break;
			case R.id.ll_love:
				getlove();
				break;
			case R.id.iv_phone:
				AtyUtils.callPhone(mActivity,shopbean.shop_info.contact_way);
				break;
			case R.id.iv_adress:
					navigation(shopbean.shop_info.lat,shopbean.shop_info.lng,18,shopbean.shop_info.area);
				break;
			// Re-sends the same list with mode 1 and hides the link, which returns only when a
			// later service load has 5 or more entries.
			case R.id.tv_all_service:
				shopnewadapter.setdata(ShopBeans,1);
				tv_all_service.setVisibility(View.GONE);
				break;
			case R.id.tv_cread_order_yuyue://预约下单
				if (allpric==0) {
					AtyUtils.showShort(mActivity, "请选择服务", true);
					break;
				}
				// Same single-technician lookup as for the plain order.
				employee_id="";
				for (int i = 0; i < jishibeans.size(); i++) {
					if (jishibeans.get(i).chek) {
						employee_id=jishibeans.get(i).id;
					}
				}
				// The booking screen receives only the first bean of chosebean, not the whole
				// list.
				startActivity(new Intent(mActivity, YuyueCreatOrder.class)
						.putExtra("bean", chosebean.get(0))
						.putExtra("merchant_id", shopbean.shop_info.merchant_id)
						.putExtra("shop_id", shopbean.shop_info.id)
						.putExtra("employee_id", employee_id)
						.putExtra("shopname", shopbean.shop_info.name));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends UserDoCollection and sets the icon from the reply's message. "已收藏!" shows the starred
	 * icon, and any other message on a filtered reply shows the plain one.
	 */
	private void getlove() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("MID", merchant_id);
		params.put("MSID", dataid);
		params.put("UID", ChefuApp.mID);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserDoCollection, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "收藏==="+response);
				JSONObject obj;
				try {
					// The reply is parsed as a JSON object before it is filtered. Text that is not
					// a JSON object, or an object without "message", throws JSONException, which
					// is printed and leaves the icon unchanged.
					obj = new JSONObject(response);
					if (API.filterJson(response)) {
						if (obj.getString("message").equals("已收藏!")) {
							iv_love.setImageResource(R.drawable.stared);
						}else {
							iv_love.setImageResource(R.drawable.love);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}
	/**
	 * Toggles the tapped technician and unchecks every other entry, so at most one stays checked.
	 * Example: with A checked, tapping B checks B and clears A; tapping B again leaves none
	 * checked.
	 */
	class check implements OnClickListener{
		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			jishibeans.get(postion).chek = !jishibeans.get(postion).chek;
			for (int i = 0; i < jishibeans.size(); i++) {
				if (!jishibeans.get(postion).equals(jishibeans.get(i))) {
					jishibeans.get(i).chek = false;
				}
			}
			// The whole row list is rebuilt so every icon matches the new flags.
			setjishiinfo();
		}
	}
	/**
	 * Opens PepeloNew for the tapped technician, passing its id under the "Bean" key along with
	 * the whole shopbean.
	 */
	class checknew implements OnClickListener{
		@Override
		public void onClick(View v) {
			Bean bean = (Bean) v.getTag();
			startActivity(new Intent(mActivity, PepeloNew.class)
			.putExtra("Bean", bean.id)
			.putExtra("shopbean", shopbean));
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		PageIndex=1;
		pinluns.clear();
		getinfopinglun();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull-up raises PageIndex by one and appends whatever the server returns for that
		// page.
		PageIndex++;
		getinfopinglun();
	}
	/**
	 * Ends the pull-to-refresh state 1000 ms after the call by posting a delayed task to the
	 * scroll view.
	 */
	private void stopRefresh() {
		freshview.postDelayed(new Runnable() {
			@Override
			public void run() {
				freshview.onRefreshComplete();
			}
		}, 1000);
	}
}

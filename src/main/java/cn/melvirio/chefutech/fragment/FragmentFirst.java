/*
 * Drives a home screen with a banner carousel, a grid of category shortcuts, a paged merchant list
 * inside a pull-to-refresh scroll view, and header controls for city, car, messages and sign-in.
 * initViews binds the views and adapters and publishes this fragment's Handler through
 * ChefuApp.handler so that other code can post location and car results to it. initData then
 * starts the banner, category and car requests, and their callbacks use the adapters and views
 * created in initViews. Merchant results collect in ShopBeans, paged by PageIndex. A city picked
 * in LocationCityActivity comes back under request code 0x315 and reloads the list. City,
 * coordinates, user id and car name are shared through ChefuApp statics, which this class both
 * reads and writes.
 */
package cn.melvirio.chefutech.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.CheXian;
import cn.melvirio.chefutech.activity.FisrstMesagrlist;
import cn.melvirio.chefutech.activity.JiuYuan;
import cn.melvirio.chefutech.activity.LocationCityActivity;
import cn.melvirio.chefutech.activity.MyCar;
import cn.melvirio.chefutech.activity.ShopNew2;
import cn.melvirio.chefutech.activity.lingjuan.Lingjuan;
import cn.melvirio.chefutech.activity.threfenlei.ThreFenlei;
import cn.melvirio.chefutech.activity.threfenlei.ThreFenlei2;
import cn.melvirio.chefutech.adapter.FisrtfenleiAdapter;
import cn.melvirio.chefutech.adapter.FisrttBotomAdapter;
import cn.melvirio.chefutech.adapter.ZmImageAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.LocationCity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.HintDialogListener;
import cn.melvirio.chefutech.dialog.QianDaoDialog;
import cn.melvirio.chefutech.dialog.QianDaoDialog2;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;
import cn.melvirio.chefutech.weidgt.MyRollViewPager;
import cn.melvirio.chefutech.weidgt.NoScrollGridView;
import cn.melvirio.chefutech.weidgt.WRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.time_selector.utils.TextUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFirst extends ChefuFragment implements OnClickListener, OnItemClickListener, OnRefreshListener2<ScrollView> {
	/** 刷新View **/
	WRefreshScrollView first_list;
	NoScrollGridView gv_fenlei;
	ListView ll_list;
	ImageView iv_qiandao, iv_mesage;
	TextView tv_loction, tv_user_car;
	MyRollViewPager vp_banner;
	LinearLayout ll_banner_point;
	int msgs = 0;
	/**
	 * 处理定位结果和车辆信息的消息，并刷新商家列表
	 */
	Handler Handler = new Handler() {
		// Branches on msg.what. 666 reloads the list for ChefuApp.City, checks whether that city
		// is open and looks up its id. 777 only refreshes the car label. 555 prompts for a manual
		// city and loads page 1. 0x315 reports missing location permission and reloads page 1. Any
		// other code is logged and ignored.
		public void handleMessage(Message msg) {
			MyHttpUtils.log(msg.what + "");
			if (msg.what == 666) {
				msgs = msg.what;
				// The list is cleared before getShop because getShop appends its results, so rows
				// from the previous city would otherwise stay in the list.
				ShopBeans.clear();
				fisrttbotomadapter.notifyDataSetChanged();
				// These three requests run at the same time and nothing waits on another. getShop
				// filters by the city name, not by city_id, so it does not depend on getcity
				// finishing first.
				getopencity();
				getShop();
				getcity();
				tv_loction.setText(ChefuApp.City);
			} else if (msg.what == 777) {
				tv_user_car.setText(ChefuApp.Carname);
			} else if (msg.what == 555) {
				tv_user_car.setText(ChefuApp.Carname);
				PageIndex = 1;
				ShopBeans.clear();
				fisrttbotomadapter.notifyDataSetChanged();
				// The merchant list still loads at once with the current ChefuApp.City. The
				// dialog's confirm button only opens the picker, whose result arrives in
				// onActivityResult under 0x315.
				AtyUtils.Simpshowupdate(context, "定位失败，请手动选择城市！",
						new HintDialogListener() {
							public void clickConfirmButton() {
								startActivityForResult(new Intent(context,
										LocationCityActivity.class), 0x315);
							}
						});
				getShop();
			} else if (msg.what == 0x315) {
				AtyUtils.showShort(context, "无定位权限", true);
				PageIndex = 1;
				ShopBeans.clear();
				fisrttbotomadapter.notifyDataSetChanged();
				getShop();
			}
		};
	};
	/**
	 * 记录banner地址
	 */
	List<Bean> UrlBean = new ArrayList<>();
	/**
	 * 记录地址
	 */
	List<String> urls = new ArrayList<>();
	/**
	 * Category grid items. A successful category response replaces the list as a whole. A network
	 * error adds eight blank Beans, matching positions 0 to 7 that onItemClick handles.
	 */
	List<Bean> FenleiBeans = new ArrayList<>();
	/** 数据源 **/
	List<Bean> ShopBeans = new ArrayList<>();
	/** 适配器 **/
	FisrttBotomAdapter fisrttbotomadapter;
	/**
	 * One-based page number sent to GetMSListBy, with 15 rows per page. For example, after two
	 * pull-ups it is 3. If page 3 errors or fails filterJson, it drops back to 2, so the next
	 * pull-up asks for page 3 again.
	 */
	int PageIndex = 1;
	/** 分类栏适配器 **/
	FisrtfenleiAdapter fisrtfenleiadapter;

	/**
	 * Does the same work as the 555 handler branch, but can be called directly instead of by
	 * posting a message.
	 */
	public void getingo() {
		tv_user_car.setText(ChefuApp.Carname);
		PageIndex = 1;
		ShopBeans.clear();
		fisrttbotomadapter.notifyDataSetChanged();
		AtyUtils.Simpshowupdate(context, "定位失败，请手动选择城市！",
				new HintDialogListener() {
					public void clickConfirmButton() {
						startActivityForResult(new Intent(context,
								LocationCityActivity.class), 0x315);
					}
				});
		getShop();
	}

	/**
	 * Does the same work as the 666 handler branch, except that msgs is not set.
	 */
	public void getingos() {
		ShopBeans.clear();
		fisrttbotomadapter.notifyDataSetChanged();
		getopencity();
		getShop();
		getcity();
		tv_loction.setText(ChefuApp.City);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0xd is the request code used when opening MyCar from the car label. The label joins
		// brand_text and type1_text with no separator, so brand "A" and type "B" show as "AB". The
		// name is also stored in ChefuApp.Carname, so onResume shows it again.
		if (requestCode == 0xd && resultCode == 0xe && data != null) {
			Bean car = (Bean) data.getSerializableExtra("car");
			tv_user_car.setText(car.brand_text + car.type1_text);
			ChefuApp.Carname = car.brand_text + car.type1_text;
		} else if (requestCode == 0x315 && data != null) {
			LocationCity.DataBean databean = (LocationCity.DataBean) data
					.getSerializableExtra("data");
			Loger.i("TAG", databean.toString());
			tv_loction.setText(databean.t_CityName);
			ChefuApp.city_id = databean.Id;
			ChefuApp.City = databean.t_CityName;
			getopencity();
			PageIndex = 1;
			ShopBeans.clear();
			fisrttbotomadapter.setdata(ShopBeans);
			getShop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loction:
			startActivityForResult(new Intent(context,
					LocationCityActivity.class), 0x315);
			break;
		case R.id.tv_user_car:
			// An mID of "0" is treated as no signed-in user, so the car, message and sign-in
			// actions go to LoginActivity instead.
			if (ChefuApp.mID.equals("0")) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				startActivityForResult(new Intent(context, MyCar.class), 0xd);
			}
			break;
		case R.id.iv_mesage:
			if (ChefuApp.mID.equals("0")) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				startActivity(new Intent(context, FisrstMesagrlist.class));
			}
			break;
		case R.id.iv_qiandao:
			if (ChefuApp.mID.equals("0")) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				UserSignIn();
			}
			break;
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		// The layout is inflated with a null parent, so the layout parameters on its root element
		// are not applied at inflation.
		return inflater.inflate(R.layout.layout_fragment1, null);
	}

	@Override
	public void initViews(View view) {
		// Gives code outside this fragment a way to post the 666, 777, 555 and 0x315 messages
		// handled above.
		ChefuApp.handler = Handler;
		vp_banner = (MyRollViewPager) view.findViewById(R.id.vp_banner);
		first_list = (WRefreshScrollView) view.findViewById(R.id.first_list);
		ll_banner_point = (LinearLayout) view
				.findViewById(R.id.ll_banner_point);
		gv_fenlei = (NoScrollGridView) view.findViewById(R.id.gv_fenlei);
		ll_list = (ListView) view.findViewById(R.id.ll_list);
		tv_loction = (TextView) view.findViewById(R.id.tv_loction);
		tv_user_car = (TextView) view.findViewById(R.id.tv_user_car);
		iv_qiandao = (ImageView) view.findViewById(R.id.iv_qiandao);
		iv_mesage = (ImageView) view.findViewById(R.id.iv_mesage);
		fisrtfenleiadapter = new FisrtfenleiAdapter(context, FenleiBeans);
		fisrttbotomadapter = new FisrttBotomAdapter(context, ShopBeans);
		gv_fenlei.setAdapter(fisrtfenleiadapter);
		ll_list.setAdapter(fisrttbotomadapter);
		tv_loction.setText(ChefuApp.City);
		gv_fenlei.setOnItemClickListener(this);
		iv_qiandao.setOnClickListener(this);
		tv_loction.setOnClickListener(this);
		iv_mesage.setOnClickListener(this);
		tv_user_car.setOnClickListener(this);
		// BOTH turns on the pull-down and the pull-up callbacks: pull-down restarts the list and
		// pull-up pages it.
		first_list.setMode(PullToRefreshBase.Mode.BOTH);
		first_list.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		// The three requests are independent and their callbacks can arrive in any order. The
		// merchant list is not loaded here; it loads from a handler message, a chosen city or a
		// pull gesture.
		getbannier();
		getfenlei();
		getinfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// ChefuApp.Carname can change while the fragment is paused, for example from MyCar or
		// getinfo, so the label is refreshed on every resume.
		tv_user_car.setText(ChefuApp.Carname);
	}

	public void hashNewMsg() {
	};

	public void notifyAllList() {
		// Only the car label is refreshed; the banner, categories and merchants are left alone.
		getinfo();
	};

	/** 获取车辆信息 **/
	private void getinfo() {
		// Asks for a single type-1 car (page 1, size 1). The result only fills ChefuApp.Carname
		// when it is empty, so a car already picked in MyCar is not overwritten.
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("type_id", "1");
		params.put("PageIndex", "1");
		params.put("PageSize", "1");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetCarsListBy, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						if (API.filterJson(response)) {
							List<Bean> lists = API.parseJson(response,
									Bean.class);
							if (lists != null && lists.size() != 0) {
								if (TextUtils.isEmpty(ChefuApp.Carname)) {
									ChefuApp.Carname = lists.get(0).brand_text
											+ lists.get(0).type1_text;
								}
								tv_user_car.setText(ChefuApp.Carname);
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

	/** 获取banner **/
	private void getbannier() {
		Map<String, String> params = API.getmap("0");
		ZmNetUtils.request(new ZmStringRequest(API.GetAppADsByUser, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "轮播图============" + response);
						boolean filterJson = API.filterJson(response);
						try {
							if (filterJson) {
								JSONObject obj = new JSONObject(response);
								// UrlBean is replaced with data[0].img_lbt, but urls is appended
								// to. Each call therefore relies on urls having been emptied
								// first: it is empty on the first load and cleared by pull-down.
								// Index i of urls must match index i of UrlBean, because check
								// looks the clicked image up by that index.
								UrlBean = JSON.parseArray(obj.getJSONArray(
										"data").getJSONObject(0)
										.getJSONArray("img_lbt").toString(),
										Bean.class);
								for (int i = 0; i < UrlBean.size(); i++) {
									// Each relative image path is prefixed with a fixed host to
									// form the URL passed to ImageLoader.
									urls.add("http://www.carservice.example:6005"
											+ UrlBean.get(i).data_img_path);
								}
								initBanner(urls);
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

	/**
	 * 初始化banner并且添加图片
	 */
	private void initBanner(List<String> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(list.get(i), iv);
			// The tag holds the image's index, which check uses to find the matching Bean in
			// UrlBean.
			iv.setTag(i);
			iv.setOnClickListener(new check());
			imageList.add(iv);
		}
		// When the list is empty, no adapter is set, so the pager keeps whatever it showed before.
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			vp_banner.setMyAdapter(adapter);
			vp_banner.initPointList(imageList.size(), ll_banner_point);
		}
	}

	/**
	 * Opens a banner's target. target_type_id "2" opens data_url in a browser. Otherwise type_id
	 * "1" or data_id "0" does nothing. Any other Bean opens ShopNew2 with its data_id and
	 * merchant_id, so a Bean with target_type_id "1", type_id "3" and data_id "12" opens shop 12.
	 */
	class check implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			int postion = (Integer) arg0.getTag();
			Bean bean = UrlBean.get(postion);
			if (bean.target_type_id.equals("2")) {
				AtyUtils.openBrowser(context, bean.data_url);
			} else {
				if (bean.type_id.equals("1")) {
				} else if (bean.data_id.equals("0")) {
				} else {
					startActivity(new Intent(context, ShopNew2.class).putExtra(
							"data_id", bean.data_id).putExtra("merchant_id",
							bean.merchant_id));
				}
			}
		}
	}

	/** 获取分类 **/
	private void getfenlei() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		ZmNetUtils.request(new ZmStringRequest(null, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (API.filterJson(response)) {
							FenleiBeans = API.parseJson(response, Bean.class);
							fisrtfenleiadapter.setdata(FenleiBeans);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// On a network error, eight blank Beans are appended so the grid still has
						// one cell for each shortcut position.
						for (int i = 0; i < 8; i++) {
							Bean bean = new Bean();
							FenleiBeans.add(bean);
						}
						fisrtfenleiadapter.setdata(FenleiBeans);
					}
				}));
	}

	/** 获取商家 **/
	private void getShop() {
		// Every response and error path below calls dismissDialog and stopRefresh, so the loading
		// dialog and refresh indicator close on every outcome.
		ShowDialog("");
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);// userid 用户ID
		params.put("lng", ChefuApp.Longitude + "");
		params.put("lat", ChefuApp.Latitude + "");
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", 15 + "");
		params.put("name", "");
		// The search filters only by the city name and coordinates from ChefuApp; name, district,
		// category and sort are sent empty.
		params.put("address_shi", ChefuApp.City);
		params.put("address_xian", "");
		params.put("category_id", "");
		params.put("sort_type", "");
		params.put("is_subscribe", "-1");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetMSListBy, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						Loger.i("TAG", "地址-----" + API.GetMSListBy);
						dismissDialog();
						stopRefresh();
						if (API.filterJson(response)) {
							List<Bean> ShopBeanss = API.parseJson(response,
									Bean.class);
							// Each page is appended to the rows already held; the callers that
							// start over clear ShopBeans first.
							ShopBeans.addAll(ShopBeanss);
							fisrttbotomadapter.setdata(ShopBeans);
						} else {
							// A response that fails filterJson is shown as the end of the data.
							// The page number is rolled back so the failed page is requested again
							// on the next pull-up.
							AtyUtils.showShort(context, "加载完成", true);
							if (PageIndex > 1) {
								PageIndex--;
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopRefresh();
						dismissDialog();
						if (PageIndex > 1) {
							PageIndex--;
						}
					}
				}));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Maps grid positions: 0 to 2 open ThreFenlei with type 1 to 3, 3 opens JiuYuan, 4 opens
		// ThreFenlei2, 5 opens CheXian, 6 opens a fixed site in the browser and 7 opens Lingjuan.
		// Positions above 7 do nothing.
		switch (arg2) {
		case 0:
			startActivity(new Intent(context, ThreFenlei.class).putExtra(
					"type", 1));
			break;
		case 1:
			startActivity(new Intent(context, ThreFenlei.class).putExtra(
					"type", 2));
			break;
		case 2:
			startActivity(new Intent(context, ThreFenlei.class).putExtra(
					"type", 3));
			break;
		case 3:
			startActivity(new Intent(context, JiuYuan.class));
			break;
		case 4:
			startActivity(new Intent(context, ThreFenlei2.class));
			break;
		case 5:
			startActivity(new Intent(context, CheXian.class));
			break;
		case 6:
			AtyUtils.openBrowser(context, "http://ha.122.gov.cn/");
			break;
		case 7:
			startActivity(new Intent(context, Lingjuan.class));
			break;
		}
	}

	/** 签到 **/
	private void UserSignIn() {
		// The pattern uses hh, a 12-hour clock with no AM/PM marker, and four spaces after the
		// date. So 13:05:09 is sent as 01:05:09 after the date.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new Date());
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);// 用户ID
		params.put("si_time", date);// 签到时间
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserSignIn, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						if (API.filterJson(response)) {
							List<Bean> results = API.parseJson(response,
									Bean.class);
							if (results != null && results.size() > 0) {
								// Only the first result is used. The coupon dialog needs at least
								// one coupon whose first id is not empty. The points dialog needs
								// intergral other than "0". Both dialogs can appear. The toast
								// appears only when there are no coupons and zero points. Coupons
								// whose first id is empty together with zero points therefore show
								// nothing.
								Bean bean = results.get(0);
								if (bean.coupons != null
										&& bean.coupons.size() > 0&&!TextUtil.isEmpty(bean.coupons.get(0).id)) {
									QianDaoDialog2 qianDaoDialog = new QianDaoDialog2(
											context);
									qianDaoDialog.setinfo(bean);
									qianDaoDialog.showDialog();
								}
								if (!bean.intergral.equals("0")) {
									QianDaoDialog qianDaoDialogs = new QianDaoDialog(
											context);
									qianDaoDialogs.setinfo(bean);
									qianDaoDialogs.showDialog();
								}
								if((bean.coupons==null|| bean.coupons.size()==0)&& bean.intergral.equals("0"))
								{
									AtyUtils.showShort(context, "签到成功，未获取积分或优惠卷，请明天再来", true);
								}
							}
						} else {
							AtyUtils.showShort(context,
									API.parsemesage(response), true);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
					}
				}));
	}

	/** 根据城市获取城市id **/
	private void getcity() {
		Map<String, String> params = API.getmap("0");
		ZmNetUtils.request(new ZmStringRequest(API.GetCityList, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						com.alibaba.fastjson.JSONObject obj = JSON
								.parseObject(response);
						// Fetches the whole city list instead of querying by name. city_id becomes
						// the id of the last entry whose name contains ChefuApp.City. If no entry
						// matches, or the code is not "200", the previous id stays.
						if (obj.getString("code").equals("200")) {
							JSONArray jsonArray = obj.getJSONArray("data");
							for (int i = 0; i < jsonArray.size(); i++) {
								com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jsonArray
										.get(i);
								if (object.getString("name").contains(
										ChefuApp.City)) {
									ChefuApp.city_id = object.getString("id");
								}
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clears the merchant list and banner URLs and reloads both from page 1. The category grid
		// and car label are not reloaded here.
		PageIndex = 1;
		ShopBeans.clear();
		fisrttbotomadapter.notifyDataSetChanged();
		urls.clear();
		getShop();
		getbannier();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the next page. getShop rolls PageIndex back if that page errors or fails
		// filterJson.
		PageIndex++;
		getShop();
	}

	/** 延迟一秒结束下拉/上拉刷新 **/
	private void stopRefresh() {
		// The refresh indicator closes one second after the response or error, whatever the
		// outcome.
		first_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				first_list.onRefreshComplete();
			}
		}, 1000);
	}

	/** 根据城市判断城市是否开通 **/
	private void getopencity() {
		// Checks whether ChefuApp.City is served. Only a response that fails filterJson prompts to
		// switch city; a passing response needs no action.
		Map<String, String> params = API.getmap("0");
		params.put("city_name", ChefuApp.City);
		Loger.i("TAG", "开通城市=======" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.GetCityListBy, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "开通城市=======" + response);
						// Passing filterJson means the city is open. The picked city comes back
						// through onActivityResult.
						if (API.filterJson(response)) {

						} else {
							AtyUtils.Simpshowupdate(context, "该地区尚未开通，是否切换城市？",
									new HintDialogListener() {
										public void clickConfirmButton() {
											startActivityForResult(new Intent(context,
													LocationCityActivity.class), 0x315);
										}
									});
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
					}
				}));
	}
}

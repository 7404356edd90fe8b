/*
 * Shows a technician's detail screen. On start it requests the employee's record for the shop and
 * employee passed in the Intent, then fills the avatar, name, years of service and rating from the
 * first record returned. Two tabs switch between an intro text view and a nested comment fragment.
 * The fragment is created on the first tap of the comment tab; it reads the host's shopbean,
 * employeeId and bean2 through getActivity() and loads comments 15 per page, with pull-down
 * refresh and pull-up paging. getinfo reads shopbean, which initViews sets, so initViews has to
 * run before initData.
 */
package cn.melvirio.chefutech.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.ShopPinlunAdapter;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.Bean2;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PepeloNew extends ChefuBaesActivity implements View.OnClickListener {
	FragmentManager fragmentmanager;
	FrameLayout fl_contacts_fragment;
	/**
	 * Null until the first tap of tv_alipay, then kept for the life of the activity.
	 */
	PepoleNew commentFragment;
	TextView fl_contacts_fragments;
    TextView tv_bank;
    TextView tv_alipay;
    ImageView iv_alipay,iv_bank;
	/** 头像*/
	ImageView iv_touxiang;
	/**用户名称*/
	TextView tv_name;
	/**工龄*/
	TextView tv_allnew;
	/**好评率*/
	TextView tv_allnew2;
	/**
	 * Taken from the Intent extra keyed "Bean" and sent as MSEID by both the info request and the
	 * comment request.
	 */
	public String employeeId;
	/**
	 * Supplies merchant_id as MID and id as MSID; the fragment reads it here as well.
	 */
	public Bean shopbean;
	@Override
	public void initContent() {
		setContent(R.layout.layout_pepelonew);
	}

	@Override
	public void initViews() {
		employeeId = getIntent().getStringExtra("Bean");
		shopbean = (Bean) getIntent().getSerializableExtra("shopbean");
		AtyUtils.initTitleBar(mActivity, true, "技师详情", "",false,null);
        fl_contacts_fragment = (FrameLayout) findViewById(R.id.fl_contacts_fragment);
        fl_contacts_fragments = (TextView) findViewById(R.id.fl_contacts_fragments);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_allnew = (TextView) findViewById(R.id.tv_allnew);
		tv_allnew2 = (TextView) findViewById(R.id.tv_allnew2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_bank = (ImageView) findViewById(R.id.iv_bank);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		fragmentmanager = getSupportFragmentManager();
	}

	@Override
	public void initData() {
	    tv_bank.setOnClickListener(this);
	    tv_alipay.setOnClickListener(this);
		getinfo();
	}
	/**
	 * Starts as an empty Bean2 so the fragment has an object to read even before the info response
	 * arrives; replaced by the first parsed record.
	 */
	private Bean2 bean2 = new Bean2();
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        // Intro tab: highlights the bank-side indicator and text, greys the other, and shows the
        // intro text in place of the fragment container.
        case R.id.tv_bank:
            iv_bank.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.themeColor));
            iv_alipay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
            tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
            tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays));
            fl_contacts_fragment.setVisibility(View.GONE);
            fl_contacts_fragments.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_alipay:
            // The null check makes the replace transaction run only once, so later taps just
            // toggle visibility and reuse the loaded comments instead of creating and loading a
            // new fragment.
            if (commentFragment == null) {
                commentFragment = new PepoleNew();
                fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, commentFragment).commit();
            }
            tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
            tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays));
            iv_bank.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
            iv_alipay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.themeColor));
            fl_contacts_fragment.setVisibility(View.VISIBLE);
            fl_contacts_fragments.setVisibility(View.GONE);
            break;
        default:
            break;
        }
	}
	
	  /**
	   * Shows a progress dialog and adds MID, MSID and MSEID to the map from API.getmap("0"). Only
	   * a response that passes API.filterJson and parses to at least one Bean2 changes the header
	   * views; otherwise they keep their layout values. The dialog is dismissed on both the
	   * success and the error path.
	   */
	  private void getinfo() {
			ShowDialog("");
			Map<String, String> map = API.getmap("0");
			map.put("MID", shopbean.merchant_id);
			map.put("MSID", shopbean.id);
			map.put("MSEID", employeeId);
			Loger.i("TAG", map.toString());
		    ZmNetUtils.request(new ZmStringRequest(API.GetMSEmployeetInfo,map , new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Loger.i("TAG", response);
					dismissDialog();
					if (API.filterJson(response)) {
						List<Bean2> parseJson = API.parseJson(response, Bean2.class);
						if (parseJson != null&& parseJson.size()>0) {
								// Kept on the activity so the comment fragment can read the same
								// record when its views are built.
								bean2 = parseJson.get(0);
								fl_contacts_fragments.setText(bean2.intro);
								AtyUtils.loadImageByUrl(mActivity,"http://www.app-host.example:6005"+bean2.avatar_path, iv_touxiang);
								tv_name.setText(bean2.nick_name);
								float workYears = 0;
								// A null or non-numeric work_days is caught, leaving workYears at
								// 0, which get1Point shows as "0.0".
								try {
									 workYears = Float.parseFloat(bean2.work_days);
								} catch (Exception e) {
								
								}
								// Converts days to years: 730 days gives 2.0 and 100 days gives
								// about 0.274, shown as "0.3".
								workYears = workYears /365;
								tv_allnew.setText(Html.fromHtml("工龄："+"<font color='#676767'>"+get1Point(workYears)+"年"+"</font>"));
								// The score is scaled by 20 into a percentage, so "4.5" shows
								// "90.0%". An empty score or the literal text "null" shows the
								// no-rating label instead.
								if (!TextUtils.isEmpty(bean2.ss.score)&&!bean2.ss.score.equals("null")) {
								double parseDouble = Double.parseDouble(bean2.ss.score);
								tv_allnew2.setText(Html.fromHtml("好评："+"<font color='#676767'>"+parseDouble*20+"%"+"</font>"));
								} else {
									tv_allnew2.setText(Html.fromHtml("好评："+"<font color='#676767'>"+"暂无评分"+"</font>"));
								}
						
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
					AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
				}
			})
		);
	}
	/**查询技能评论*/
	public static class PepoleNew extends ChefuFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
        LinearLayout size;
		/**总评率*/
		TextView tv_comment_rate;
		/**评分*/
		TextView tv_comment_score;
		WRefreshListView ll_listpinlun;
		/**
		 * Backing list shared with the adapter; each page is appended to it and a pull-down clears
		 * it.
		 */
		List<Bean> pinluns = new ArrayList<Bean>();
		ShopPinlunAdapter ShopPinlunAdapter;
		@Override
		public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
			return inflater.inflate(R.layout.layout_pqpolenewpinglun, null);
		}

		@Override
		public void initViews(View view) {
			 ll_listpinlun = (WRefreshListView) view.findViewById(R.id.ll_listpinlun);
			 size = (LinearLayout) view.findViewById(R.id.size);
			 tv_comment_rate = (TextView) view.findViewById(R.id.tv_comment_rate);
			 tv_comment_score = (TextView) view.findViewById(R.id.tv_comment_score);
			 // bean2 is read once, when the fragment's views are built on the first tap of
			 // tv_alipay or when the screen is re-created. A score loaded afterwards is not shown
			 // here, and one not loaded yet counts as none.
			 Bean2 bean2 = ((PepeloNew) getActivity()).bean2;
			 // A missing ss object, an empty score or the text "null" all show zero stars, "0%"
			 // and "0".
			 if (bean2.ss == null || TextUtils.isEmpty(bean2.ss.score) || bean2.ss.score.equals("null")) {
				 AtyUtils.handlestore(size, 0);
				 tv_comment_rate.setText("0%");
				 tv_comment_score.setText("0");
			 } else {
				 // The score is truncated before scaling, so "4.5" gives 4 stars and "80%" here
				 // while the header shows "90.0%".
				 int stars = (int) Float.parseFloat(bean2.ss.score);
				 AtyUtils.handlestore(size, stars);
				 tv_comment_rate.setText(stars*20+"%");
				 tv_comment_score.setText("评分："+bean2.ss.score);
			 }
		}

		@Override
		public void initData() {
			ShopPinlunAdapter = new ShopPinlunAdapter(context, pinluns);
			ll_listpinlun.setAdapter(ShopPinlunAdapter);
			// BOTH enables the pull-down and pull-up callbacks defined below.
			ll_listpinlun.setMode(PullToRefreshBase.Mode.BOTH);
			ll_listpinlun.setOnRefreshListener(this);
			getinfopinglun();

		}
		/**
		 * One-based page number sent as PageIndex: reset to 1 by pull-down and incremented by
		 * pull-up.
		 */
		int PageIndex = 1;
		/**
		 * Requests the current page with PageSize 15 and an empty category_id. On a response that
		 * passes API.filterJson, the parsed records are appended to pinluns and the list is handed
		 * to the adapter. The refresh indicator is stopped on both the success and the error path.
		 */
		private void getinfopinglun() {
			Bean shopbean = ((PepeloNew) getActivity()).shopbean;
			String employeeId = ((PepeloNew) getActivity()).employeeId;
			Map<String, String> map = API.getmap("0");
			map.put("MID", shopbean.merchant_id);
			map.put("MSID", shopbean.id);
			map.put("MSEID", employeeId);
			map.put("PageIndex", PageIndex+"");
			map.put("PageSize", "15");
			map.put("category_id", "");
			ZmNetUtils.request(new ZmStringRequest(API.GetMSCommentListBy,map , new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					stopRefresh();
					Loger.i("TAG", "评论------------"+response);
					if (API.filterJson(response)) {
						List<Bean> parseJson = API.parseJson(response, Bean.class);
						pinluns.addAll(parseJson);
						ShopPinlunAdapter.setdata(pinluns);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					stopRefresh();
					dismissDialog();
				}
			})
		);
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting the index and clearing the list before the request makes page 1 replace
			// the old rows instead of being appended after them.
			PageIndex = 1;
			pinluns.clear();
			getinfopinglun();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advances to the next page, whose records are appended after the rows already shown.
			PageIndex++;
			getinfopinglun();
		}

		private void stopRefresh() {
			// onRefreshComplete runs 1000 ms after the response, so the indicator stays visible
			// for one second after each request ends.
			ll_listpinlun.postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_listpinlun.onRefreshComplete();
				}
			}, 1000);
		}

		
	}
	/** 保留一位小数*/
	public static String get1Point(double d) {
		DecimalFormat df = new DecimalFormat("#.0");
		String string = df.format(d);
		if (string.startsWith(".")) {
			string = 0 + string;
		}
		return string;
	}
}

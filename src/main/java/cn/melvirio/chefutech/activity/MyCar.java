/*
 * Shows the user's cars in a pull-to-refresh list that is filled 20 at a time into the shared list
 * field, which the inner adapter reads directly. A pull-down, a successful delete, and a return to
 * request code 1 with result 0 all reset PageIndex to 1, clear the list and call getinfo again. A
 * pull-up raises PageIndex and appends the next page. Tapping a row returns that car to the caller
 * and closes the screen. Each row's edit button opens ChangeCar2 with the car, and its delete
 * button calls deletecar.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCar extends ChefuBaesActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	WRefreshListView ll_list;
	public List<Bean> list = new ArrayList<Bean>();
	Myadapter myadapter;
	int PageIndex = 1;

	@Override
	public void initContent() {
		setContent(R.layout.layout_myrecoudlist);
	}

	@Override
	public void initViews() {
		// The "新增" menu opens ChangeCar with request code 1, so coming back can trigger the reload
		// in onActivityResult.
		AtyUtils.initTitleBar(mActivity, true, "我的爱车", "新增", true,
				new TitleBarInterface() {
					@Override
					public void clickMenu() {
						startActivityForResult(new Intent(mActivity, ChangeCar.class), 1);
					}
				});
		ll_list = (WRefreshListView) findViewById(R.id.ll_list);
		// BOTH enables both gestures, routing them to onPullDownToRefresh and onPullUpToRefresh
		// below.
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		myadapter = new Myadapter();
		ll_list.setAdapter(myadapter);
		getinfo();
		ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// the list has a header row, so positions are offset by one
				Bean bean = list.get(position-1);
				// Result code 14 carries the chosen car under the "car" extra for the caller's
				// onActivityResult.
				setResult(14, intent.putExtra("car", bean));
				finish();
			}
		});
	}

	/**
	 * Appends page PageIndex (20 cars, type_id 1) to list. A full reload must reset PageIndex to 1
	 * and clear list before calling, or rows are duplicated. If filterJson rejects the response or
	 * the request fails, nothing is appended and a pull-up page's PageIndex steps back.
	 */
	private void getinfo() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("type_id","1");
		map.put("PageIndex", PageIndex + "");
		map.put("PageSize", "20");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetCarsListBy, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						// The refresh indicator is stopped on success and on failure alike, so a
						// failed request never leaves it spinning.
						stopRefresh();
						if (API.filterJson(response)) {
							List<Bean> cars = API.parseJson(response, Bean.class);
							list.addAll(cars);
							myadapter.notifyDataSetChanged();
						} else if (PageIndex > 1) {
							PageIndex--;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						stopRefresh();
						if (PageIndex > 1) {
							PageIndex--;
						}
					}
				}));
	}

	/**
	 * Deletes the car at adapter index i by sending its id. A response accepted by filterJson
	 * reloads from page 1, so the removed row disappears and later pages are fetched again. A
	 * network error only shows a toast. A rejected response leaves the list as it is.
	 */
	private void deletecar(final int i) {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("id", list.get(i).id);
		ZmNetUtils.request(new ZmStringRequest(API.UserDeleteCars, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						if (API.filterJson(response)) {
							PageIndex = 1;
							list.clear();
							myadapter.notifyDataSetChanged();
							getinfo();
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

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come straight from list, so every change to list must be followed by
			// notifyDataSetChanged. getItem returns null, so callers read list instead.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			ViewHolder viewholder;
			if (arg1 == null) {
				arg1 = View.inflate(mActivity, R.layout.item_car, null);
				viewholder = new ViewHolder(arg1);
				arg1.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) arg1.getTag();
			}
			Bean bean = list.get(position);
			viewholder.tv_pinpai.setText(Html.fromHtml("车辆品牌：" + "<font  color=\"#000000\"><small> </small><b>" + bean.brand_text + "</b></font>"));
			viewholder.tv_chepai.setText(Html.fromHtml("车牌号：" + "<font  color=\"#000000\"><small> </small><b>" + bean.lpn + "</b></font>"));
			viewholder.tv_xinghao.setText(Html.fromHtml("车辆型号：" + "<font  color=\"#000000\"><small> </small><b>" + bean.type2_text + bean.type3_text + "</b></font>"));
			viewholder.tv_lichengshu.setText(Html.fromHtml("里程数：" + "<font  color=\"#000000\"><small> </small><b>" + bean.mileage + "</b></font>公里"));
			// The badge is hidden explicitly in the else branch, because a recycled row view would
			// otherwise keep the visibility of the car it showed before.
			if(bean.is_default.equals("1")){
				viewholder.tv_isdefault.setVisibility(View.VISIBLE);
			}else{
				viewholder.tv_isdefault.setVisibility(View.GONE);
			}
			// Both listeners are set again on every bind, replacing the ones set in ViewHolder, so
			// a recycled view acts on its current position rather than the one it was created for.
			viewholder.ll_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deletecar(position);
				}
			});
			viewholder.ll_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Request code 1 makes the return from the edit screen go through the reload
					// in onActivityResult.
					startActivityForResult(new Intent(mActivity, ChangeCar2.class).putExtra("Bean", list.get(position)), 1);
				}
			});

			return arg1;
		}

		class ViewHolder {
			private TextView tv_pinpai,tv_xinghao,tv_chepai,tv_lichengshu,tv_isdefault;
			private LinearLayout ll_change,ll_delete;
			public ViewHolder(View conView) {
				this.tv_pinpai = (TextView) conView.findViewById(R.id.tv_pinpai);
				this.tv_xinghao = (TextView) conView.findViewById(R.id.tv_xinghao);
				this.tv_chepai = (TextView) conView.findViewById(R.id.tv_chepai);
				this.tv_lichengshu = (TextView) conView.findViewById(R.id.tv_lichengshu);
				this.tv_isdefault = (TextView) conView.findViewById(R.id.tv_isdefault);
				this.ll_change = (LinearLayout) conView.findViewById(R.id.ll_change);
				this.ll_delete = (LinearLayout) conView.findViewById(R.id.ll_delete);
				ll_change.setOnClickListener(MyCar.this);
				ll_delete.setOnClickListener(MyCar.this);
			}
		}
	}

	/**
	 * Handles ll_change clicks delivered to the activity itself. It opens ChangeCar without a
	 * request code, so no reload follows its return.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_change:
			startActivity(new Intent(mActivity, ChangeCar.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, which is also what a child returns when it finishes
		// without calling setResult. Any return with that code from request 1 therefore reloads
		// the list.
		if (resultCode == 0 && requestCode == 1) {
			PageIndex = 1;
			list.clear();
			myadapter.notifyDataSetChanged();
			getinfo();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		list.clear();
		myadapter.notifyDataSetChanged();
		getinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// PageIndex is raised before fetching. If the fetch fails, getinfo lowers it again, so a
		// failed page 3 leaves it at 2 and the next pull-up asks for page 3 once more.
		PageIndex++;
		getinfo();
	}

	private void stopRefresh() {
		// postDelayed runs onRefreshComplete on the UI thread about 1000 ms later, so the
		// indicator stays visible for at least that long after a quick response.
		ll_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_list.onRefreshComplete();
			}
		}, 1000);
	}
}

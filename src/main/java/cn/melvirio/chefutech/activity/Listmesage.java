/*
 * Shows a paged, pull-to-refresh list of messages of the kind named by the Intent's type_id, and
 * opens a tapped message's content in GuangaoService. getmesage requests page PageIndex with 15
 * items per page and appends the parsed results to mesageBeans, which the inner adapter renders.
 * Pulling down resets to page 1 and clears the list first, while pulling up asks for the next
 * page. When a page fails or is rejected, PageIndex steps back so the next pull-up retries it.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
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

public class Listmesage extends ChefuBaesActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	WRefreshListView ll_list;
	Myadapter Myadapter;
	List<Bean> mesageBeans = new ArrayList<Bean>();
	/**
	 * Page number starting at 1; pull-up moves it forward and failures move it back.
	 */
	int PageIndex = 1;
	String type_id;
	public String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void initContent() {
		setContent(R.layout.layout_listmesage);
	}

	@Override
	public void initViews() {

		type_id = getIntent().getStringExtra("type_id");
		// type_id "1" titles the screen as system notices, and any other value titles it as
		// promotions. The Intent must carry type_id, because a missing extra makes equals throw.
		if (type_id.equals("1")) {
			AtyUtils.initTitleBar(mActivity, true, "系统通知", "", false, null);
		} else {
			AtyUtils.initTitleBar(mActivity, true, "优惠活动", "", false, null);
		}
		Myadapter = new Myadapter();
		ll_list = (WRefreshListView) findViewById(R.id.ll_list);
		ll_list.setAdapter(Myadapter);
		ll_list.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// The dialog is closed in both the success and the error callback of getmesage.
		ShowDialog("");
		// BOTH enables pull-down and pull-up, routed to the two refresh methods below.
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
		getmesage();
	}

	private void getmesage() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("PageIndex", String.valueOf(PageIndex));
		params.put("PageSize", "15");
		params.put("type_id", type_id);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserGetMsgListBy, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Loger.i("TAG", s);
						dismissDialog();
						stopRefresh();
						if (API.filterJson(s)) {
							List<Bean> messages = API.parseJson(s, Bean.class);
							mesageBeans.addAll(messages);
							Myadapter.notifyDataSetChanged();
						} else if (PageIndex > 1) {
							PageIndex--;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						stopRefresh();
						if (PageIndex > 1) {
							PageIndex--;
						}
					}
				}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		// The list is cleared before the request, so page 1 is not appended twice.
		mesageBeans.clear();
		Myadapter.notifyDataSetChanged();
		getmesage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex += 1;
		getmesage();
	}

	private void stopRefresh() {
		// onRefreshComplete runs one second after the response arrives.
		ll_list.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 结束刷新状态
				ll_list.onRefreshComplete();
			}
		}, 1000);
	}

	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mesageBeans.size();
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
		public View getView(int position, View conView, ViewGroup arg2) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
			// views again.
			if (conView == null) {
				conView = View.inflate(mActivity, R.layout.item_mesage,
						null);
				holder = new ViewHolder(conView);
				conView.setTag(holder);
			} else {
				holder = (ViewHolder) conView.getTag();
			}
			Bean bean = mesageBeans.get(position);
			holder.tv_time.setText(AtyUtils.truntime(bean.add_dtime));
			holder.tv_title.setText(bean.title);
			holder.tv_content.setText( bean.sub_title);	
			return conView;
		}

		class ViewHolder {
			public TextView tv_time, tv_title, tv_content;

			public ViewHolder(View conView) {
				tv_time = (TextView) conView.findViewById(R.id.tv_time);
				tv_title = (TextView) conView.findViewById(R.id.tv_title);
				tv_content = (TextView) conView.findViewById(R.id.tv_content);

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表带有下拉刷新头部，位置需减一
		startActivity(new Intent(mActivity, GuangaoService.class).putExtra(
				"content", mesageBeans.get(arg2 - 1).content));
	}

}

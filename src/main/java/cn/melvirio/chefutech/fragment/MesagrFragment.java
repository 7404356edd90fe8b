/*
 * Shows the user's messages as a paged pull-to-refresh list and opens a message's content in
 * GuangaoService when tapped. Pages of 15 are fetched by PageIndex and appended to mesageBeans.
 * Pulling down resets to page 1 and clears the list, and pulling up asks for the next page. A
 * refused or failed page steps PageIndex back so the count matches what has loaded, and every
 * response ends the refresh indicator after a one-second delay.
 */
package cn.melvirio.chefutech.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.GuangaoService;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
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

public class MesagrFragment extends ChefuFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	Myadapter Myadapter;
	WRefreshListView ll_list;
	String type_id;
	/**
	 * Accumulates every loaded page in order; the adapter reads it directly, so any change must be
	 * followed by notifyDataSetChanged.
	 */
	List<Bean> mesageBeans = new ArrayList<Bean>();
	/**
	 * One-based number of the most recently requested page.
	 */
	int PageIndex = 1;

	public MesagrFragment() {
		super();
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.layout_listmesage, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.ll_title).setVisibility(View.GONE);
		Myadapter = new Myadapter();
		ll_list = (WRefreshListView) view.findViewById(R.id.ll_list);
		// The adapter is attached before any data arrives; with the empty list it reports zero
		// rows.
		ll_list.setAdapter(Myadapter);
		ll_list.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// The progress dialog is shown only for the first load, yet every response and error
		// callback calls dismissDialog, including those from pulls.
		ShowDialog("");
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
		getmesage();
	}

	private void getmesage() {
		// The user id builds the base parameters and is also sent as UID, together with type_id 1
		// and the page fields.
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", "15");
		params.put("type_id", "1");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserGetMsgListBy, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				stopRefresh();
				if (API.filterJson(response)) {
					List<Bean> mesages = API.parseJson(response, Bean.class);
					// Appends and never replaces, so pages stay in order only because pull-down
					// clears the list first.
					mesageBeans.addAll(mesages);
					Myadapter.notifyDataSetChanged();
				} else if (PageIndex > 1) {
					// Example: a pull-up from page 2 raises PageIndex to 3; if page 3 is refused,
					// it drops back to 2 and the next pull-up asks for 3 again. Page 1 is never
					// lowered.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		// Clearing and notifying before the request empties the visible list at once, so rows of
		// old pages never mix with the new page 1.
		mesageBeans.clear();
		Myadapter.notifyDataSetChanged();
		getmesage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// PageIndex is raised before the request and lowered again if the request fails or is
		// refused, so the next pull asks for the same page.
		PageIndex++;
		getmesage();
	}

	private void stopRefresh() {
		// Delaying onRefreshComplete by 1000 ms keeps the refresh indicator on screen for a second
		// after each response.
		ll_list.postDelayed(new Runnable() {

			@Override
			public void run() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_mesage, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean = mesageBeans.get(position);

			// add_dtime is formatted by AtyUtils.truntime before display.
			holder.tv_time.setText(AtyUtils.truntime(bean.add_dtime));
			holder.tv_title.setText(bean.title);
			holder.tv_content.setText(bean.sub_title);

			return convertView;
		}

		class ViewHolder {
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_content;

			public ViewHolder(View conView) {
				tv_time = (TextView) conView.findViewById(R.id.tv_time);
				tv_title = (TextView) conView.findViewById(R.id.tv_title);
				tv_content = (TextView) conView.findViewById(R.id.tv_content);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is shifted down by one before indexing mesageBeans, so position 1
		// opens the first message; its content string goes to GuangaoService as the "content"
		// extra.
		startActivity(new Intent(context, GuangaoService.class).putExtra("content", mesageBeans.get(position - 1).content));
	}
}

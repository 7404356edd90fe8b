/*
 * Lists FAQ entries fetched from the server and opens a detail screen with the HTML content of the
 * tapped entry. getinfo runs from initData and parses the data array into the fenlei list of Bean.
 * Only after that does it create the list adapter and item listener, so both read a filled list.
 * Row positions map directly to fenlei indices.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class CaozuoZhinan extends ChefuBaesActivity implements AdapterView.OnItemClickListener {

	private ListView ll_list;
	private List<Bean> fenlei;
public String add= "<style> img { max-width:100% ; height:auto;}  </style>";
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "常见问题", "保存", false, null);
		ll_list = (ListView) findViewById(R.id.ll_list);
	}

	@Override
	public void initData() {
		getinfo();
	}

	private void getinfo() {
		Map<String, String> map = API.getmap("0");
		// An empty type_id with page 1 and size 1000 asks for up to 1000 entries in a single page,
		// so no paging is done here.
		map.put("type_id", "");
		map.put("PageIndex", "1");
		map.put("PageSize", "1000");
		ZmStringRequest request = new ZmStringRequest(API.GetDictCollectionsListBy, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Loger.i("TAG",arg0);
				dismissDialog();
				JSONObject obj = JSON.parseObject(arg0);
				// On any code other than "200" the list gets no adapter and stays empty, and
				// fenlei stays null.
				if (obj.getString("code").equals("200")) {
					JSONArray ja = obj.getJSONArray("data");
					fenlei = JSON.parseArray(ja.toJSONString(), Bean.class);
					Myadapter myadapter = new Myadapter();
					ll_list.setAdapter(myadapter);
					ll_list.setOnItemClickListener(CaozuoZhinan.this);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	@Override
	public void initContent() {
		setContent(R.layout.layout_zaozuo);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row, which equals the fenlei index because the adapter shows fenlei
		// in order. The entry's content is passed under the "content" extra to GuangaoService,
		// which is started as an activity.
		startActivity(new Intent(mActivity, GuangaoService.class).putExtra("content", fenlei.get(arg2).content));
	}

	public class Myadapter extends BaseAdapter {
		private int selectionPosition = -1;

		@Override
		public int getCount() {
			// fenlei is assigned before this adapter is created in the response callback, so
			// size() is never read while the list is null.
			return fenlei.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A new row is inflated, with its ViewHolder stored as the tag,
			// only when convertView is null. Otherwise the cached holder is reused, so
			// findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.fenlei_items3, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(fenlei.get(position).title);
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
			public TextView textView;
		}

		public void setSelectedPosition(int postion) {
			selectionPosition = postion;
		}
	}
}

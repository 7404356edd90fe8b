/*
 * Lets the user cancel a service order by picking one of five fixed reasons in a grid of
 * checkboxes and adding a free-text note. The reason list lives in beans, built in initDialog. The
 * adapter draws one checkbox per entry, and the check listener keeps at most one entry marked. On
 * submit, ordserdelete reads the marked name and sends it with the order id from setdata; when
 * API.filterJson accepts the reply, it shows a toast and notifies the listener. setdata must be
 * called before submit, since bean.id is read then.
 */
package cn.melvirio.chefutech.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.NoScrollGridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取消订单对话框，选择取消原因后提交
 */
public class ShowQuxiaoOrderDialog extends BaseDialog implements OnClickListener {

	private OnGoodsScreeningPriceListener onGoodsScreeningPriceListener;

	public ShowQuxiaoOrderDialog(Context context,String result) {
		super(context);
		this.result=result;
	}
	TextView et_message;
	TextView comitorder;
	NoScrollGridView gv_fenlei;
	MyadPter myadapter;
	Bean bean;
	@Override
	public Dialog initDialog(final Context context) {

		View view = View
				.inflate(context, R.layout.dialog_quxiaoorder, null);
		et_message = (TextView) view.findViewById(R.id.et_message);
		comitorder=(TextView)view.findViewById(R.id.comitorder);
		// The list is rebuilt on every initDialog, so all reasons start unchecked.
		beans = new ArrayList<>();
		String [] name={"有急事","误操作","服务人员加价","联系不上服务人员","其他"};
		for(int i=0;i<name.length;i++){
			// The local type here is the inner class bean, not the Bean model, and this local
			// variable shadows the bean field inside the loop.
			bean bean = new bean();
			bean.name=name[i];
			beans.add(bean);
		}


		view.findViewById(R.id.iv_dismis).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		view.findViewById(R.id.comitorder).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ordserdelete();
			}
		});

			myadapter = new MyadPter();
		gv_fenlei = (NoScrollGridView) view.findViewById(R.id.gv_fenlei);
		gv_fenlei.setAdapter(myadapter);

		return initMatchDialog(view, context, Gravity.CENTER,
				android.R.style.Animation_Toast);
	}

	public void setOnGoodsScreeningPriceListener(
			OnGoodsScreeningPriceListener onGoodsScreeningPriceListener) {
		this.onGoodsScreeningPriceListener = onGoodsScreeningPriceListener;
	}

	public interface OnGoodsScreeningPriceListener {
		void onGoodsScreeningPrice();
	}

	@Override
	public void onClick(View v) {
	}
	public void setdata(Bean bean){
		this.bean=bean;
	}
	private void ordserdelete() {
		// Takes the last marked name; if nothing is marked, cancel_reason_text keeps its earlier
		// value, which starts as the empty string.
		for(int i=0;i<beans.size();i++){
			if(beans.get(i).check){
				cancel_reason_text=beans.get(i).name;
			}
		}
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		// bean comes from setdata; if setdata was never called, this line throws
		// NullPointerException.
		params.put("id",bean.id);
		// Left empty because every choice offered here is one of the fixed reasons.
		params.put("cancel_reason_value","");
		params.put("cancel_reason_text",cancel_reason_text);// 固定项目就是传text，非固定项目就传value
		params.put("cancel_reason_desc",AtyUtils.getText(et_message));
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserCancelServiceOrder,
				params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				// The dialog closes on any reply; replies that filterJson rejects close it without
				// a toast from this code.
				dismissDialog();
				if (API.filterJson(response)) {
					AtyUtils.showShort(context, "取消成功", true);
					if (onGoodsScreeningPriceListener != null) {
						onGoodsScreeningPriceListener
								.onGoodsScreeningPrice();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));

	}
	List<bean> beans;
	class bean{
		String name;
		boolean check;
	}
	String cancel_reason_text ="";
	String result;
	class MyadPter extends BaseAdapter {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Inflates a new row view on every call and ignores convertView, which is what the
			// ViewHolder lint suppression covers.
			View view = View.inflate(context, R.layout.item_quxiaoorder, null);

			CheckBox cb_goods_all = (CheckBox) view
					.findViewById(R.id.cb_goods_all);
			cb_goods_all.setText(" "+beans.get(position).name);
			if(beans.get(position).check){
				cb_goods_all.setChecked(true);
			}else{
				cb_goods_all.setChecked(false);
			}
			// The position tag lets the shared listener class find which entry to mark.
			cb_goods_all.setTag(position);
			cb_goods_all.setOnCheckedChangeListener(new check());
			return view;
		}

	}
	class check implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for(int i=0;i<beans.size();i++){
				beans.get(i).check=false;
			}
			int postion = (int) buttonView.getTag();
			beans.get(postion).check=true;
			myadapter.notifyDataSetChanged();
		}

	}
}

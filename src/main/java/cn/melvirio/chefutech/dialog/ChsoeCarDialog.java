/*
 * Bottom-anchored category wheel whose query is chosen by the caller: initDialog loads with
 * parent_id "0" and type_id "7", and setid swaps in a new parent_id, type and type_id before
 * requesting again. Each good response replaces datas and the wheel items, and the wheel callback
 * keeps position current. On confirm the chosen Bean and the stored type go to the listener, so
 * the caller can tell which setid query produced the choice.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.SelectYMDWheelView1;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChsoeCarDialog extends BaseDialog implements View.OnClickListener {

	
	private TextView tv_dialog_cancel,tv_dialog_confirm;
	private OnGetStringWheelListener onGetStringWheelListener;
	SelectYMDWheelView1 wv_day ;
	private List<Bean> datas;
	int type = 0;
	String parent_id = "0";
	String type_id = "7";
	
	public ChsoeCarDialog(Context context) {
		super(context);
	}
	
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_bank_wheel2, null);
		wv_day = (SelectYMDWheelView1) view.findViewById(R.id.wv_day);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		getBankList();
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}
	
	/**
	 * All three fields are overwritten before the request; because wv_day is written in the
	 * response, call this only after initDialog.
	 */
	public void setid(String parent_ids,int types,String type_ids){
		this.parent_id = parent_ids;
		this.type = types;
		this.type_id = type_ids;
		getBankList();
	}

	private void getBankList(){
		if(ZmNetUtils.isNetworkConnect(context)){
			Map<String, String> maps = API.getmap("0");
			maps.put("parent_id", parent_id);
			maps.put("type_id", type_id);
			maps.put("PageIndex", "1");
			// Page 1 with a page size of 10000 returns the full list for the chosen parent_id and
			// type_id.
			maps.put("PageSize", "10000");
			ZmNetUtils.request(new ZmStringRequest(API.GetCategoryListBy, maps, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
			    	Loger.i("TAG", response);
			    	// 解析数据
			    	if(API.filterJson(response)){
			    		datas = API.parseJson(response, Bean.class);
			    		final List<String> lists = new ArrayList<String>();
			    		for (int i = 0; i < datas.size(); i++) {
			    			lists.add(datas.get(i).name);
						}
			    		wv_day.setOffset(1);
			    		wv_day.setItems(lists);
			    		wv_day.setOnWheelViewListener(new SelectYMDWheelView1.OnWheelViewListener(){
							@Override
							public void onSelected(int selectedIndex, String item) {
								Loger.i("TAG", selectedIndex+"");
								// Subtracts the wheel offset of 1; e.g. a selectedIndex of 2 maps
								// to datas.get(1).
								position = selectedIndex-1;
							}});
			    	}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
				}
			}));
		}
	}
	/**
	 * Carries over between setid reloads, since nothing here resets it.
	 */
	private int position = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		case R.id.tv_dialog_confirm:
			// Guards against a confirm before data arrives and against a position left over from a
			// longer earlier list; the dialog closes either way.
			if (onGetStringWheelListener != null && datas != null && position >= 0 && position < datas.size() && datas.get(position) != null) {
				onGetStringWheelListener.onGetStringWheel(position, datas.get(position) , type);
			}
			dismissDialog();
			break;
		}
	}
	
	public void setOnGetStringWheelListener(OnGetStringWheelListener onGetStringWheelListener) {
		this.onGetStringWheelListener = onGetStringWheelListener;
	}

	public interface OnGetStringWheelListener {
		void onGetStringWheel(int position, Bean bean, int type);
	}
}

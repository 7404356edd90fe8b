/*
 * Shows a bottom-anchored wheel of bank names loaded from the server and hands the chosen bank
 * entry to a registered listener on confirm. initDialog inflates the layout, wires both buttons
 * and starts the request. A successful response fills datas and the wheel, and the wheel's
 * selection callback updates position, which onClick later reads. The request is asynchronous, so
 * a confirm tapped before a good response finds datas null and only dismisses. No request is sent
 * when no network is detected, and the wheel then stays empty.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.BankList;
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

public class BankWheelDialog extends BaseDialog implements View.OnClickListener {

	
	private TextView tv_dialog_cancel,tv_dialog_confirm;
	private OnGetStringWheelListener onGetStringWheelListener;
	SelectYMDWheelView1 wv_day ;
	private List<BankList> datas;
	
	public BankWheelDialog(Context context) {
		super(context);
	}
	
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_bank_wheel, null);
		wv_day = (SelectYMDWheelView1) view.findViewById(R.id.wv_day);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		// The list is loaded once per initDialog call; nothing else in this class calls
		// getBankList again.
		getBankList();
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}
	
	private void getBankList(){
		if(ZmNetUtils.isNetworkConnect(context)){
			Map<String, String> maps = API.getmap("0");
			maps.put("Type", "0");
			maps.put("PageIndex", "1");
			// Page 1 with a page size of 1000 asks for the whole bank list in a single page.
			maps.put("PageSize", "1000");
			ZmNetUtils.request(new ZmStringRequest(API.GetBankinfoListBy, maps, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
			    	Loger.i("TAG", response);
			    	// 解析数据
			    	if(API.filterJson(response)){
			    		datas = API.parseJson(response, BankList.class);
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
								// The wheel was given an offset of 1, and the code treats
								// selectedIndex as shifted by that offset; e.g. a selectedIndex of
								// 3 becomes position 2, which is datas.get(2).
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
	 * Starts at 0, so confirming without scrolling picks the first bank once data has loaded.
	 */
	private int position = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		case R.id.tv_dialog_confirm:
			// These checks cover a confirm before data arrives, an empty list and an index outside
			// the list; the dialog closes whether or not the listener fires.
			if (onGetStringWheelListener != null && datas != null && position >= 0 && position < datas.size() && datas.get(position) != null) {
				onGetStringWheelListener.onGetStringWheel(position, datas.get(position));
			}
			dismissDialog();
			break;
		}
	}
	
	public void setOnGetStringWheelListener(OnGetStringWheelListener onGetStringWheelListener) {
		this.onGetStringWheelListener = onGetStringWheelListener;
	}

	public interface OnGetStringWheelListener {
		void onGetStringWheel(int position, BankList bankList);
	}
}

/*
 * Shows each History as an item_history row with its address and area, binding them through
 * ZmAdapter's init hook. setList hands the new list to ZmAdapter and redraws.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.History;

import java.util.List;

public class HistoryAdapter extends ZmAdapter<History> {

	public HistoryAdapter(Context mContext, List<History> itemList) {
		super(mContext, itemList);
	}

	public void setList(List<History> itemList){
		super.setList(itemList);
		notifyDataSetChanged();
	}
	@Override
	public void init(ZmHolder zmHolder, History history) {
		zmHolder.setText(R.id.tv_history_address, history.address);
		zmHolder.setText(R.id.tv_history_area, history.area);
	}

	@Override
	public int getLayout() {
		return R.layout.item_history;
	}

}

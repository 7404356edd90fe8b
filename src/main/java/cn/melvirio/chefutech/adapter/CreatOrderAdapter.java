/*
 * Binds each Bean to an item_love_shop row, showing its name, area and picture.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.utils.AtyUtils;

/** Favourite-shop rows: picture, name, area. */
public class CreatOrderAdapter extends ZmAdapter<Bean> {

	public CreatOrderAdapter(Context context, List<Bean> list) {
		super(context, list);
	}

	/**
	 * Swaps in a new list and redraws at once, because setList alone does not notify.
	 */
	public void setdata(List<Bean> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getLayout() {
		return R.layout.item_love_shop;
	}

	@Override
	public void init(ZmHolder holder, Bean bean) {
		holder.setText(R.id.tv_shopname, bean.name).setText(R.id.tv_adress, bean.area);
		// The picture URL is the API.Images prefix followed by the shop's avatar_path.
		AtyUtils.loadImageByUrl(mContext, API.Images + bean.avatar_path, (ImageView) holder.getView(R.id.shop_pic));
	}
}

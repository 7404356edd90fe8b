/*
 * Shows Pic items as item_pic image tiles through MyBaseAdapter's hooks. getItemView inflates a
 * tile, createViewHolder supplies a LevelViewHolder, initItemView finds its image view, and
 * initItemData records the bound position on the holder.
 */
package cn.melvirio.chefutech.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Pic;

import java.util.List;

public class SmallImgAdapter extends MyBaseAdapter<Pic> {
	public SmallImgAdapter(Context ctx, List<Pic> datas) {
		super(ctx, datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		// The cast relies on the holder coming from createViewHolder, which returns a
		// LevelViewHolder.
		LevelViewHolder ivvh = (LevelViewHolder) vh;
		ivvh.image = (ImageView) convertView.findViewById(R.id.image);

	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		LevelViewHolder ivvh = (LevelViewHolder) vh;
		// The bound position is stored on the holder each time data is bound.
		ivvh.postion = position;

		ivvh.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.item_pic, null);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new LevelViewHolder();
	}

	class LevelViewHolder extends BaseViewHolder {
		ImageView image ;
		ImageView iv_delete ;
		int postion;
	}

	class ViewHolder extends BaseViewHolder {
		ImageView iv;
	}
}

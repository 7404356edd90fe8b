/*
 * Fills cells for service categories whose labels and pictures are fixed by position rather than
 * taken from the data. The list only decides how many cells exist: getCount returns its size, and
 * getView never reads its elements. Cells are recycled through a ViewHolder stored in each view's
 * tag.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;

import java.util.List;

public class FisrtfenleiAdapter extends BaseAdapter {
	public Context context;
	public List<Bean> list;
	public FisrtfenleiAdapter(Context context,List<Bean> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * Only the size of the new list affects what is shown.
	 */
	public void setdata(List<Bean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fenlei, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 7 each map to a fixed label and a drawable from pic01 to pic08. At
		// position 8 or above nothing is set, so the cell shows whatever its views already hold.
		switch (position) {
		case 0:
			holder.name.setText("爱车保养");
			holder.iv_pic.setImageResource(R.drawable.pic01);
			break;
		case 1:
			holder.name.setText("洗车美容");
			holder.iv_pic.setImageResource(R.drawable.pic02);

			break;
		case 2:
			holder.name.setText("专业维修");
			holder.iv_pic.setImageResource(R.drawable.pic03);

			break;
		case 3:
			holder.name.setText("道路救援");
			holder.iv_pic.setImageResource(R.drawable.pic04);

			break;
		case 4:
			holder.name.setText("预约服务");
			holder.iv_pic.setImageResource(R.drawable.pic05);

			break;
		case 5:
			holder.name.setText("钜惠车险");
			holder.iv_pic.setImageResource(R.drawable.pic06);

			break;
		case 6:
			holder.name.setText("违章查询");
			holder.iv_pic.setImageResource(R.drawable.pic07);

			break;
		case 7:
			holder.name.setText("领劵中心");
			holder.iv_pic.setImageResource(R.drawable.pic08);

			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_pic;
		public TextView name;

		/**
		 * Looks up both views once, when the cell is inflated.
		 */
		public ViewHolder(View conView) {
			name = (TextView) conView.findViewById(R.id.name);
			iv_pic = (ImageView) conView.findViewById(R.id.iv_pic);
		}
	}
}

/*
 * Draws each Bean in child2 as a row with its name and a logo loaded from logo_path, reusing rows
 * through the ViewHolder kept in each view's tag. setdata swaps in a new list and redraws. The
 * list must not be null, since getCount reads its size.
 */
package cn.melvirio.chefutech.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;

import java.util.List;

public class Caradapternext extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<Bean> child2;

	public Caradapternext(Context context,List<Bean> child2) {
		this.context = context;
		this.child2 = child2;
	}
	
	/**
	 * Stores the passed reference rather than copying it, so later changes to that list show up on
	 * the next redraw.
	 */
	public void setdata(List<Bean> child2){
		this.child2 = child2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return child2.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view lookups run only when a row is first inflated; recycled rows reuse the holder
		// taken from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_carnext, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.textview);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.ll_openlist = (LinearLayout) convertView
					.findViewById(R.id.ll_openlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		Bean child = child2.get(position);
		holder.textView.setText(child.name);
		// The logo URL is a fixed server address followed directly by logo_path, with no separator
		// added between them.
		AtyUtils.loadImageByUrl(context, "http://www.shop-service.example:6005" + child.logo_path, holder.imageView);
		
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public LinearLayout ll_openlist;

	}

}
